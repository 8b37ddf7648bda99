/*
 * Application entry point that wires analytics, attribution and purchase tracking at process
 * start. onCreate records the app open and starts TA. Only when an Adjust token is configured does
 * it set up Adjust: an optional app secret, an attribution listener that sets the A/B code and can
 * turn interstitials on or off, a session parameter, and resume/pause forwarding. Firebase is
 * initialised in every case. As UnitySta's listener it forwards ad and revenue events, and it
 * tracks each purchase in two steps. Start stores the SKU and a generated transaction id in static
 * fields, and the purchased or failed callback emits TA events only when its SKU matches the
 * stored one.
 */
package com.ixnotia.android.colorio;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;
import com.cocos2d.melteno.template.DDJni;
import com.cocos2d.melteno.template.UnityFirebase;
import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.melteno.common.UserPrefs;
import com.melteno.sdk.TA;
import com.engin.UnityMessenger;
import com.ixnotia.admediation.common.DGAdUtils;
import com.raldefen.android.common.support.ADSupport;
import com.zenbevio.melteno.ABTest;
import com.zenbevio.melteno.UnityActivityLifecycleCallbacks;
import com.zenbevio.melteno.UnityAdjust;
import com.zenbevio.melteno.UnitySta;
import com.zenbevio.melteno.LocalConfig;
import com.zenbevio.melteno.iap.IUnityPurchase;
import com.zenbevio.melteno.iap.IUnitySkuDetails;

import java.math.BigDecimal;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalApplication extends Application implements UnitySta.Listener {

    /**
     * Metadata keys for the Adjust token and the five app-secret parts read in onCreate.
     */
    protected static final String Adjust_App_Token = "Adjust_App_Token";
    protected static final String Adjust_App_SecretId = "Adjust_App_SecretId";
    protected static final String Adjust_App_SecretInfo1 = "Adjust_App_SecretInfo1";
    protected static final String Adjust_App_SecretInfo2 = "Adjust_App_SecretInfo2";
    protected static final String Adjust_App_SecretInfo3 = "Adjust_App_SecretInfo3";
    protected static final String Adjust_App_SecretInfo4 = "Adjust_App_SecretInfo4";

    /**
     * SKU of the purchase in progress, or null when none; cleared only by a purchased or failed
     * callback with the same SKU.
     */
    static String sPurchasingSku;
    /**
     * Not cleared on completion, so it holds the last started purchase's id until the next start
     * replaces it.
     */
    static String sPurchasingTransactionId;

    //================================= Activity LifeCycle ===============================
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setContext(this);
        // Record the app open as early as possible; other events depend on this time.
        UnitySta.setListener(this);
        UnitySta.onAppOpen();
        ABTest.onAppOpen();
        TA.init(this);
        final String adjustToken = LocalConfig.getString(this, Adjust_App_Token);
        // A missing or empty token skips all Adjust setup, including the lifecycle callbacks, but
        // Firebase is still initialised below.
        if(adjustToken != null && !adjustToken.isEmpty()){
            final AdjustConfig config = new AdjustConfig(this, adjustToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
            final long secretId = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretId, -1);
            // -1 marks an absent metadata value; the secret is applied only when the id and all
            // four parts are present, otherwise Adjust runs without one.
            if(-1 != secretId) {
                final long s1 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo1, -1);
                final long s2 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo2, -1);
                final long s3 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo3, -1);
                final long s4 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo4, -1);
                if (-1 != s1 && -1 != s2 && -1 != s3 && -1 != s4)
                    config.setAppSecret(secretId, s1, s2, s3, s4);
            }
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    UnityFirebase.setAttribution(attribution);
                    MeltenoGameShow.pending("network", attribution.network);
                    // Both default to 0. With adgroup and creative both empty and the "abtest"
                    // flag off, setABCode(0, 0) is called; with the flag on, abCode is a random 0,
                    // 1 or 2 and buildVer is the current version code.
                    int abCode = 0;
                    int buildVer = 0;
                    if(TextUtils.isEmpty(attribution.adgroup) && TextUtils.isEmpty(attribution.creative)){
                        if(DDJni.isTestOn("abtest")){
                            final Random random = new Random();
                            abCode = random.nextInt(3);
                            buildVer = DDJni.getAppVersionCode();
                        }
                    } else {
                        // Adgroup and creative are parsed together, so either field may carry the
                        // A/B and build codes.
                        String[] strings = new String[] {attribution.adgroup, attribution.creative};
                        abCode = ABTest.parseABCode(strings);
                        buildVer = ABTest.parseBuildCode(strings);
                    }
                    ABTest.setABCode(abCode, buildVer);
                    TA.trackAttribution(attribution);
                    UnityMessenger.onDataDidChange("attr", UnityAdjust.attrToJson(attribution).toString());
                    // Attribution is recorded above even before MeltenoGameShow is ready; only the
                    // interstitial choice below needs it.
                    if(!MeltenoGameShow.isInited())
                        return;
                    // Interstitials are handled only when both the AppConfig switch and the
                    // manifest flag are on. Non-organic users get an interstitial cached; organic
                    // users get one only under the "Non-Organic" test flag and otherwise have
                    // interstitials disabled.
                    if(AppConfig.getIsLocalCBInterstititial() && LocalConfig.getBoolean(GlobalApplication.this, "com.melteno.dcb.interstitial.on")) {
                        if(!UnityAdjust.isOrganic(attribution))
                            MeltenoGameShow.cacheInterstitial();
                        else if(DDJni.isTestOn("Non-Organic"))
                            MeltenoGameShow.cacheInterstitial();
                        else
                            MeltenoGameShow.setInterstitialEnable(false);
                    }
                }
            });
            // The attribution listener is attached to the config before it is handed over here.
            UnityAdjust.onCreate(this, config);
            final String distinctId = TA.getDistinctId();
            // The TA distinct id becomes an Adjust session parameter only when TA returned a
            // non-empty id.
            if(!TextUtils.isEmpty(distinctId))
                UnityAdjust.addSessionCallbackParameter("ta_distinct_id", distinctId);

            /**
             * Enable the application to listen to activities changing their state
             *
             */
            registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    Adjust.onResume();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Adjust.onPause();
                }

            });
        }
        UnityFirebase.getInstance().initFirebase(this);
    }

    /**
     * Sends one revenue event to both Adjust and Firebase.
     */
    private static void onAdRevenue(ADSupport.AdInfo adInfo) {
        UnityAdjust.onEventAdRevenue(adInfo);
        UnityFirebase.logAdImpressionEvent(adInfo);
    }

    @Override
    public void onAdImpression(@NonNull ADSupport.AdInfo adInfo, @Nullable String placement) {
        // Only full-screen ad impressions reach TA; other formats are ignored here.
        if(adInfo.isFullScreenAd())
            TA.trackAdImpression(adInfo, placement);
    }

    @Override
    public void onAdDidClick(@NonNull ADSupport.AdInfo adInfo, @Nullable String placement) {
        TA.trackAdDidClick(adInfo, placement);
    }


    @Override
    public void onAdDidDismiss(@NonNull ADSupport.AdInfo adInfo, @Nullable String placement) {
        if(adInfo.isFullScreenAd()) {
            // Clears the playing_ad_id property once a full-screen ad closes.
            TA.unsetSuperProperty("playing_ad_id");
        }
    }

    /**
     * Rewarded callbacks are accepted but produce no tracking.
     */
    @Override
    public void onAdRewarded(@NonNull ADSupport.AdInfo adInfo, @Nullable String placement) {

    }

    @Override
    public void onRevenuePaid(@NonNull ADSupport.AdInfo adInfo) {
        onAdRevenue(adInfo);
    }

    @Override
    public void onIapStartPurchase(@NonNull String sku, @Nullable IUnitySkuDetails skuDetails) {
        sPurchasingSku = sku;
        // The id is a random UUID followed by "-" and the SKU, for example "<uuid>-gems_100", so
        // each start gets a new id.
        sPurchasingTransactionId = UUID.randomUUID().toString() + "-" + sPurchasingSku;
        //export TA data
        if(TA.isOn()) {
            JSONObject jsonObject = new JSONObject();
            // is_first_pay reads true until a completed purchase stores false.
            final boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
            try {
                jsonObject.put("pay_reason", sPurchasingSku);
                jsonObject.put("is_first_pay", isFirstPay);
                if(sPurchasingTransactionId != null)
                    jsonObject.put("transaction_id", sPurchasingTransactionId);
                if(skuDetails != null) {
                    // Prices come in micros; 1990000 micros divided by 1000000 gives 1.99. The
                    // divisor is a power of ten, so the BigDecimal division is always exact.
                    final BigDecimal bigDecimal = new BigDecimal(skuDetails.getPriceAmountMicros());
                    final double money = bigDecimal.divide(new BigDecimal(1000000)).doubleValue();
                    jsonObject.put("pay_type", skuDetails.getPriceCurrencyCode());
                    jsonObject.put("pay_amount", money);
                }
            }catch (JSONException e){}
            TA._track("recharge", jsonObject);
        }
    }

    @Override
    public void onIapPurchased(@NonNull IUnityPurchase purchase, @NonNull IUnitySkuDetails skuDetails) {
        // Returns early on null arguments even though they are annotated non-null.
        if(purchase == null || skuDetails == null)
            return;
        final BigDecimal bigDecimal = new BigDecimal(skuDetails.getPriceAmountMicros());
        final double money = bigDecimal.divide(new BigDecimal(1000000)).doubleValue();
        // Adjust revenue is reported for every purchase, whether or not its SKU matches the one
        // being purchased.
        UnityAdjust.onEventIapRevenue(money, skuDetails.getPriceCurrencyCode(), purchase.getOrderId());
        // The flag is read before being cleared, so the first purchase's success event still
        // reports is_first_pay as true.
        final boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
        if(isFirstPay) {
            //clear first payment status
            UserPrefs.setBoolForKey("is_first_pay", false);
        }
        // A purchase with a different SKU, or with none started, only updates Adjust and the
        // first-pay flag. If sPurchasingSku is null, equals returns false.
        if(purchase.getSku().equals(sPurchasingSku)) {
            //clear purchaising status
            sPurchasingSku = null;
            //export TA data
            if(TA.isOn()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pay_reason", purchase.getSku());
                    jsonObject.put("is_first_pay", isFirstPay);
                    jsonObject.put("pay_type", skuDetails.getPriceCurrencyCode());
                    jsonObject.put("pay_amount", money);
                    if(sPurchasingTransactionId != null)
                        jsonObject.put("transaction_id", sPurchasingTransactionId);
                } catch (JSONException e) {
                }
                TA._track("recharge_success", jsonObject);

                // Sends the purchase amount to TA._userAdd under total_revenue as a user property.
                JSONObject prop = new JSONObject();
                try {
                    prop.put("total_revenue", money);
                } catch (JSONException e) {
                }
                TA._userAdd(prop);
            }
        }
    }

    @Override
    public void onIabPurchaseFailed(@NonNull String sku, @Nullable IUnitySkuDetails skuDetails, @Nullable String debugMessage) {
        // A failure arrives with no matching started purchase when sPurchasingSku is null or
        // another SKU, and it is ignored.
        if (sku.equals(sPurchasingSku)) {
            //clear purchaising status
            sPurchasingSku = null;
            //export TA data
            if(TA.isOn()) {
                JSONObject jsonObject = new JSONObject();
                // The flag is only read here; a failed purchase leaves first-pay status unchanged.
                final boolean isFirstPay = UserPrefs.getBoolForKey("is_first_pay", true);
                try {
                    jsonObject.put("pay_reason", sku);
                    jsonObject.put("is_first_pay", isFirstPay);
                    if(sPurchasingTransactionId != null)
                        jsonObject.put("transaction_id", sPurchasingTransactionId);
                    if(skuDetails != null) {
                        final BigDecimal bigDecimal = new BigDecimal(skuDetails.getPriceAmountMicros());
                        final double money = bigDecimal.divide(new BigDecimal(1000000)).doubleValue();
                        jsonObject.put("pay_type", skuDetails.getPriceCurrencyCode());
                        jsonObject.put("pay_amount", money);
                    }
                } catch (JSONException e) {
                }
                TA._track("recharge_fail", jsonObject);
            }

        }
    }

}
