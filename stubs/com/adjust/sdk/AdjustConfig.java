// Stand-in for the Adjust SDK's config (not served here): keeps what it is given.
package com.adjust.sdk;

import android.content.Context;

import java.util.Arrays;

public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";
    private final String mAppToken;
    private final String mEnvironment;
    private long[] mAppSecret;
    private OnAttributionChangedListener mListener;

    /**
     * The context argument is ignored here, while the SDK's own config keeps the application
     * context.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        mAppToken = appToken;
        mEnvironment = environment;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        mAppSecret = new long[]{secretId, info1, info2, info3, info4};
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        mListener = listener;
    }

    public String getAppToken() {
        return mAppToken;
    }

    /** {id, info1..4}, or null when no secret was set. */
    public long[] getAppSecret() {
        return mAppSecret;
    }

    public OnAttributionChangedListener getOnAttributionChangedListener() {
        return mListener;
    }

    @Override
    public String toString() {
        return mAppToken + " " + mEnvironment + " secret=" + Arrays.toString(mAppSecret);
    }
}
