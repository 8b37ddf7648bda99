package com.zenbevio.melteno.iap;

/** A product's price as the store gives it. */
public interface IUnitySkuDetails {
    /** The price in micros: 4990000 is 4.99. */
    long getPriceAmountMicros();

    /**
     * Currency of the micros amount, such as "USD".
     */
    String getPriceCurrencyCode();
}
