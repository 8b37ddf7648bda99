// Stand-in for the Play Billing activity hooks (not served here): prints and keeps the calls.
package com.melteno.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class DDIap {

    public static final List<String> calls = new ArrayList<>();
    private static DDIap sInstance;

    public static DDIap getInstance() {
        if (sInstance == null)
            sInstance = new DDIap();
        return sInstance;
    }

    private static void log(String line) {
        System.out.println("DDIap " + line);
        calls.add(line);
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
