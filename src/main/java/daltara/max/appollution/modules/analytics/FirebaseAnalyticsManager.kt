/*
 * Reports screen views to Firebase Analytics.
 */
package daltara.max.appollution.modules.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsManager {

    /** Sends a screen-view event named after the screen. */
    fun logEvent(screen: AnalyticsType.Screen, context: Context) {
        val params = Bundle()
        // The enum constant's own identifier is sent, so renaming a constant changes the reported
        // screen name.
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screen.name)
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }
}
