// Stand-in for the Adjust SDK's attribution (not served here): plain fields a run or test fills.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;

    @Override
    public String toString() {
        return "network=" + network + " campaign=" + campaign + " adgroup=" + adgroup + " creative=" + creative
                + " tracker=" + trackerToken + "/" + trackerName + " clickLabel=" + clickLabel;
    }
}
