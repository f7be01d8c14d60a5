/*
 * Drives the login screen of the launch activity under Robolectric against a MockWebServer. setUp
 * points EnviApi at that server, and each test queues status codes before it launches. The login
 * helper fills in the fields and clicks login. A login counts as successful when the activity
 * finishes and starts the splash screen. The tests cover the Hebrew form and its location request,
 * form logins with and without remember-me, a refused login, stored credentials that cannot be
 * used, and the options menu.
 */
package daltara.max.appollution.modules.launch

import android.Manifest
import android.app.AlertDialog
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import daltara.max.apiadapter.EnviApi
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.BuildConfig
import daltara.max.appollution.R
import daltara.max.appollution.modules.login.LoginUtils
import daltara.max.appollution.modules.login.UserValidationHelper
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LaunchEscilTest {
    private val server = MockWebServer()
    /**
     * A getter rather than a stored value, so the context is read again each time it is used.
     */
    private val context get() = ApplicationMy.appContext

    /**
     * Each call queues one response, and MockWebServer serves queued responses in order, one per
     * request. A test needs one for every login request it expects the app to send.
     */
    private fun answer(status: Int) = server.enqueue(MockResponse().setResponseCode(status))

    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    private fun logIn(activity: LaunchActivity, user: String, password: String, rememberMe: Boolean) {
        activity.findViewById<EditText>(R.id.etUserName).setText(user)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.findViewById<CheckBox>(R.id.cbRememberMe).isChecked = rememberMe
        activity.findViewById<TextView>(R.id.btLogin).performClick()
    }

    private fun assertSplashOpened(activity: LaunchActivity) {
        assertTrue(activity.isFinishing)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, intent.component!!.className)
    }

    @Before
    fun setUp() {
        server.start()
        // The server has to be started before its url can be read. EnviApi is pointed at the new
        // port before every test.
        EnviApi.init(BuildConfig.FLAVOR, server.url("/").toString())
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun loginScreenShowsTheFormInHebrewAndAsksForLocation() {
        val activity = launch()

        assertFalse(activity.isFinishing)
        assertTrue(activity.findViewById<TextView>(R.id.btLogin).isShown)
        assertEquals("התחברות", activity.findViewById<TextView>(R.id.btLogin).text.toString())
        assertArrayEquals(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions
        )
    }

    @Test
    fun rememberedFormLoginOpensSplashAndTheNextStartLogsInByItself() {
        // Two answers are queued: one for the form login, and one for the automatic login when the
        // app is launched a second time.
        answer(200)
        answer(200)

        val first = launch()
        logIn(first, "dana", "pass word", true)

        assertSplashOpened(first)
        // takeRequest returns the oldest recorded request. The body is form encoded, so the space
        // in "pass word" arrives as a plus sign.
        val sent = server.takeRequest().body.readUtf8()
        assertEquals("username=dana&password=pass+word", sent)
        // Credentials are stored, since the !! would fail on null, but the stored text must not
        // contain the plain user name.
        assertFalse(LoginUtils.getUserCredentials(context)!!.contains("dana"))
        assertSplashOpened(launch())
        // The second launch has nothing typed in, yet it must send the same body as the first.
        // This shows that the stored value is turned back into the original form body.
        assertEquals(sent, server.takeRequest().body.readUtf8())
    }

    @Test
    fun formLoginWithoutRememberMeStoresNothing() {
        answer(200)
        val activity = launch()

        logIn(activity, "dana", "secret", false)

        assertSplashOpened(activity)
        assertFalse(LoginUtils.isUserClickedRememberMe(context))
        assertNull(LoginUtils.getUserCredentials(context))
    }

    @Test
    fun refusedFormLoginStaysOnTheForm() {
        answer(401)
        val activity = launch()

        logIn(activity, "dana", "wrong", true)

        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast())
        // Although the box was ticked, a refused login must not leave remember-me set.
        assertFalse(LoginUtils.isUserClickedRememberMe(context))
    }

    @Test
    fun autoLoginThatCannotBeUsedShowsTheAlert() {
        answer(401)
        // Holds the alert from the previous round, so each round can check that its own launch
        // raised a new dialog and did not just find the old one.
        var previous: AlertDialog? = null
        // Encrypted the way the app stores credentials. The last assertion expects the first
        // request the server sees to be this value's plain form. So the empty value and the
        // unencrypted value must fail without sending any request.
        val refused = UserValidationHelper.getInstance(context).encrypt(context, "username=dana&password=old")
        for (stored in listOf("", "not encrypted", refused)) {
            LoginUtils.saveUserCredentials(context, stored)
            val activity = launch()

            val alert = ShadowAlertDialog.getLatestAlertDialog()
            assertNotSame(previous, alert)
            assertTrue(alert.isShowing)
            assertEquals(activity.getString(R.string.login_dialog_msg), shadowOf(alert).message)
            assertFalse(activity.isFinishing)
            previous = alert
        }
        assertEquals("username=dana&password=old", server.takeRequest().body.readUtf8())
    }

    @Test
    fun optionsMenuShowsOnlyMap() {
        val activity = launch()
        // Runs pending main-looper work before and after opening the menu, so the toolbar menu
        // exists and is up to date when it is read.
        shadowOf(Looper.getMainLooper()).idle()
        activity.openOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()

        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Hidden items stay in the menu, so only the visible ones are counted. The check is that
        // exactly the map item is visible.
        val visible = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId }
        assertEquals(listOf(R.id.menu_Map), visible)
    }
}
