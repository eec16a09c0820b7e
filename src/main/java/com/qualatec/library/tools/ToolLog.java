/*
 * Wraps android.util.Log so that every message is written only while the public DEBUG flag is
 * true, under one fixed Android tag. Overloads that take a caller tag fold the current thread's
 * name and that tag into the message text instead of using it as the Android tag. dLife logs under
 * the separately settable LIFE tag.
 */
package com.qualatec.library.tools;

import android.util.Log;

public class ToolLog {
    /**
     * Public and mutable, so setting it false at runtime silences every method here, including the
     * error-level ones.
     */
    public static boolean DEBUG = true;
    private static final String TAG = "FANG_KU";
    public static String LIFE = "Life_Cycle";

    /**
     * The parameter shadows the TAG field, which is why the fixed tag is reached as ToolLog.TAG.
     * For example, d("Net", "ok") called on thread main logs "main:Net : ok" under FANG_KU.
     */
    public static void d(String TAG, String message) {
        if (DEBUG) {
            TAG = Thread.currentThread().getName() + ":" + TAG;
            Log.d(ToolLog.TAG, TAG + " : " + message);
        }

    }

    /**
     * Uses the same prefixing as the two-argument form, and Log appends the throwable's stack
     * trace.
     */
    public static void d(String TAG, String message, Throwable tr) {
        if (DEBUG) {
            TAG = Thread.currentThread().getName() + ":" + TAG;
            Log.d(ToolLog.TAG, TAG + " : " + message, tr);
        }
    }

    public static void i(String TAG, String message) {
        if (DEBUG) {
            TAG = Thread.currentThread().getName() + ":" + TAG;
            Log.i(ToolLog.TAG, TAG + " : " + message);
        }
    }

    public static void i(String TAG, String message, Throwable tr) {
        if (DEBUG) {
            TAG = Thread.currentThread().getName() + ":" + TAG;
            Log.i(ToolLog.TAG, TAG + " : " + message, tr);
        }
    }

    public static void w(String TAG, String message) {
        if (DEBUG) {
            TAG = Thread.currentThread().getName() + ":" + TAG;
            Log.w(ToolLog.TAG, TAG + " : " + message);
        }
    }

    public static void w(String TAG, String message, Throwable tr) {
        if (DEBUG) {
            TAG = Thread.currentThread().getName() + ":" + TAG;
            Log.w(ToolLog.TAG, TAG + " : " + message, tr);
        }
    }

    public static void e(String TAG, String message) {
        if (DEBUG) {
            TAG = Thread.currentThread().getName() + ":" + TAG;
            Log.e(ToolLog.TAG, TAG + " : " + message);
        }
    }

    public static void e(String TAG, String message, Throwable tr) {
        if (DEBUG) {
            TAG = Thread.currentThread().getName() + ":" + TAG;
            Log.e(ToolLog.TAG, TAG + " : " + message, tr);
        }
    }

    // 无TAG的Log
    public static void d(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void d(String message, Throwable tr) {
        if (DEBUG) {
            Log.d(TAG, message, tr);
        }
    }

    public static void i(String message) {
        if (DEBUG) {
            Log.i(TAG, message);
        }
    }

    public static void i(String message, Throwable tr) {
        if (DEBUG) {
            Log.i(TAG, message, tr);
        }
    }

    public static void w(String message) {
        if (DEBUG) {
            Log.w(TAG, message);
        }
    }

    public static void w(String message, Throwable tr) {
        if (DEBUG) {
            Log.w(TAG, message, tr);
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            Log.e(TAG, message);
        }
    }

    public static void e(String message, Throwable tr) {
        if (DEBUG) {
            Log.e(TAG, message, tr);
        }
    }

    /**
     * Uses LIFE as the Android tag and adds no thread prefix. Because LIFE is public and
     * non-final, callers can redirect these lines.
     */
    public static void dLife(String message) {
        if (DEBUG) {
            Log.d(LIFE, message);
        }
    }


}
