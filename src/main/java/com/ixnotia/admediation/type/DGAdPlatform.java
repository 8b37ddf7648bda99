package com.ixnotia.admediation.type;

/**
 * Ad networks the mediation bids with.
 */
public enum DGAdPlatform {
    /**
     * Bid requests are keyed by ad type together with one of these networks.
     */
    ADMOB,
    APPLOVIN,
    FACEBOOK,
    UNITY,
    VUNGLE,
    PANGLE,
    MINTEGRAL
}
