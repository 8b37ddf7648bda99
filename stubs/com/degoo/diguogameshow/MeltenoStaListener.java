// Stand-in for the IP server's listener interface (not served here): what MeltenoSta answers.
package com.degoo.diguogameshow;

public interface MeltenoStaListener {
    void onIP(String ip, String country, boolean isp);

    void onNetworkInfo(String identifier);
}
