// Stand-in for Google Play Billing (not served here): setup succeeds, and every purchase the game
// starts answers unpaid, later on the main looper. Only a test's own call (completePurchaseForTest)
// makes one succeed; made before that answer, it pays the pending purchase instead.
package com.melteno.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cocos2d.melteno.template.GameBaseHandlerInterface;
import com.cocos2d.melteno.template.PubShareService;
import com.zenbevio.melteno.UnitySta;
import com.zenbevio.melteno.iap.IUnityPurchase;
import com.zenbevio.melteno.iap.IUnitySkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityIap {

    /** The sku that removes ads. */
    public static final String SKU_NO_AD = "noads";
    /** Every call, as printed without the "UnityIap " tag. */
    public static final List<String> calls = new ArrayList<>();
    private static final Map<String, Item> sSkuDetails = new HashMap<>();
    private static UnityIap sInstance;
    private static boolean sNoAd;
    private boolean mInited;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mPendingSku;
    private Runnable mUnpaid;

    /** A purchase and its sku details in one. */
    private static class Item implements IUnityPurchase, IUnitySkuDetails {
        final String sku, orderId, currency;
        final long micros;

        Item(String sku, String orderId, long micros, String currency) {
            this.sku = sku;
            this.orderId = orderId;
            this.micros = micros;
            this.currency = currency;
        }

        public String getSku() { return sku; }
        public String getOrderId() { return orderId; }
        public long getPriceAmountMicros() { return micros; }
        public String getPriceCurrencyCode() { return currency; }
    }

    public static UnityIap getInstance() {
        if (sInstance == null)
            sInstance = new UnityIap();
        return sInstance;
    }

    private static void log(String line) {
        System.out.println("UnityIap " + line);
        calls.add(line);
    }

    /** True once the no-ad sku was bought. */
    public static boolean isIAPNoAD() {
        return sNoAd;
    }

    /** Stands for the store's price list: purchase(sku) reports these details (else none). */
    public static void setSkuDetails(String sku, long priceMicros, String currency) {
        sSkuDetails.put(sku, new Item(sku, null, priceMicros, currency));
    }

    public boolean isInited() {
        return mInited;
    }

    public boolean setup(Activity activity) {
        mInited = true;
        log("setup");
        return true;
    }

    public void onStart() {
        log("onStart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    /** The game's purchase call: reports the start; the store's answer, always unpaid, comes on the main looper. */
    public void purchase(String sku) {
        log("purchase " + sku);
        final IUnitySkuDetails details = sSkuDetails.get(sku);
        UnitySta.onIapStartPurchase(sku, details);
        mPendingSku = sku;
        mUnpaid = () -> UnitySta.onIabPurchaseFailed(sku, details, "unpaid");
        mMain.post(mUnpaid);
    }

    /** A test's own call: the purchase succeeds, as the store would report a paid one. */
    public void completePurchaseForTest(String sku, String orderId, long priceMicros, String currency) {
        log("completePurchaseForTest " + sku + " " + orderId + " " + priceMicros + " " + currency);
        if (sku.equals(mPendingSku))
            mMain.removeCallbacks(mUnpaid);
        final Item item = new Item(sku, orderId, priceMicros, currency);
        UnitySta.onIapPurchased(item, item);
        if (SKU_NO_AD.equals(sku))
            sNoAd = true;
        final GameBaseHandlerInterface handler = PubShareService.getInstance().getGameHandler();
        if (handler != null)
            handler.onIabPurchaseFinished(sku);
    }

    /** Forgets everything (between tests). */
    public static void reset() {
        calls.clear();
        sSkuDetails.clear();
        sInstance = null;
        sNoAd = false;
    }
}
