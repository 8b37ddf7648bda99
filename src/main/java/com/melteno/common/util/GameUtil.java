/*
 * Estimates the display frame rate by timing two consecutive Choreographer vsync callbacks every
 * half second, and publishes it through a shared static fps value and an optional GameHandler
 * callback. listenFPS starts a repeating Handler loop that posts the first callback, which records
 * a timestamp and posts the second, which computes the rate. The timestamps are guarded by
 * frameLock, and getFPS reports 60 until a measurement exists.
 */
package com.melteno.common.util;

import android.os.Build;
import android.os.Handler;
import android.view.Choreographer;

import com.melteno.common.handler.GameHandler;

/**
 * Game辅助类
 *
 */

public class GameUtil {
    private static final long NANOSECONDS_IN_SECOND = 1000000000L;

    /**
     * Guards firstVsync and secondVsync across the two frame callbacks.
     */
    final static Object frameLock = new Object();

    static long secondVsync;
    static long firstVsync;

    /**
     * Volatile so getFPS on any thread sees the latest estimate; 0 means not yet measured.
     */
    static volatile int fps = 0;

    public static int getFPS() {
        if (fps == 0) {
            // The default is written back into fps, not only returned.
            fps = 60;
        }
        return fps;
    }

    public static void listenFPS(final GameHandler gameHandler) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        // FPS is estimated from the interval between two consecutive vsync frames
        final Choreographer.FrameCallback secondCallBack = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                synchronized (frameLock) {
                    secondVsync = frameTimeNanos;

                    // A timestamp that does not advance would give a zero or negative interval, so
                    // 60 is used instead.
                    if (secondVsync <= firstVsync) {
                        fps = 60;
                    } else {
                        try {
                            long diff = secondVsync - firstVsync;
                            // Integer division: an interval of 16666667 ns gives 59, and 8333333
                            // ns gives 120, which the cap below turns into 60.
                            long fps_n = NANOSECONDS_IN_SECOND / diff;

                            if (fps_n > 70) {
                                fps = 60;
                            } else {
                                fps = (int) fps_n;
                            }

                        } catch (Exception e) {
                            fps = 60;
                        }
                    }
                }

                if (gameHandler != null) {
                    gameHandler.onFpsUpdate(fps);
                }
            }
        };

        final Choreographer.FrameCallback firstCallBack = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                synchronized (frameLock) {
                    firstVsync = frameTimeNanos;
                    Choreographer.getInstance().postFrameCallback(secondCallBack);
                }
            }
        };

        // new Handler() binds to the calling thread's Looper, so listenFPS needs a thread with
        // one, and the frame callbacks use that thread's Choreographer.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reposting first keeps sampling every 500 ms indefinitely; each call to listenFPS
                // starts another loop that is never removed.
                handler.postDelayed(this, 500);
                Choreographer.getInstance().postFrameCallback(firstCallBack);
            }
        }, 500);
    }

}
