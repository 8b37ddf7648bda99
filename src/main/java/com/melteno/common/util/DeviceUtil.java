/*
 * Reads device, OS, locale and hardware facts from Build constants, the resource Configuration,
 * system services and system properties fetched through Reflection.getProp. Most methods are
 * stateless lookups, and getABI, getCountryCode and getLanguageCode build on the lower getters
 * here, falling back when a source is empty. The only shared state is the user agent: the static
 * block captures the http.agent property once, and getUserAgent fills a volatile cache from
 * WebView on a background task, handing out that fallback until the task has finished.
 */
package com.melteno.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.melteno.common.AppContext;
import com.melteno.common.Reflection;

import java.util.Locale;

/**
 * 设备辅助类
 *
 */
public class DeviceUtil {

    /**
     * Set once at class load; stays empty if the property is absent or reading it is denied.
     */
    private static final String DEFAULT_USER_AGENT;
    /**
     * Volatile so a value written by the background task in getUserAgent is seen on other threads;
     * null until that task finishes.
     */
    private static volatile String sUserAgent;

    static {
        String userAgent = "";
        try {
            userAgent = System.getProperty("http.agent", "");
        } catch (SecurityException ignore) {
        }
        DEFAULT_USER_AGENT = userAgent;
    }

    /**
     * 设备的类型
     *
     * @return tv/tablet/phone 之一，无法识别时为 null
     */
    public static String getDeviceType(@NonNull Context context) {
        final Configuration configuration = context.getResources().getConfiguration();
        // Checked before screen size, so a TV reports tv whatever its screenLayout size is.
        if ((configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return "tv";
        }

        // The mask keeps only the size bits; an undefined size falls through the switch and
        // returns null.
        switch (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "phone";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "tablet";
        }

        // Normally we shouldn't get here
        return null;
    }

    public static boolean isTablet(@NonNull final Context context) {
        final Configuration configuration = context.getResources().getConfiguration();
        // The size constants rise from small to xlarge, so both LARGE and XLARGE pass this
        // comparison.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isEmulator() {
        if (mayOnEmulatorViaQEMU()) {
            return true;
        }

        if (isEmulatorFromAbi()) {
            return true;
        }

        return false;
    }

    private static boolean mayOnEmulatorViaQEMU() {
        // Only the exact string 1 counts; a null or other property value gives false.
        if ("1".equals(Reflection.getProp("ro.kernel.qemu"))) {
            return true;
        }
        return false;
    }

    private static boolean isEmulatorFromAbi() {
        String abi = Reflection.getProp("ro.product.cpu.abi");
        if (abi == null) {
            return false;
        }


        // Any ABI containing x86, including x86_64, is treated as an emulator.
        return !TextUtils.isEmpty(abi) && abi.contains("x86");

    }

    public static double[] getRAM(@NonNull Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        am.getMemoryInfo(memoryInfo);

        // Bytes become GiB by dividing by 1024 three times, e.g. 4294967296 bytes gives 4.0,
        // before Util.reserve is applied with 2.
        double total_size = memoryInfo.totalMem / 1024.0 / 1024.0 / 1024.0;
        double ava_size = memoryInfo.availMem / 1024.0 / 1024.0 / 1024.0;


        total_size = Util.reserve(total_size, 2);
        ava_size = Util.reserve(ava_size, 2);
        // Order in the array is available memory first, then total.
        return new double[]{ava_size, total_size};
    }

    /**
     * 设备地区，语言
     */
    @NonNull
    public static Locale getLocale(@NonNull Context context) {
        final Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the first locale in the list is used, with the default locale for an empty
        // list; older releases read the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = configuration.getLocales();
            if (!locales.isEmpty()) {
                return locales.get(0);
            }
            return Locale.getDefault();
        } else {
            return configuration.locale;
        }
    }

    @NonNull
    public static String getCountryCode(@NonNull Context context) {
        String countryCode = "";

        //ISO 3166-1
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The SIM country comes first, then the network country, then the locale's region,
            // e.g. no SIM and no network with locale en_US gives US.
            countryCode = tm.getSimCountryIso();
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = tm.getNetworkCountryIso();
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getLocale(context).getCountry();
        }

        if (!TextUtils.isEmpty(countryCode)) {
            // Telephony returns lowercase ISO codes, so upper-casing gives every source the same
            // case.
            countryCode = countryCode.toUpperCase();
        }
        return countryCode;
    }

    @NonNull
    public static String getLanguageCode(@NonNull Context context) {
        return getLocale(context).getLanguage();
    }

    /**
     * 设备名称
     *
     * @return the device name
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 设备制造商
     *
     * @return the device manufacturer
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 设备型号
     *
     * @return the device model
     */
    @NonNull
    public static String getDeviceModel() {
        return StringUtil.format("%s %s", Build.MANUFACTURER, Build.MODEL);
    }

    /**
     * OS版本
     *
     * @return the OS version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 操作系统的名称
     *
     * @return the OS name
     */
    public static String getOsName() {
        return "android";
    }

    /**
     * 获取API级别
     *
     * @return the API level (android)
     */
    public static String getApiLevel() {
        return "" + Build.VERSION.SDK_INT;
    }

    /**
     * 获取构建ID
     */
    public static String getBuildName() {
        return Build.ID;
    }

    /**
     * 获取用于展示的构建版本号
     */
    public static String getHardwareName() {
        return Build.DISPLAY;

    }

    /**
     * 获取设备支持的CPU ABI（应用程序二进制接口）的有序列表，最优先的ABI排在最前。Android 5.0以下返回null。
     *
     * @return the supported CPU ABIs
     */
    public static String[] getSupportedAbis() {
        // SUPPORTED_ABIS exists only from API 21, so older releases return null and getABI falls
        // back to getCpuAbi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS;
        } else {
            return null;
        }
    }

    /**
     * 仅在Android 5.0以下返回CPU ABI，否则为null
     *
     * @return the CPU ABI
     */
    public static String getCpuAbi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return Build.CPU_ABI;
        } else {
            return null;
        }
    }

    /**
     * 获取首选的CPU ABI，例如armeabi或mips。
     *
     * @return the CPU ABI
     */
    public static String getABI() {
        String[] abis = getSupportedAbis();
        // Falls back to the single legacy ABI when the list is missing or empty; on API 21 and up
        // that fallback returns null.
        if (abis == null || abis.length == 0) {
            return getCpuAbi();
        } else {
            return abis[0];
        }
    }

    /**
     * 获取WebView的默认用户代理；尚未获取时异步获取，并先返回系统的http.agent。
     *
     * @return a user agent
     */
    @NonNull
    public static String getUserAgent(@NonNull final Context context) {
        // A cached WebView agent is returned without starting another fetch.
        if (!TextUtils.isEmpty(sUserAgent)) {
            return sUserAgent;
        }

        // Every call made before the cache is filled schedules another fetch, since nothing marks
        // one as pending.
        AppContext.async(new Runnable() {
            @Override
            public void run() {
                sUserAgent = WebSettings.getDefaultUserAgent(context);
            }
        });

        // While the WebView agent is unknown, the http.agent value captured at class load is
        // returned, possibly empty.
        return DEFAULT_USER_AGENT == null ? "" : DEFAULT_USER_AGENT;
    }
}
