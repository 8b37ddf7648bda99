/*
 * Exercises the com.melteno.common utility classes under Robolectric, mostly one test per class,
 * and pins each utility's output for concrete inputs. The tests share one application Context.
 * They use Robolectric shadows to fake the clock, package manager, telephony, memory info,
 * resource qualifiers and the Choreographer. Work that ends on the main looper is drained by the
 * await helper, which polls a condition while idling the looper. Static state such as preferences
 * and the Log singleton is changed in place between tests.
 */
package com.melteno.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.melteno.common.scheduler.AsyncTaskExecutor;
import com.melteno.common.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melteno.common") // its clock reads come from Robolectric's clock
public class CommonUtilTest {
    /**
     * Robolectric's application, handed to every utility that needs a Context; qualifier changes
     * made by a test apply to it afterwards.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the background work has answered. */
    private static <T> T await(Callable<T> answer) throws Exception {
        // Polls at most 500 times, with a 10 ms sleep and a main-looper idle between checks, so
        // roughly five seconds. A null answer means not yet; after the last try the answer is
        // returned even if still null, which leaves the caller's assertion to fail.
        for (int i = 0; i < 500 && answer.call() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.call();
    }

    @Test
    public void userPrefsConvertsAValueStoredUnderAnotherType() {
        // An int of 3 reads back as true, 3f and "3", but the long read below still gives its
        // default 7, so int-to-long is not among the conversions.
        UserPrefs.setIntegerForKey("i", 3);
        assertTrue(UserPrefs.getBoolForKey("i", false));
        assertEquals(3f, UserPrefs.getFloatForKey("i", 0), 0);
        assertEquals("3", UserPrefs.getStringForKey("i", null));
        assertEquals(7L, UserPrefs.getLongForKey("i", 7));
        UserPrefs.setFloatForKey("f", 2.9f);
        // 2.9f read as an int gives 2: the fraction is dropped, not rounded.
        assertEquals(2, UserPrefs.getIntegerForKey("f", 0));
        UserPrefs.setStringForKey("s", "2.5");
        assertEquals(2.5f, UserPrefs.getFloatForKey("s", 0), 0);
        UserPrefs.setDoubleForKey("d", 0.1 + 0.2);
        // 0.1 + 0.2 is 0.30000000000000004; matching it with zero tolerance shows the double keeps
        // full precision rather than being narrowed to a float.
        assertEquals(0.1 + 0.2, UserPrefs.getDoubleForKey("d", 0), 0);
        // A key never written gives the caller's default.
        assertEquals(5, UserPrefs.getIntegerForKey("none", 5));
    }

    @Test
    public void userPrefsDailyValuesAddUpAndResetAfterLocalMidnight() {
        // Daily adds accumulate per key: n ends at 2 + 3 = 5, and x takes the double 1.5 plus the
        // float 1 into one sum of 2.5.
        UserPrefs.addIntegerForKeyDaily("n", 2);
        UserPrefs.addIntegerForKeyDaily("n", 3);
        UserPrefs.addDoubleForKeyDaily("x", 1.5);
        UserPrefs.addFloatForKeyDaily("x", 1f);
        UserPrefs.setStringForKeyDaily("s", "v");
        // Reads the stored reset time straight from SharedPreferences; it must be the next local
        // midnight, today's zero time plus 86,400,000 ms.
        long reset = UserPrefs.getSharedPreferences().getLong("com.zenbevio.melteno.UserPrefs.daily.reset", 0);
        assertEquals(DateUtil.getStandardZeroTime() + 24 * 3600 * 1000, reset);
        // Moves the clock exactly to the reset instant, and the values still read back, so a reset
        // happens only once the time is past it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(reset - ShadowSystem.currentTimeMillis()));
        assertEquals(5, UserPrefs.getIntegerForKeyDaily("n", 0));
        assertEquals(2.5, UserPrefs.getDoubleForKeyDaily("x", 0), 0);
        // One millisecond later every daily key is cleared: the string gives its default "-" and n
        // gives 0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertEquals("-", UserPrefs.getStringForKeyDaily("s", "-"));
        assertEquals(0, UserPrefs.getIntegerForKeyDaily("n", 0));
    }

    @Test
    public void logIsSilentUntilEnabledThenKeepsItsLevel() {
        // Neither error call prints, the one before any setLogLevel nor the one after VERBOSE with
        // false, so the boolean switches output on and the level alone does not.
        Log log = Log.getInstance();
        Log.e("off");
        log.setLogLevel(LogLevel.VERBOSE, false);
        Log.e("off");
        log.setLogLevel(LogLevel.WARN, true);
        // At WARN the info line is dropped; ShadowLog records Android priorities, so 5, 6 and 7 in
        // the expected text are warn, error and assert.
        Log.i("info");
        Log.w("w %d", 1);
        // A format that does not fit its arguments is still logged, at error level, as an "Error
        // formatting log message" line carrying the format and the arguments.
        Log.e("%d", "x");
        Log.a("a");
        // SUPPRESS mutes even the assert level while output stays switched on.
        log.setLogLevel(LogLevel.SUPPRESS, true);
        Log.a("suppressed");
        log.setLogLevel(LogLevel.SUPPRESS, false);
        List<String> out = new ArrayList<>();
        // Collects only tag DGLog, each entry as "priority message".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DGLog")) out.add(item.type + " " + item.msg);
        assertEquals("[5 w 1, 6 Error formatting log message: %d, with params: [x], 7 a]", out.toString());
    }

    @Test
    public void perfTellsASlowRun() {
        // With no limit given, a no-op run counts as fast; a 150 ms sleep against a 100 ms limit
        // returns false.
        assertTrue(Perf.run(() -> { }));
        assertFalse(Perf.run(() -> SystemClock.sleep(150), 100));
    }

    @Test
    public void reflectionCreatorsGiveNullWhereReadersThrow() throws Exception {
        // The creators give null for a missing class or for parameter types no constructor
        // matches. readField gives null for a missing class but throws NoSuchFieldException for a
        // missing field on a class that exists.
        assertNull(Reflection.createDefaultInstance("no.Such"));
        assertEquals("ab", Reflection.createInstance("java.lang.String", new Class[]{String.class}, "ab"));
        assertNull(Reflection.createInstance("java.lang.String", new Class[]{Integer.class}, 1));
        assertEquals("7", Reflection.invokeStaticMethod("java.lang.String", "valueOf", new Class[]{int.class}, 7));
        assertEquals(Integer.MAX_VALUE, Reflection.readField("java.lang.Integer", "MAX_VALUE"));
        assertNull(Reflection.readField("no.Such", "X"));
        assertThrows(NoSuchFieldException.class, () -> Reflection.readField("java.lang.Integer", "no"));
    }

    @Test
    public void securityHexMd5AndTheSigningCertificate() {
        // Each byte becomes two lowercase hex digits, zero-padded and unsigned, so 10 gives 0a and
        // -1 gives ff; the MD5 line is the standard digest of "abc".
        assertEquals("0aff", Security.convertToHex(new byte[]{10, -1}));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Security.md5("abc"));
        // With no signatures on the package, the result is the empty string.
        assertEquals("", Security.getCertificateSHA1());
        // Puts two signatures on the app's package info; the expected string then fixes the result
        // for these bytes, so a change in which signature is hashed or how the digest is encoded
        // fails here.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3}), new Signature(new byte[]{4})};
        assertEquals("cDeAcZjCKn0rCAc3HXY3eahP388=", Security.getCertificateSHA1());
    }

    @Test
    public void asyncTaskRunsInTheBackgroundThenOnTheMainThread() throws Exception {
        final List<String> seen = new ArrayList<>();
        final Thread[] worker = new Thread[1];
        // doInBackground receives the execute arguments as an array, 2 and 3 summing to 5, and
        // records that it runs off the main thread; onPostExecute gets 5 on the main thread.
        new AsyncTaskExecutor<Integer, Integer>() {
            protected Integer doInBackground(Integer[] p) { worker[0] = Thread.currentThread(); seen.add("bg main=" + Looper.getMainLooper().isCurrentThread()); return p[0] + p[1]; }
            protected void onPostExecute(Integer r) { seen.add("post " + r + " main=" + Looper.getMainLooper().isCurrentThread()); }
        }.execute(2, 3);
        // The post step waits in the main looper's queue, so it runs only when await idles the
        // looper.
        await(() -> seen.size() == 2 ? seen : null);
        assertEquals("[bg main=false, post 5 main=true]", seen.toString());
        // Joins with a two-second limit and then requires the worker to have ended, so the task's
        // thread is not left running.
        worker[0].join(2000);
        assertFalse(worker[0].isAlive());
    }

    @Test
    public void appUtilKnowsInstalledPackagesAndTheLabel() {
        // The app's own package counts as installed; an unknown name and the empty string do not.
        assertTrue(AppUtil.isAppInstalled(ctx, ctx.getPackageName()));
        assertFalse(AppUtil.isAppInstalled(ctx, "no.such.app"));
        assertFalse(AppUtil.isAppInstalled(ctx, ""));
        assertEquals("Block Merge Puzzle", AppUtil.getAppLabel(ctx));
    }

    @Test
    public void dateUtilCountsLocalDays() {
        // Sets the default zone to GMT+8 and restores the old one in finally, so later tests see
        // the usual zone.
        TimeZone tz = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // utc0100 is 01:00 UTC on day 100, which is 09:00 local, so local midnight falls 9
            // hours earlier.
            long utc0100 = 3600_000L * (24 * 100 + 1);
            assertEquals(utc0100 - 9 * 3600_000L, DateUtil.getStandardZeroTime(utc0100));
            // 15:00 and 16:00 UTC are 23:00 and 00:00 local, one day apart though only an hour
            // passes; 00:00 and 15:00 UTC are 08:00 and 23:00 local on the same day, giving 0.
            assertEquals(1, DateUtil.getDurationDays(utc0100 + 14 * 3600_000L, utc0100 + 15 * 3600_000L));
            assertEquals(0, DateUtil.getDurationDays(utc0100 - 3600_000L, utc0100 + 14 * 3600_000L));
        } finally {
            TimeZone.setDefault(tz);
        }
    }

    @Test
    public void deviceUtilTypeCountryRamAndUserAgent() throws Exception {
        // Default qualifiers give a phone, an xlarge screen gives tablet and the television UI
        // mode gives tv.
        assertEquals("phone", DeviceUtil.getDeviceType(ctx));
        RuntimeEnvironment.setQualifiers("xlarge");
        assertEquals("tablet", DeviceUtil.getDeviceType(ctx));
        RuntimeEnvironment.setQualifiers("television");
        assertEquals("tv", DeviceUtil.getDeviceType(ctx));

        // The locale region CA is the fallback; a network country overrides it and a SIM country
        // overrides both, each returned upper-case.
        RuntimeEnvironment.setQualifiers("fr-rCA");
        assertEquals("CA", DeviceUtil.getCountryCode(ctx));
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso("de");
        assertEquals("DE", DeviceUtil.getCountryCode(ctx));
        shadowOf(tm).setSimCountryIso("us");
        assertEquals("US", DeviceUtil.getCountryCode(ctx));

        // 4 GiB total reads as 4.0. Available is 1.5 GiB + 8 MiB = 1.5078125 GiB and is expected
        // as 1.51, so both values are in GiB rounded to two places, with available first.
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 4L << 30;
        mem.availMem = (3L << 29) + (1L << 23);
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        assertArrayEquals(new double[]{1.51, 4.0}, DeviceUtil.getRAM(ctx), 0);

        // The first call answers at once; await polls until a later call gives a different string,
        // which must equal WebView's default user agent, so the real one arrives later in the
        // background.
        String first = DeviceUtil.getUserAgent(ctx);
        String loaded = await(() -> first.equals(DeviceUtil.getUserAgent(ctx)) ? null : DeviceUtil.getUserAgent(ctx));
        assertEquals(android.webkit.WebSettings.getDefaultUserAgent(ctx), loaded);
    }

    @Test
    public void fileUtilReadsWritesCopiesAndListsAssets() {
        String a = FileUtil.getFilePath(ctx, "a.txt");
        String b = FileUtil.getFilePath(ctx, "b.txt");
        // A missing file reads as null; a file written as "x\ny" reads back from its copy as "xy",
        // so lines are joined without their breaks.
        assertNull(FileUtil.readFile(a));
        assertTrue(FileUtil.writeFile(a, "x\ny"));
        assertTrue(FileUtil.copyFile(a, b));
        assertEquals("xy", FileUtil.readFile(b));
        // Copying from a missing file and writing into directories that do not exist both give
        // false rather than throwing.
        assertFalse(FileUtil.copyFile(FileUtil.getFilePath(ctx, "none"), b));
        assertFalse(FileUtil.writeFile(ctx.getFilesDir() + "/no/dir/c", "x"));
        // A missing asset gives null, and listing a missing asset folder gives the empty string.
        assertTrue(FileUtil.readAssetFileData(ctx, "localconfig.json").contains("\"sta_id\""));
        assertNull(FileUtil.readAssetFileData(ctx, "none.json"));
        assertEquals("", FileUtil.fetchAssetsFileList("none"));
    }

    @Test
    public void gameUtilReportsFpsFromTwoVsyncs() {
        final List<Integer> fps = new ArrayList<>();
        // A 20 ms frame delay puts vsyncs 20 ms apart, 1000 / 20 = 50 fps; this is reported once
        // to the listener within 600 ms and kept for getFPS.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(20));
        GameUtil.listenFPS(fps::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[50]", fps.toString());
        assertEquals(50, GameUtil.getFPS());
        // 5 ms frames would be 200 fps, but the value reported is 60, so the rate is capped there.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[50, 60]", fps.toString());
    }

    @Test
    public void serializeUtilReadsBackOnlyTheTypeWritten() {
        // Writes the list under name obj and key k. Reading it back as a String gives null rather
        // than a ClassCastException, and a name never written also gives null.
        SerializeUtil.writeObject(new ArrayList<>(List.of("a")), ctx, "obj", "k");
        assertEquals(List.of("a"), SerializeUtil.readObject(ctx, "obj", "k", ArrayList.class));
        assertNull(SerializeUtil.readObject(ctx, "obj", "k", String.class));
        assertNull(SerializeUtil.readObject(ctx, "none", "k", ArrayList.class));
        // equalsDouble treats NaN as equal to itself and 0.0 as different from -0.0, as
        // Double.equals does; a null first argument against a value is unequal.
        assertTrue(SerializeUtil.equalsDouble(Double.NaN, Double.NaN));
        assertFalse(SerializeUtil.equalsDouble(0.0, -0.0));
        assertFalse(SerializeUtil.equalObject(null, "a"));
    }
}
