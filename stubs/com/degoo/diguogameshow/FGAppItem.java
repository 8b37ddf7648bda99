// Stand-in for the cross-promotion service's app item (not served here): one promoted app, read
// from the config's "interstitial_items" ({name, adjust_tracker, adjust_creative}).
package com.degoo.diguogameshow;

import org.json.JSONObject;

public class FGAppItem {
    public String name;
    public String adjust_tracker;
    public String adjust_creative;

    public FGAppItem() {
    }

    FGAppItem(JSONObject o) {
        name = o.optString("name", null);
        adjust_tracker = o.optString("adjust_tracker", null);
        adjust_creative = o.optString("adjust_creative", null);
    }

    @Override
    public String toString() {
        return "{" + name + " " + adjust_tracker + " " + adjust_creative + "}";
    }
}
