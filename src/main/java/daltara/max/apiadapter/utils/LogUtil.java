/*
 * Writes error messages to the Android log under one fixed tag.
 */
package daltara.max.apiadapter.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "EnviApi";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
