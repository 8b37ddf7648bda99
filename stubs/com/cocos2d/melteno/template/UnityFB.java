// Stand-in for the Facebook SDK (not served here): prints and keeps what it is handed; sends nothing.
package com.cocos2d.melteno.template;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class UnityFB {
    private static final UnityFB sInstance = new UnityFB();

    public static final List<String> calls = new ArrayList<>();

    public static UnityFB getInstance() {
        return sInstance;
    }

    public void onCreate() {
        record("onCreate");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("FB " + call);
    }
}
