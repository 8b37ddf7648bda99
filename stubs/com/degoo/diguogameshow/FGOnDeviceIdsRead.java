// Stand-in for the cross-promotion service's advertising id callback (not served here).
package com.degoo.diguogameshow;

public interface FGOnDeviceIdsRead {
    void onGoogleAdIdRead(String gAdId);
}
