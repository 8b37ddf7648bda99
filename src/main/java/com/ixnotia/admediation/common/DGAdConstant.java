/*
 * Shared constants: banner dimensions, time and size limits, bid timing defaults, URL scheme
 * strings, placement names and fixed consent strings.
 */
package com.ixnotia.admediation.common;

/**
 * DGAdConstant
 *
 */
public class DGAdConstant {
    
    public static final int BANNER_WIDTH = 320;
    public static final int BANNER_HEIGHT = 50;
    public static final int BBANNER_WIDTH = 300;
    public static final int BBANNER_HEIGHT = 250;
    /**
     * 10 × 1000 = 10,000 milliseconds.
     */
    public static final int TEN_SECONDS_MILLIS = 10 * 1000;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public static final int TEN_MB = 10 * 1024 * 1024;
    /**
     * DGAdBidRequestMgr.sendBidRequest starts a timeout timer only for a positive timeout, so a
     * request given 0 goes straight to its discard timer.
     */
    public static final long TIME_OUT = 0; //竞价超时时间
    /**
     * Used on its own, this gives one 20,000 ms discard timer; next to a positive timeout, the
     * discard timer runs for the difference between the two.
     */
    public static final long DISCARD_TIME_OUT = 20000; //竞价丢弃超时时间 20000ms
    public static final String CURRENCY_USD = "USD";
    public static final String META_DATA_ADMOB_ADAPTIVE_ON = "com.melteno.ecpm.banner.admob.adaptive.on";

    public static final String INTENT_SCHEME = "intent";
    public static final String NATIVE_BROWSER_PREFIX = "firefishnativebrowser";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    public static final String BID_PAYLOAD = "bid_payload";
    public static final String PLACEMENT_BANNER = "banner_0";
    public static final String PLACEMENT_BBANNER = "bbanner_0";
    public static final String PLACEMENT_HBANNER = "hbanner_0";
    public static final String PLACEMENT_INTERSTITIAL = "fullscreen_0";
    public static final String PLACEMENT_REWARDEDVIDEO = "rewardedvideo_0";
    public static final String PLACEMENT_NATIVE = "native_0";
    public static final String PLACEMENT_SPLASH = "splash_0";
    public static final String CCPA_STRING_YES = "1YNN";
    public static final String CCPA_STRING_NO = "1YYN";
}
