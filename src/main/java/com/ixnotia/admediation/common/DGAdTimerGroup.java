package com.ixnotia.admediation.common;

import android.os.SystemClock;

import java.util.TreeSet;

/**
 * Hands out slots to repeating schedules so their starts are spaced STEP_MS apart: slot k starts
 * k * STEP_MS after the group's first start.
 */
public class DGAdTimerGroup {

    public static final long STEP_MS = 100;

    private static DGAdTimerGroup sInstance = null;
    private final TreeSet<Integer> mIndexes = new TreeSet<>();
    private long mStartTime;

    public static synchronized DGAdTimerGroup getInstance() {
        if (null == sInstance) {
            sInstance = new DGAdTimerGroup();
        }
        return sInstance;
    }

    /** Takes the lowest free slot; the first slot of an empty group restarts its clock. */
    public synchronized int addIndex() {
        // The clock restarts only when every slot is free; otherwise new slots keep the old start.
        if (mIndexes.isEmpty()) {
            mStartTime = SystemClock.uptimeMillis();
        }
        int index = 0;
        // The lowest free slot is reused. E.g. with 0 and 2 taken, the next slot is 1.
        while (mIndexes.contains(index)) {
            ++index;
        }
        mIndexes.add(index);
        return index;
    }

    public synchronized void removeIndex(int index) {
        mIndexes.remove(index);
    }

    /** Delay until the slot's start, never negative. */
    public synchronized long delayMsFromNowByIndex(int index) {
        // E.g. slot 3 starts 300 ms after mStartTime; once that time has passed, the delay is 0.
        return Math.max(0, mStartTime + index * STEP_MS - SystemClock.uptimeMillis());
    }
}
