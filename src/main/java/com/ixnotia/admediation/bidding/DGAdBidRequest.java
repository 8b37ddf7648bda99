package com.ixnotia.admediation.bidding;

import com.ixnotia.admediation.common.DGAdConstant;

import java.util.UUID;

/**
 * A bid request for DGAdBidRequestMgr: an adapter, the listener of its outcome and its timeouts.
 */
public class DGAdBidRequest {

    /**
     * The request itself is passed back, so one listener can tell requests apart by getRequestId.
     */
    public interface Listener {
        void onBidRequestLoaded(DGAdBidRequest request);
        void onBidRequestFailed(DGAdBidRequest request, String error);
        void onBidRequestTimeout(DGAdBidRequest request);
        void onBidRequestDiscard(DGAdBidRequest request);
    }

    private final DGAdBidAdapter mAdapter;
    private final Listener mListener;
    /**
     * Random for each request and fixed for the request's life.
     */
    private final String mRequestId = UUID.randomUUID().toString();
    /**
     * Both timeouts default to DGAdConstant's values until their setters run.
     */
    private long mTimeout = DGAdConstant.TIME_OUT;
    private long mDiscardTimeout = DGAdConstant.DISCARD_TIME_OUT;

    public DGAdBidRequest(DGAdBidAdapter adapter, Listener listener) {
        mAdapter = adapter;
        mListener = listener;
    }

    public DGAdBidAdapter getAdapter() {
        return mAdapter;
    }

    public Listener getListener() {
        return mListener;
    }

    public String getRequestId() {
        return mRequestId;
    }

    /** Ms after the send when the timeout is reported; 0: none. */
    public long getTimeout() {
        return mTimeout;
    }

    public void setTimeout(long timeoutMs) {
        mTimeout = timeoutMs;
    }

    /** Ms after the send when the request is discarded. */
    public long getDiscardTimeout() {
        return mDiscardTimeout;
    }

    public void setDiscardTimeout(long discardTimeoutMs) {
        mDiscardTimeout = discardTimeoutMs;
    }

    public void loadBid() {
        // Only triggers the adapter; the answer goes to the adapter's own listener, not to
        // mListener.
        mAdapter.loadBid();
    }

    public void invalidate() {
        // Clears the adapter's listener, so a late bid answer is dropped.
        mAdapter.invalidate();
    }
}
