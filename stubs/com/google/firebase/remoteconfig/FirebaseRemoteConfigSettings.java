// Stand-in for Firebase Remote Config's settings (not served here): keeps the two values.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private final long mFetchTimeoutInSeconds;
    private final long mMinimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        mFetchTimeoutInSeconds = builder.fetchTimeout;
        mMinimumFetchIntervalInSeconds = builder.minimumFetchInterval;
    }

    @Override
    public String toString() {
        return "{fetchTimeout=" + mFetchTimeoutInSeconds + ", minimumFetchInterval=" + mMinimumFetchIntervalInSeconds + "}";
    }

    public static class Builder {
        // The SDK's defaults: 60 s timeout, 12 h interval.
        private long fetchTimeout = 60;
        private long minimumFetchInterval = 12 * 60 * 60;

        /**
         * Negative seconds are kept here, unlike Firebase's builder, which throws
         * IllegalArgumentException for a negative timeout or interval.
         */
        public Builder setFetchTimeoutInSeconds(long seconds) {
            fetchTimeout = seconds;
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchInterval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
