package com.ixnotia.admediation.bidding;

/**
 * A network's answer to a bid request: price, currency and the payload to load the ad with.
 */
public class DGAdBid {
    /**
     * The price is in mCurrency's units; nothing here converts or checks it.
     */
    private final double mPrice;
    private final String mCurrency;
    private final String mPayload;

    /**
     * All fields are set once, so a bid never changes after it is built.
     */
    public DGAdBid(double price, String currency, String payload) {
        mPrice = price;
        mCurrency = currency;
        mPayload = payload;
    }

    public double getPrice() {
        return mPrice;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getPayload() {
        return mPayload;
    }
}
