/*
 * Logs under the one tag "SDL" with a subtag prefixed, so m("X", "go") writes "X::go" at info
 * level and e writes at error level.
 */
package com.jalbevik.mtquestalpha;

import android.util.Log;

public class Logger {
    private static boolean enabled = true;
    private static String TAG = "SDL";
    public static void m(String SUBTAG, String message) {
        if (enabled) {
            Log.i(TAG, SUBTAG + "::" + message);
        }
    }
    public static void e(String SUBTAG, String message) {
        if (enabled) {
            Log.e(TAG, SUBTAG + "::" + message);
        }
    }
}
