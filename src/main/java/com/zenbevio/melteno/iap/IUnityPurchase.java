package com.zenbevio.melteno.iap;

/** A completed purchase as the billing layer reports it. */
public interface IUnityPurchase {
    String getSku();

    /**
     * Identifies this one transaction; the sku identifies only the product.
     */
    String getOrderId();
}
