/*
 * Starts the launch activity under Robolectric and follows it into the splash screen. It checks
 * that the launch screen finishes at once, starts the splash screen with an explicit intent, and
 * logs its screen view, and that the splash screen it starts then shows the policy dialog.
 */
package daltara.max.appollution.modules.launch

import daltara.max.appollution.modules.policy.PolicyFragment
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LaunchAppollutionTest {
    /**
     * Kept in a field so tearDown can destroy the splash activity. It stays null when the test
     * fails before building it, which is why tearDown uses a safe call.
     */
    private var splash: ActivityController<SplashScreenActivity>? = null

    @After
    fun tearDown() {
        splash?.destroy()
    }

    @Test
    fun startOpensSplashScreenWithThePolicyDialog() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

        assertTrue(launch.isFinishing)
        val intent = shadowOf(launch).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, intent.component!!.className)
        assertEquals("explicitly", intent.getStringExtra("EXTRA_DATA"))
        // The analytics class writes each event to Logcat under this tag, so ShadowLog can see the
        // screen view.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("screen_name=Launch") })

        splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup()
        val policy = splash!!.get().supportFragmentManager.findFragmentByTag(PolicyFragment.TAG) as PolicyFragment
        assertTrue(policy.dialog!!.isShowing)
    }
}
