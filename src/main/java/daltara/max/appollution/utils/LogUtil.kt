/*
 * Writes debug and error messages to the Android log under the app's tag.
 */
package daltara.max.appollution.utils

import android.util.Log

object LogUtil {
    private const val TAG = "Appollution"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
