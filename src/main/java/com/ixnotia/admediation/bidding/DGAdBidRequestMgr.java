/*
 * Queues bid requests and sends them one at a time from a schedule timer, so that at most one
 * request for each ad type and platform pair is in flight. addRequest puts a request in the
 * waiting list and starts the schedule. Each tick moves one waiting request into the requesting
 * list and calls its loadBid. A sent request gets a timeout timer, then a discard timer that
 * covers the rest of its discard timeout. A response, failure, cancel or discard takes it out of
 * the lists and clears its timers. All of this state sits in one shared instance held in plain,
 * unsynchronized collections.
 */
package com.ixnotia.admediation.bidding;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdTimer;
import com.ixnotia.admediation.common.DGAdTimerGroup;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sets itself as the listener on each adapter it sends, so adapter results come back through
 * handleBidResponse and handleBidResponseFailure.
 */
public class DGAdBidRequestMgr implements DGAdBidAdapter.Listener {

    /**
     * Created on the first getInstance call; destroy cancels all work but keeps this instance.
     */
    private static DGAdBidRequestMgr mInstance = null;

    /**
     * Set by addRequest; until a request has been added, pause and resume return at once.
     */
    private boolean                     mRunning = false;
    /**
     * Slot taken from DGAdTimerGroup while a schedule is pending or running; -1 means no slot, and
     * startSchedule checks it so it does not start twice.
     */
    private int                         mTimerIndex = -1;
    /**
     * Interval in milliseconds handed to the schedule timer; each tick starts at most one waiting
     * request.
     */
    private long                        mScheduleInterval = 500;
    private DGAdTimer                   mScheduleTimer = null;  // 调度计时器，等待队列为空时停止
    /**
     * Delayed start posted to the UI thread when the timer group returns a positive delay; it is
     * kept so stopSchedule can cancel it before it runs.
     */
    private Runnable                    mScheduleRunnable = null;
    private ArrayList<DGAdBidRequest>   mWaitings = new ArrayList<>();      // 准备开始请求的
    private ArrayList<DGAdBidRequest>   mRequestings = new ArrayList<>();   // 正在请求的
    /**
     * Entries are removed when the timer fires, when the request gets a response or failure, or
     * when it is cancelled.
     */
    private Map<DGAdBidRequest, DGAdTimer>  mTimers = new HashMap<>();        // 每个 request 对应一个计时器
    /**
     * A request is never in both maps at once: sendBidRequest puts it in only one of them, and
     * onTimeout removes the timeout entry before it adds the discard entry.
     */
    private Map<DGAdBidRequest, DGAdTimer>  mDiscardTimers = new HashMap<>(); // 超过 Timeout 之后有一个 discard Timeout，超过之后 discard

    /**
     * Only creation is synchronized; no other method takes a lock.
     */
    public static synchronized DGAdBidRequestMgr getInstance() {
        if (null == mInstance) {
            mInstance = new DGAdBidRequestMgr();
        }

        return mInstance;
    }

    public void destroy() {
        // 取消一切
        cancelAll();
    }

    /**
     * 添加一个 request 到等待队列中
     * @param request 请求
     */
    public void addRequest(DGAdBidRequest request) {
        // The request is not sent here; it waits for a schedule tick, and startSchedule does
        // nothing if a slot is already held.
        mWaitings.add(request);
        mRunning = true;
        startSchedule();
    }

    /**
     * 取消一个 request
     * @param request
     */
    public void cancelRequest(DGAdBidRequest request) {
        // Matches by reference and looks in the requesting list before the waiting list. The break
        // right after remove stops the for-each before it touches the changed list. A request
        // found in neither list is ignored.
        boolean found = false;
        for (DGAdBidRequest req : mRequestings) {
            if (req == request) {
                clearRequestTimer(req);
                mRequestings.remove(req);
                req.invalidate();
                found = true;
                break;
            }
        }

        if (!found) {
            for (DGAdBidRequest req : mWaitings) {
                if (req == request) {
                    clearRequestTimer(req);
                    mWaitings.remove(req);
                    req.invalidate();
                    break;
                }
            }
        }
    }

    /**
     * 根据 Listener 取消 request
     * @param listener
     */
    public void cancelAllRequestByLisener(DGAdBidRequest.Listener listener) {
        // Matches are collected first because cancelRequest removes from the same lists, and
        // removing while iterating them would break the iteration.
        ArrayList<DGAdBidRequest> cancels = new ArrayList<>();
        for (DGAdBidRequest req : mRequestings) {
            if (req.getListener() == listener) {
                cancels.add(req);
            }
        }

        for (DGAdBidRequest req : mWaitings) {
            if (req.getListener() == listener) {
                cancels.add(req);
            }
        }

        for (DGAdBidRequest req : cancels) {
            cancelRequest(req); // 取消 request
        }
    }

    /**
     * 取消所有
     */
    public void cancelAll() {
        // 停止调度
        stopSchedule();

        // Timers and requests are invalidated in loops, and the collections are cleared only
        // afterwards so that no loop iterates a list that is being changed.
        for (DGAdTimer timer : mTimers.values()) {
            timer.invalidate();
        }

        for (DGAdTimer timer : mDiscardTimers.values()) {
            timer.invalidate();
        }

        for (DGAdBidRequest request : mRequestings) {
            request.invalidate();
        }

        for (DGAdBidRequest request : mWaitings) {
            request.invalidate();
        }

        mTimers.clear();
        mDiscardTimers.clear();
        mRequestings.clear();
        mWaitings.clear();
    }

    /**
     * 判断是否有某个 request
     * @param requestId
     * @return
     */
    public boolean hasRequest(String requestId) {
        // requestId must be non-null because equals is called on it. Both the requesting list and
        // the waiting list are searched.
        for (DGAdBidRequest request : mRequestings) {
            if (requestId.equals(request.getRequestId())) {
                return true;
            }
        }

        for (DGAdBidRequest request : mWaitings) {
            if (requestId.equals(request.getRequestId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否已经有相同的请求
     * @param adType
     * @param platform
     * @return
     */
    public boolean hasRequestAd(DGAdType adType, DGAdPlatform platform) {
        // Only in-flight requests count. onSchedule uses this to hold back a waiting request while
        // another request for the same type and platform is active.
        for (DGAdBidRequest request : mRequestings) {
            if (request.getAdapter().getAdType() == adType
                && request.getAdapter().getPlatform() == platform) {
                return true;
            }
        }

        return false;
    }

    /**
     * 查询指定 adapter 对应的 request
     * @param adapter
     * @return
     */
    public DGAdBidRequest queryRequestByAdapter(DGAdBidAdapter adapter) {
        // Matches the adapter by reference. If nothing matches it logs and returns null, and the
        // response handlers then treat the adapter as stale.
        for (DGAdBidRequest req : mRequestings) {
            if (req.getAdapter() == adapter) {
                return req;
            }
        }

        for (DGAdBidRequest req : mWaitings) {
            if (req.getAdapter() == adapter) {
                return req;
            }
        }

        DGAdLog.e("queryRequestByAdapter:%s", adapter.getPlatformId());

        return null;
    }

    /**
     * 暂停
     */
    public void pause() {
        // Stops the schedule and releases its group slot completely, but per-request timers are
        // only paused, not invalidated, so they can continue on resume.
        if (!mRunning) {
            return;
        }

        stopSchedule();

        for (DGAdTimer timer : mTimers.values()) {
            if (timer.isValid()) {
                timer.pause();
            }
        }

        for (DGAdTimer timer : mDiscardTimers.values()) {
            if (timer.isValid()) {
                timer.pause();
            }
        }
    }

    /**
     * 取消暂停
     */
    public void resume() {
        if (!mRunning) {
            return;
        }

        // A new schedule slot is taken even if nothing is waiting; the first tick then sees an
        // empty waiting list and stops it again.
        startSchedule();

        for (DGAdTimer timer : mTimers.values()) {
            if (timer.isValid()) {
                timer.resume();
            }
        }

        for (DGAdTimer timer : mDiscardTimers.values()) {
            if (timer.isValid()) {
                timer.resume();
            }
        }
    }

    /**
     * 开始调度
     */
    private void startSchedule() {
        if (-1 != mTimerIndex) {
            return;
        }

        // The shared timer group hands back a delay for this slot. A positive delay defers the
        // real start through a posted runnable; zero or a negative delay starts at once.
        mTimerIndex = DGAdTimerGroup.getInstance().addIndex();

        long delay = DGAdTimerGroup.getInstance().delayMsFromNowByIndex(mTimerIndex);
        DGAdLog.d("startSchedule delayMsFromNowByIndex:%d => %d", mTimerIndex, delay);
        if (delay > 0) {
            // At most one delayed start is pending at a time; stopSchedule nulls the runnable so
            // that a later start can post a new one.
            if (null == mScheduleRunnable) {
                mScheduleRunnable = new Runnable() {
                    @Override
                    public void run() {
                        _startSchedule();
                    }
                };

                DGAdUtils.runOnUIThread(mScheduleRunnable, delay);
            }
        } else {
            _startSchedule();
        }
    }

    /**
     * 开始调度
     */
    private void _startSchedule() {
        // The timer is created only when none exists, so a second call after the schedule is
        // running just logs.
        if (null == mScheduleTimer) {
            DGAdLog.d("startSchedule: %d", mScheduleInterval);

            mScheduleTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    onSchedule(timer);
                }
            }, mScheduleInterval, true);

            mScheduleTimer.scheduleNow();
        } else {
            DGAdLog.d("schedule has already started!");
        }
    }

    /**
     * 进行调度
     * @param timer
     */
    private void onSchedule(DGAdTimer timer) {
        // Scans in queue order and sends only the first request whose pair has nothing in flight,
        // then breaks, so the remove never shifts indices mid-loop. Example: the waiting list
        // holds B (banner, X) and C (native, Y) while a banner request on X is active; B is
        // skipped and logged, C is removed and sent, and B is checked again on the next tick.
        for (int i = 0; i < mWaitings.size(); ++i) {
            DGAdBidRequest request = mWaitings.get(i);
            boolean hasRequest = hasRequestAd(request.getAdapter().getAdType(), request.getAdapter().getPlatform());
            if (!hasRequest) {
                mWaitings.remove(i);
                sendBidRequest(request);
                break;
            } else {
                DGAdLog.d("AdTag %s bidding 跳过(已在请求)", request.getAdapter().getAdType(), request.getAdapter().getPlatformId());
            }
        }

        // The schedule keeps ticking while anything waits, even when every waiting request is
        // blocked.
        if (mWaitings.isEmpty()) {
            stopSchedule();
        }
    }

    /**
     * 停止调度
     */
    private void stopSchedule() {
        // Order: cancel any pending delayed start, release the group slot, then invalidate the
        // running timer.
        if (null != mScheduleRunnable) {
            DGAdUtils.cancelRunnable(mScheduleRunnable);
            mScheduleRunnable = null;
        }

        if (-1 != mTimerIndex) {
            DGAdTimerGroup.getInstance().removeIndex(mTimerIndex);
            mTimerIndex = -1;
        }

        _stopSchedule();
    }

    /**
     * 停止调度
     */
    private void _stopSchedule() {
        if (null != mScheduleTimer) {
            mScheduleTimer.invalidate();
            mScheduleTimer = null;
        }
    }

    /**
     * 发送竞价请求
     * @param request
     */
    private void sendBidRequest(DGAdBidRequest request) {
        DGAdLog.d("AdTag %s bidding 发送竞价请求: %s", request.getAdapter().getAdType(), request.getAdapter().getPlatformId());

        // Added to the requesting list before loadBid, so that an adapter which answers during
        // loadBid is still found by queryRequestByAdapter.
        mRequestings.add(request);

        // 设置定时器
        if (request.getTimeout() > 0) {
            DGAdTimer timer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    onTimeout(timer);
                }
            }, request.getTimeout(), false, request);
            mTimers.put(request, timer);
            timer.scheduleNow();
        } else if (request.getDiscardTimeout() > 0) {
            // 如果 Timeout 为 0 的话，直接开始计算 DisDardTimeout
            DGAdTimer timer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                @Override
                public void run(DGAdTimer timer) {
                    onDiscardTimeout(timer);
                }
            }, request.getDiscardTimeout(), false, request);
            mDiscardTimers.put(request, timer);
            timer.scheduleNow();
        }

        // The listener is set before loadBid so that results reach this manager.
        request.getAdapter().setListener(this);
        request.loadBid();
    }

    /**
     * request 回调
     * @param adapter
     * @param bid
     */
    @Override
    public void handleBidResponse(DGAdBidAdapter adapter, DGAdBid bid) {
        DGAdLog.d("onBidRequestLoaded:%s", adapter.getPlatformId());

        // A matched request has its timers cleared and is removed before its listener is called.
        // If no request matches, for example because it was cancelled or already discarded, the
        // adapter is invalidated instead.
        DGAdBidRequest request = queryRequestByAdapter(adapter);
        if (null != request) {
            clearRequestTimer(request);
            mRequestings.remove(request);
            if (request.getListener() != null) {
                request.getListener().onBidRequestLoaded(request);
            }
        } else if (null != adapter) {
            adapter.invalidate();
        }
    }

    /**
     * request 回调
     * @param adapter
     * @param error
     */
    @Override
    public void handleBidResponseFailure(DGAdBidAdapter adapter, String error) {
        DGAdLog.d("onBidRequestFailed:%s %s error:%s", adapter.getPlatformId(), adapter.getAdType(), error);

        // Same flow as a successful response, except that the listener gets onBidRequestFailed
        // together with the error.
        DGAdBidRequest request = queryRequestByAdapter(adapter);
        if (null != request) {
            clearRequestTimer(request);
            mRequestings.remove(request);
            if (request.getListener() != null) {
                request.getListener().onBidRequestFailed(request, error);
            }
        } else if (null != adapter) {
            adapter.invalidate();
        }
    }

    /**
     * Timeout
     * @param timer
     */
    private void onTimeout(DGAdTimer timer) {
        // A timeout notifies the listener but leaves the request in flight, so a late response can
        // still be delivered until the discard timeout. Example: timeout 3000 and discard 20000
        // give delta 17000, a discard timer that ends 20000 ms after sending. With discard 2000
        // the delta is negative, so the request is discarded at once.
        DGAdBidRequest request = (DGAdBidRequest)timer.getUserInfo();
        DGAdLog.d("%s onTimeout:%s", request.getAdapter().getAdType(), request.getAdapter().getPlatformId());

        mTimers.remove(request);

        timer.invalidate();
        if (request.getListener() != null) {
            request.getListener().onBidRequestTimeout(request);
        }


        // A request with no adapter is only removed from the requesting list; it gets no discard
        // timer and no discard callback.
        if (null == request.getAdapter()) {
            mRequestings.remove(request);
        } else {
            long delta = request.getDiscardTimeout() - request.getTimeout();

            if (delta > 0) {
                DGAdTimer discardTimer = new DGAdTimer(new DGAdTimer.TimerRunnable() {
                    @Override
                    public void run(DGAdTimer timer) {
                        onDiscardTimeout(timer);
                    }
                }, delta, false, request);

                mDiscardTimers.put(request, discardTimer);
                discardTimer.scheduleNow();
            } else {
                mRequestings.remove(request);
                if (request.getListener() != null) {
                    request.getListener().onBidRequestDiscard(request);
                }
                request.invalidate();
            }
        }
    }

    /**
     * DiscardTimeout
     * @param timer
     */
    private void onDiscardTimeout(DGAdTimer timer) {
        // The end of the line for a request: it is removed from tracking, the listener is told it
        // was discarded, and the request is invalidated.
        DGAdBidRequest request = (DGAdBidRequest)timer.getUserInfo();
        DGAdLog.d("%s onDiscardTimeout:%s", request.getAdapter().getAdType(), request.getAdapter().getPlatformId());

        mDiscardTimers.remove(request);

        timer.invalidate();

        mRequestings.remove(request);

        if (request.getListener() != null) {
            request.getListener().onBidRequestDiscard(request);
        }
        request.invalidate();
    }

    /**
     * 清除计时器
     * @param request
     */
    private void clearRequestTimer(DGAdBidRequest request) {
        // Handles either timer map and does nothing for a request that has no timer.
        if (mTimers.containsKey(request)) {
            mTimers.get(request).invalidate();
            mTimers.remove(request);
        }

        if (mDiscardTimers.containsKey(request)) {
            mDiscardTimers.get(request).invalidate();
            mDiscardTimers.remove(request);
        }
    }
}
