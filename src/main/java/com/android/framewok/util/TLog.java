package com.android.framewok.util;

import android.util.Log;

public class TLog {
    /**
     * 日志TAG
     */
    public static final String LOG_TAG = "AppLog";
    /**
     * Mutable switch: setting it false silences every method here.
     */
    public static boolean DEBUG = true;

    /**
     * 统计日志Log.d("AppLog", message)
     *
     * @param message
     */
    public static final void analytics(String message) {
        if (DEBUG) {
            Log.d(LOG_TAG, message);
        }
    }

    /**
     * 错误日志Log.e("AppLog", message)
     *
     * @param message
     */
    public static final void error(String message) {
        if (DEBUG) {
            // Appending an empty string turns a null message into the text "null".
            Log.e(LOG_TAG, message + "");
        }
    }

    /**
     * 消息日志Log.i("AppLog", message)
     *
     * @param message
     */
    public static final void log(String message) {
        if (DEBUG) {
            Log.i(LOG_TAG, message);
        }
    }

    /**
     * 消息日志Log.i(tag, message)
     *
     * @param message
     * @param tag     TAG
     * @see #log(String)
     */
    public static final void log(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    /**
     * 详细日志
     *
     * @param msg
     */
    public static final void logv(String msg) {
        if (DEBUG) {
            Log.v(LOG_TAG, msg);
        }
    }

    /**
     * 警告日志
     *
     * @param msg
     */
    public static final void warn(String msg) {
        if (DEBUG) {
            Log.w(LOG_TAG, msg);
        }
    }
}
