/*
 * Exercises the policy dialog fragment inside a splash screen activity under Robolectric. The
 * start helper builds the activity, optionally with a saved-state bundle. It then idles the main
 * looper so that pending fragment transactions have run before the fragment is looked up by its
 * tag. The tests cover dismissing the dialog with either button, ignoring a second show while one
 * is up, and how showPolicyFragment treats the back stack.
 */
package daltara.max.appollution.modules.policy

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import daltara.max.appollution.R
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PolicyFragmentTest {
    private lateinit var splash: ActivityController<SplashScreenActivity>

    private val fragmentManager: FragmentManager get() = splash.get().supportFragmentManager

    /**
     * Gives null when no fragment carries the tag, for example once a dismissed dialog has been
     * removed.
     */
    private fun policy() = fragmentManager.findFragmentByTag(PolicyFragment.TAG) as PolicyFragment?

    private fun start(savedInstanceState: Bundle? = null) {
        splash = Robolectric.buildActivity(SplashScreenActivity::class.java)
        // With a bundle, setup also restores the activity from that state. The two back-stack
        // tests pass an empty bundle.
        if (savedInstanceState == null) splash.setup() else splash.setup(savedInstanceState)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        splash.destroy()
    }

    @Test
    fun continueDismissesTheShownPolicy() {
        start()
        val dialog = policy()!!.dialog!!
        assertEquals(
            splash.get().getString(R.string.policy_description),
            dialog.findViewById<TextView>(R.id.tvPolicyDescription).text.toString()
        )
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("screen_name=Policy") })

        dialog.findViewById<TextView>(R.id.btContinue).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        // Dismissing must remove the fragment as well as hide its dialog.
        assertNull(policy())
    }

    @Test
    fun closeButtonDismissesThePolicy() {
        start()
        val dialog = policy()!!.dialog!!

        dialog.findViewById<View>(R.id.imgBtnClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
    }

    @Test
    fun secondShowWhileOneIsShownIsIgnored() {
        start()

        // Uses a different tag, so the second fragment could be found if it had been added.
        PolicyFragment.newInstance().show(fragmentManager, "second")
        shadowOf(Looper.getMainLooper()).idle()

        // Null means the second show never added a fragment while the first dialog was up.
        assertNull(fragmentManager.findFragmentByTag("second"))
    }

    @Test
    fun showPolicyFragmentClearsABackStackOfTwoAndShowsOneDialog() {
        start(Bundle())
        for (name in listOf("first", "second")) {
            fragmentManager.beginTransaction().add(Fragment(), name).addToBackStack(name).commit()
            // Each commit is executed at once, so both entries are on the back stack before
            // showPolicyFragment runs.
            fragmentManager.executePendingTransactions()
        }

        PolicyFragment.showPolicyFragment(fragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        // Both entries must have been popped, and one policy dialog must be showing.
        assertEquals(0, fragmentManager.backStackEntryCount)
        assertTrue(policy()!!.dialog!!.isShowing)
    }

    @Test
    fun showPolicyFragmentWithBackStackBringsTheTaggedFragmentBackIntoContentFrame() {
        start(Bundle())
        val tagged = PolicyFragment.newInstance()
        // commitNow places the tagged fragment in content_frame at once. The replace that follows
        // goes onto the back stack under the name other.
        fragmentManager.beginTransaction().add(R.id.content_frame, tagged, PolicyFragment.TAG).commitNow()
        fragmentManager.beginTransaction().replace(R.id.content_frame, Fragment()).addToBackStack("other").commit()
        // Called twice, to check that repeating the call still leaves the same tagged instance in
        // content_frame.
        repeat(2) {
            PolicyFragment.showPolicyFragment(fragmentManager, true)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertSame(tagged, fragmentManager.findFragmentById(R.id.content_frame))
        // The second back stack entry must be named with the policy tag.
        assertEquals(PolicyFragment.TAG, fragmentManager.getBackStackEntryAt(1).name)
    }
}
