/*
 * Writes tagged messages to the Android log, gated by an on/off switch and a minimum level. The
 * static shortcuts v, d, i, w, e and a forward to one shared instance tagged with TAG, while
 * separately constructed loggers keep their own tag and settings. Each level method compares the
 * configured level's androidLogLevel with the matching android.util.Log priority, and formats only
 * when arguments are given. Nothing is written until setLogLevel is called with enableLog true.
 */
package com.melteno.common;

import com.melteno.common.util.StringUtil;

import java.util.Arrays;

public final class Log {
    private static final String ERR_MESSAGE = "Error formatting log message: %s, with params: %s";
    private static final String TAG = "DGLog";

    /**
     * Holder class: INSTANCE is built the first time getInstance touches this class, so the shared
     * logger is created lazily and only once, under the JVM's class initialization rules.
     */
    private static class Instance {
        private static final Log INSTANCE = new Log(Log.TAG);
    }

    public static Log getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * While false, every level method returns without writing, whatever mLogLevel holds.
     */
    private boolean mEnableLog = false;
    private String mLogTag;
    /**
     * Its androidLogLevel is compared with the android.util.Log priorities, which rise from
     * VERBOSE (2) to ASSERT (7).
     */
    private LogLevel mLogLevel = LogLevel.SUPPRESS;

    public Log(String logTag) {
        mLogTag = logTag;
    }

    /**
     * These shortcuts act only on the shared instance, so they follow the settings made through
     * getInstance().setLogLevel.
     */
    public static void v(String message, Object... args) {
        Log.getInstance().verbose(message, args);
    }

    public static void d(String message, Object... args) {
        Log.getInstance().debug(message, args);
    }

    public static void i(String message, Object... args) {
        Log.getInstance().info(message, args);
    }

    public static void w(String message, Object... args) {
        Log.getInstance().warn(message, args);
    }

    public static void e(String message, Object... args) {
        Log.getInstance().error(message, args);
    }

    public static void a(String message, Object... args) {
        Log.getInstance().Assert(message, args);
    }

    /**
     * Sets both the level and the switch at once; enableLog must be true for any output.
     */
    public void setLogLevel(LogLevel logLevel, boolean enableLog) {
        mLogLevel = logLevel;
        mEnableLog = enableLog;
    }

    public void verbose(String message, Object... args) {
        // A message is written when the configured priority is at or below this method's, e.g. a
        // level whose androidLogLevel is 4 (INFO) gives 4 <= 2 false here, so verbose is dropped
        // while info, warn, error and assert pass.
        if (mEnableLog && mLogLevel.androidLogLevel <= android.util.Log.VERBOSE) {
            try {
                // Log format args and message only when toggle=true
                if (args.length == 0) {
                    // With no arguments the message goes out as is, so format characters in it are
                    // never interpreted.
                    android.util.Log.v(mLogTag, message);
                } else {
                    android.util.Log.v(mLogTag, StringUtil.format(message, args));
                }
            } catch (Exception ex) {
                // If a formatting error occurs, output it rather than failing
                android.util.Log.e(mLogTag, StringUtil.format(Log.ERR_MESSAGE, message, Arrays.toString(args)));
                // Reached on any exception in the try, including a null args array whose length
                // access throws; the message and the printed array are logged at error priority
                // and the stack trace goes to standard error.
                ex.printStackTrace();
            }
        }
    }

    public void debug(String message, Object... args) {
        // Same gate, formatting and recovery as verbose, at DEBUG priority (3).
        if (mEnableLog && mLogLevel.androidLogLevel <= android.util.Log.DEBUG) {
            try {
                // Log format args and message only when toggle=true
                if (args.length == 0) {
                    android.util.Log.d(mLogTag, message);
                } else {
                    android.util.Log.d(mLogTag, StringUtil.format(message, args));
                }
            } catch (Exception ex) {
                // If a formatting error occurs, output it rather than failing
                android.util.Log.e(mLogTag, StringUtil.format(Log.ERR_MESSAGE, message, Arrays.toString(args)));
                ex.printStackTrace();
            }
        }
    }

    public void info(String message, Object... args) {
        // INFO priority (4).
        if (mEnableLog && mLogLevel.androidLogLevel <= android.util.Log.INFO) {
            try {
                // Log format args and message only when toggle=true
                if (args.length == 0) {
                    android.util.Log.i(mLogTag, message);
                } else {
                    android.util.Log.i(mLogTag, StringUtil.format(message, args));
                }
            } catch (Exception ex) {
                // If a formatting error occurs, output it rather than failing
                android.util.Log.e(mLogTag, StringUtil.format(Log.ERR_MESSAGE, message, Arrays.toString(args)));
                ex.printStackTrace();
            }
        }
    }

    public void warn(String message, Object... args) {
        // WARN priority (5).
        if (mEnableLog && mLogLevel.androidLogLevel <= android.util.Log.WARN) {
            try {
                // Log format args and message only when toggle=true
                if (args.length == 0) {
                    android.util.Log.w(mLogTag, message);
                } else {
                    android.util.Log.w(mLogTag, StringUtil.format(message, args));
                }
            } catch (Exception ex) {
                // If a formatting error occurs, output it rather than failing
                android.util.Log.e(mLogTag, StringUtil.format(Log.ERR_MESSAGE, message, Arrays.toString(args)));
                ex.printStackTrace();
            }
        }
    }

    public void error(String message, Object... args) {
        // ERROR priority (6).
        if (mEnableLog && mLogLevel.androidLogLevel <= android.util.Log.ERROR) {
            try {
                // Log format args and message only when toggle=true
                if (args.length == 0) {
                    android.util.Log.e(mLogTag, message);
                } else {
                    android.util.Log.e(mLogTag, StringUtil.format(message, args));
                }
            } catch (Exception ex) {
                // If a formatting error occurs, output it rather than failing
                android.util.Log.e(mLogTag, StringUtil.format(Log.ERR_MESSAGE, message, Arrays.toString(args)));
                ex.printStackTrace();
            }
        }
    }

    public void Assert(String message, Object... args) {
        // Passes whenever the switch is on and the configured androidLogLevel is 7 or lower.
        if (mEnableLog && mLogLevel.androidLogLevel <= android.util.Log.ASSERT) {
            try {
                // Log format args and message only when toggle=true
                if (args.length == 0) {
                    // The priority is passed explicitly through println, which writes the line at
                    // ASSERT level.
                    android.util.Log.println(android.util.Log.ASSERT, mLogTag, message);
                } else {
                    android.util.Log.println(android.util.Log.ASSERT, mLogTag, StringUtil.format(message, args));
                }
            } catch (Exception ex) {
                // If a formatting error occurs, output it rather than failing
                android.util.Log.e(mLogTag, StringUtil.format(Log.ERR_MESSAGE, message, Arrays.toString(args)));
                ex.printStackTrace();
            }
        }
    }
}
