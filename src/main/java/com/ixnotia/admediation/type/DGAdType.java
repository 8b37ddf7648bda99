package com.ixnotia.admediation.type;

/**
 * Ad formats, one per DGAdConstant placement.
 */
public enum DGAdType {
    /**
     * Each format is its own placement, so BANNER, BBANNER and HBANNER are never interchangeable.
     */
    BANNER,
    BBANNER,
    HBANNER,
    INTERSTITIAL,
    REWARDEDVIDEO,
    NATIVE,
    SPLASH
}
