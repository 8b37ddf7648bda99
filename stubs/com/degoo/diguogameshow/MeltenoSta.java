// Stand-in for the cross-promotion service's IP server (not served here): queryIP answers with
// 127.0.0.1 and the country a run or test handed in (setCountry), "" by default. Prints each call
// and keeps it in CALLS.
package com.degoo.diguogameshow;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MeltenoSta {
    public static final List<String> CALLS = new ArrayList<>();
    private static String sCountry = "";
    private static MeltenoStaListener sListener;

    /** Run/test: the country the IP server would answer. */
    public static void setCountry(String country) {
        sCountry = country;
    }

    public static void setListener(MeltenoStaListener listener) {
        MeltenoGameShow.log(CALLS, "MeltenoSta setListener", listener.getClass().getSimpleName());
        sListener = listener;
    }

    /** Answers the listener's onIP on the main looper; isp is always false. */
    public static void queryIP() {
        MeltenoGameShow.log(CALLS, "MeltenoSta queryIP");
        new Handler(Looper.getMainLooper()).post(() -> sListener.onIP("127.0.0.1", sCountry, false));
    }
}
