/*
 * Wraps android.util.Log behind a constant switch. With SHOW_LOG false, every e, d and i call does
 * nothing.
 */
package com.projects.lor.busstop;

public class Log {
    private static final boolean SHOW_LOG = false;

    public static void e(String tag, String message) {
        if(SHOW_LOG) {
            android.util.Log.e(tag, message);
        }
    }


    public static void d(String tag, String message) {
        if(SHOW_LOG) {
            android.util.Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if(SHOW_LOG) {
            android.util.Log.i(tag, message);
        }
    }


}
