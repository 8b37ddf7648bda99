/*
 * Tests DGAdAssert in two modes: in production a failed check returns false and hands its
 * exception to the DGAdSetting exception handler, and in debug it throws instead. DGAdSetting
 * holds this as static state, so each test first installs a handler that collects exceptions in a
 * list, and afterwards restores production mode with no handler.
 */
package com.ixnotia.admediation.common;

import static org.junit.Assert.*;

import com.ixnotia.admediation.DGAdSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DGAdAssertTest {
    private final List<Throwable> recorded = new ArrayList<>();

    @Before
    public void handler() {
        DGAdSetting.setExceptionHandler(new DGAdSetting.ExceptionHandler() {
            public void onException(Throwable t) { recorded.add(t); }
            public void setExceptionCustomKey(String key, String value) { }
        });
    }

    @After
    public void production() {
        DGAdSetting.setDebug(false);
        DGAdSetting.setExceptionHandler(null);
    }

    /** What the call returns, or throws, on a thread without a looper. */
    private static Object offMain(Callable<Object> call) throws Exception {
        // A one-element array lets the lambda hand back its result, and join makes that write
        // visible to this thread.
        Object[] out = new Object[1];
        Thread t = new Thread(() -> {
            try { out[0] = call.call(); } catch (Throwable e) { out[0] = e; }
        });
        t.start();
        t.join();
        return out[0];
    }

    @Test
    public void productionRecordsThroughTheSettingAndReturnsFalse() throws Exception {
        assertTrue(DGAdAssert.checkNotNull("x"));
        assertFalse(DGAdAssert.checkNotNull(null, "no ad"));
        assertFalse(DGAdAssert.checkState(false));
        assertTrue(DGAdAssert.checkUiThread());
        // Off the main thread the UI-thread check fails and returns false.
        assertEquals(false, offMain(DGAdAssert::checkUiThread));
        // The list ends up with exactly these two, in call order; checkState(false) without a
        // message adds none.
        assertEquals("[java.lang.NullPointerException: no ad, java.lang.IllegalStateException: "
                + "This method must be called from the UI thread.]", recorded.toString());
    }

    @Test
    public void debugThrowsWhereProductionRecords() throws Exception {
        DGAdSetting.setDebug(true);
        assertThrows(NullPointerException.class, () -> DGAdAssert.checkNotNull(null));
        assertEquals("Iap", assertThrows(IllegalStateException.class, () -> DGAdAssert.checkState(false, "Iap")).getMessage());
        // In debug the off-main failure is thrown, and offMain hands the throwable back in place
        // of a result.
        assertTrue(offMain(DGAdAssert::checkUiThread) instanceof IllegalStateException);
        assertTrue(DGAdAssert.checkState(true));
        assertEquals(0, recorded.size());
    }
}
