package com.ixnotia.admediation.bidding;

import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

/**
 * One network's bidder. Each network's subclass sends the bid in loadBid() and answers through
 * onBidLoaded / onBidFailed; after invalidate() answers go nowhere.
 */
public abstract class DGAdBidAdapter {

    /**
     * Both calls pass the adapter itself, so one listener can serve several adapters.
     */
    public interface Listener {
        void handleBidResponse(DGAdBidAdapter adapter, DGAdBid bid);
        void handleBidResponseFailure(DGAdBidAdapter adapter, String error);
    }

    private final DGAdType mAdType;
    private final DGAdPlatform mPlatform;
    private final String mPlatformId;
    private Listener mListener = null;

    protected DGAdBidAdapter(DGAdType adType, DGAdPlatform platform, String platformId) {
        mAdType = adType;
        mPlatform = platform;
        mPlatformId = platformId;
    }

    public DGAdType getAdType() {
        return mAdType;
    }

    public DGAdPlatform getPlatform() {
        return mPlatform;
    }

    /** The network's id for this ad unit. */
    public String getPlatformId() {
        return mPlatformId;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Drops the listener, so a late answer is not delivered. */
    public void invalidate() {
        // After this, answers are dropped until setListener attaches a new listener.
        mListener = null;
    }

    /** Sends the bid to the network. */
    public abstract void loadBid();

    protected void onBidLoaded(DGAdBid bid) {
        // The listener is checked at answer time, so an answer that comes before setListener is
        // dropped, not queued.
        if (null != mListener) {
            mListener.handleBidResponse(this, bid);
        }
    }

    protected void onBidFailed(String error) {
        if (null != mListener) {
            mListener.handleBidResponseFailure(this, error);
        }
    }
}
