// Stand-in for the Google Play services availability check (not served here): prints the call and
// answers that the services are available.
package com.ixnotia.admediation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Supports {
    public static final List<String> CALLS = new ArrayList<>();

    public static boolean checkGooglePlayServices(Activity activity) {
        String line = "Supports checkGooglePlayServices " + activity.getClass().getSimpleName();
        System.out.println(line);
        CALLS.add(line);
        return true;
    }
}
