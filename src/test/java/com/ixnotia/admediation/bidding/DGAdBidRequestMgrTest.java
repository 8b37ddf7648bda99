/*
 * Tests the bid request manager's queue and timers on Robolectric's main looper, where time moves
 * only when took advances it. Requests added with addRequest are sent one per 500 ms tick and
 * report loaded, failed, timeout or discard to their listener. The adapter's sends and the
 * listener's reports go into one event list that took drains, so each assertion names what
 * happened in one stretch of time. The manager is a singleton, so every test starts and ends with
 * cancelAll.
 */
package com.ixnotia.admediation.bidding;

import static com.ixnotia.admediation.type.DGAdPlatform.*;
import static com.ixnotia.admediation.type.DGAdType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DGAdBidRequestMgrTest {
    private final DGAdBidRequestMgr mgr = DGAdBidRequestMgr.getInstance();
    private final List<String> ev = new ArrayList<>();
    private final Rec listener = new Rec();

    class Rec implements DGAdBidRequest.Listener {
        public void onBidRequestLoaded(DGAdBidRequest r) { on("loaded", r); }
        public void onBidRequestFailed(DGAdBidRequest r, String e) { on("failed", r); }
        public void onBidRequestTimeout(DGAdBidRequest r) { on("timeout", r); }
        public void onBidRequestDiscard(DGAdBidRequest r) { on("discard", r); }
        void on(String what, DGAdBidRequest r) { ev.add(what + " " + r.getAdapter().getPlatformId()); }
    }

    /** The caller's adapter for one network. */
    class Bidder extends DGAdBidAdapter {
        Bidder(DGAdType t, DGAdPlatform p, String id) { super(t, p, id); }
        /**
         * Sending is only logged; the test answers later by calling onBidLoaded or onBidFailed on
         * the adapter.
         */
        @Override public void loadBid() { ev.add("send " + getPlatformId()); }
    }

    @Before @After
    public void cancelAll() { mgr.cancelAll(); }

    private DGAdBidRequest req(DGAdType t, DGAdPlatform p, String id) {
        DGAdBidRequest r = new DGAdBidRequest(new Bidder(t, p, id), listener);
        mgr.addRequest(r);
        return r;
    }

    /** Lets ms pass on the main looper; what happened meanwhile. */
    private String took(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        String s = String.join(",", ev);
        ev.clear();
        return s;
    }

    @Test
    public void aQueuedRequestIsSentAtTheNextTickAndItsBidReachesTheListener() {
        DGAdBidRequest r = req(INTERSTITIAL, ADMOB, "a");
        assertEquals("", took(499));
        // The first send comes 500 ms after queueing, not at once.
        assertEquals("send a", took(1));
        assertTrue(mgr.hasRequest(r.getRequestId()));
        r.getAdapter().onBidLoaded(new DGAdBid(1.5, "USD", "p"));
        assertEquals("loaded a", took(30000)); // no discard 20 s on: its timer went
        assertFalse(mgr.hasRequest(r.getRequestId()));
    }

    @Test
    public void oneLeavesPerTickAndNeverTwoOfOneTypeAndPlatformFly() {
        DGAdBidRequest a = req(BANNER, ADMOB, "a");
        a.setTimeout(1200);
        req(BANNER, ADMOB, "b");
        req(BANNER, APPLOVIN, "c");
        req(NATIVE, ADMOB, "d");
        // Ticks fall at 500, 1000 and 1500: b is passed over while a, also BANNER on ADMOB, is in
        // flight, while c and d differ in platform or type.
        assertEquals("send a", took(500));
        assertEquals("send c", took(500));
        assertEquals("send d", took(500));
        assertTrue(mgr.hasRequestAd(BANNER, ADMOB));
        a.getAdapter().onBidFailed("no fill");
        assertEquals("failed a", took(0));
        // With a gone, b leaves at the 2000 tick.
        assertEquals("send b", took(1000)); // a's timeout (at 1700) was cleared
    }

    @Test
    public void aTimeoutReportsAndTheDiscardCountsFromTheSend() {
        DGAdBidRequest a = req(BANNER, ADMOB, "a");
        a.setTimeout(1000);
        a.setDiscardTimeout(3000);
        // Sent at 500, so the timeout is due at 1500 and the discard at 500 + 3000 = 3500.
        assertEquals("send a", took(500));
        assertEquals("", took(999));
        assertEquals("timeout a", took(1));
        assertTrue(mgr.hasRequestAd(BANNER, ADMOB));
        assertEquals("", took(1999));
        assertEquals("discard a", took(1));
        assertFalse(mgr.hasRequest(a.getRequestId()));
        a.getAdapter().onBidLoaded(null);
        assertEquals("", took(0));
    }

    @Test
    public void withoutTimeoutTheDiscardStartsAtSendAndAnEarlyOneFollowsTheTimeout() {
        DGAdBidRequest a = req(BANNER, ADMOB, "a");
        // With timeout 0 no timeout is reported, and a is discarded 700 ms after its send at 500,
        // which is at 1200.
        a.setTimeout(0);
        a.setDiscardTimeout(700);
        DGAdBidRequest b = req(BANNER, APPLOVIN, "b");
        b.setTimeout(400);
        b.setDiscardTimeout(400);
        assertEquals("send a,send b", took(1000));
        assertEquals("", took(199));
        assertEquals("discard a", took(1));
        // b's timeout and its 400 ms discard both fall at 1400, and the discard is reported after
        // the timeout.
        assertEquals("timeout b,discard b", took(200));
    }

    @Test
    public void cancelOneByListenerOrAllAndNoAnswerComesThrough() {
        DGAdBidRequest a = req(BANNER, ADMOB, "a");
        DGAdBidRequest b = req(BANNER, APPLOVIN, "b");
        DGAdBidRequest c = new DGAdBidRequest(new Bidder(NATIVE, ADMOB, "c"), new Rec());
        mgr.addRequest(c);
        req(NATIVE, APPLOVIN, "d");
        assertEquals("send a", took(500));
        mgr.cancelRequest(a);
        mgr.cancelRequest(b);
        // Removes d, still queued with this listener; c has its own Rec, so it stays.
        mgr.cancelAllRequestByLisener(listener);
        a.getAdapter().onBidLoaded(null);
        assertEquals("send c", took(1000));
        req(INTERSTITIAL, UNITY, "e");
        // Drops c's timers and the queued e, so 30 s pass with no send, timeout or discard.
        mgr.cancelAll();
        c.getAdapter().onBidLoaded(null);
        assertEquals("", took(30000));
    }

    @Test
    public void pauseHoldsTimersAndQueueAndResumeKeepsTheTimeLeft() {
        DGAdBidRequest a = req(BANNER, ADMOB, "a");
        a.setTimeout(1000);
        DGAdBidRequest b = req(BANNER, APPLOVIN, "b");
        b.setTimeout(0);
        b.setDiscardTimeout(1000);
        req(NATIVE, ADMOB, "c");
        // a was sent at 500 (timeout due 1500) and b at 1000 (discard due 2000); pausing at 1200
        // leaves them 300 and 800 ms.
        assertEquals("send a,send b", took(1200));
        mgr.pause();
        assertEquals("", took(10000));
        mgr.resume();
        // The timers run out what they had left, but the queue's next send comes a full 500 ms
        // after resume.
        assertEquals("timeout a", took(300));
        assertEquals("send c", took(200));
        // b's discard falls 300 + 200 + 300 = 800 ms after resume.
        assertEquals("discard b", took(300));
    }
}
