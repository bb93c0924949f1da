/*
 * Wraps android.util.Log with a shared tag, a global on/off switch and a minimum level, both of
 * which AIT sets during initialization. Each level method logs only when enabled and when
 * lowestLevel is at or below that level's Log constant; the one-argument forms pass a null
 * throwable.
 */
package com.galnelix.tracker;

import android.util.Log;

class AdsLog {

    static String tag = "GalneLixTracker-" + AIT.VERSION;

    static boolean logEnabled = true;
    static int lowestLevel = Log.INFO;

    public static void logLongText(String message) {
        // Combined with the check inside v, output appears only when lowestLevel equals
        // Log.VERBOSE.
        if (logEnabled && lowestLevel >= Log.VERBOSE) {
            v("=========");
            String text = message;
            // split into chunks of 1000 characters
            while (text.length() > 0) {
                // Example: 2500 characters log as 1000, 1000 and 500; an empty message logs only
                // the two separators.
                if (text.length() > 1000) {
                    String line = text.substring(0, 1000);
                    text = text.substring(1000, text.length());
                    v(line);
                } else {
                    v(text);
                    text = "";
                }
            }
            v("=========");
        }
    }

    public static void d(String msg) {
        d(msg, null);
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void i(String msg) {
        i(msg, null);
    }

    public static void w(String msg) {
        w(msg, null);
    }

    public static void v(String msg) {
        v(msg, null);
    }


    public static void d(String msg, Throwable tr) {
        if (logEnabled && lowestLevel <= Log.DEBUG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (logEnabled && lowestLevel <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (logEnabled && lowestLevel <= Log.INFO) {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (logEnabled && lowestLevel <= Log.WARN) {
            Log.w(tag, msg, tr);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (logEnabled && lowestLevel <= Log.VERBOSE) {
            Log.v(tag, msg, tr);
        }
    }
}
