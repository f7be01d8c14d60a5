/*
 * Walks the app's start in Robolectric as a chain of activities. Each started activity is built
 * and shown in turn until none is started, and each screen is printed and drawn to a PNG. When a
 * user name is given, the login form met on the way is filled from system properties and
 * submitted. If that leaves remember-me set, the whole start runs again.
 */
package daltara.max.appollution

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import daltara.max.appollution.modules.launch.LaunchActivity
import daltara.max.appollution.modules.login.LoginUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start, left out of the normal test run: starts LaunchActivity as Android would, follows each
 * activity it starts and, for each screen, prints its visible texts and dialogs and writes
 * target/<Activity>.png.  mvn -B clean test -Dtest=AppStartExample [-Dflavor=ESCIL]
 * On the login screen, -Duser=NAME -Dpassword=PW [-Dremember=true] are typed into the form and sent
 * to the server at api_url; a remembered login starts the app once more, -Drestart.after=SECONDS later.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartExample {

    /**
     * Collects texts depth-first from shown views only. An empty TextView falls back to its hint,
     * and empty results are dropped, so a blank field hinted "Password" yields "Password".
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A dialog's context may be wrapped, so base contexts are unwrapped until an Activity or a
     * non-wrapper is reached.
     */
    private fun activityOf(dialog: Dialog): Context {
        var context = dialog.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context
    }

    private fun show(activity: Activity) {
        // ShadowDialog remembers dialogs from every activity of the run, so only those still
        // showing over this activity are printed and drawn.
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing && activityOf(it) == activity }
        println("== " + activity.javaClass.simpleName + if (activity.isFinishing) " (finishing)" else "")
        println("   texts: " + texts(activity.window.decorView))
        dialogs.forEach { println("   dialog: " + texts(it.window!!.decorView)) }

        val screen = activity.window.decorView
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        for (dialog in dialogs) {
            val view = dialog.window!!.decorView
            canvas.save()
            // Each dialog is centered on the screen. For example, a 300-pixel-wide dialog on the
            // 720-pixel xhdpi screen starts at x 210.
            canvas.translate((screen.width - view.width) / 2f, (screen.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        // An activity shown twice, as around login, overwrites its earlier picture.
        val file = File("target/${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: $file")
    }

    private fun logIn(activity: Activity) {
        activity.findViewById<EditText>(R.id.etUserName).setText(System.getProperty("user"))
        activity.findViewById<EditText>(R.id.etPassword).setText(System.getProperty("password"))
        // toBoolean on a missing property gives false, so without -Dremember the box stays
        // unchecked.
        activity.findViewById<CheckBox>(R.id.cbRememberMe).isChecked = System.getProperty("remember").toBoolean()
        println("   typed user ${System.getProperty("user")} and tapped " + activity.getString(R.string.login_button))
        // The click runs LoginFragment's handler, which waits for the server before returning, so
        // any toast already exists on the next line.
        activity.findViewById<View>(R.id.btLogin).performClick()
        ShadowToast.getTextOfLatestToast()?.let { println("   toast: $it") }
    }

    private fun startApp(typeLogin: Boolean) {
        // setup drives the first activity through create, start and resume until it is visible.
        val controllers = mutableListOf<ActivityController<out Activity>>(Robolectric.buildActivity(LaunchActivity::class.java).setup())
        while (true) {
            val activity = controllers.last().get()
            // Idling the main looper runs posted work, such as fragment transactions, before the
            // screen is read.
            shadowOf(Looper.getMainLooper()).idle()
            show(activity)
            // The form is filled only when its login button is actually shown on this screen.
            if (typeLogin && activity.findViewById<View>(R.id.btLogin)?.isShown == true) {
                logIn(activity)
                // A successful login may finish the activity; otherwise the form is shown again
                // with its result.
                if (!activity.isFinishing) show(activity)
            }
            // The loop ends when the activity started nothing, or only an intent without an
            // explicit component that Class.forName could resolve.
            val next = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null } ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            // The started intent is passed on, so the next activity sees the extras it was started
            // with.
            controllers += Robolectric.buildActivity(type, next).setup()
        }
        // Teardown runs in start order, after every screen has been shown.
        controllers.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun start() {
        // Login is typed only when -Duser is set.
        startApp(System.getProperty("user") != null)
        // This reads the preferences the login saved to. Robolectric creates the application
        // before the test, so appContext is already set.
        if (LoginUtils.isUserClickedRememberMe(ApplicationMy.appContext)) {
            val seconds = Integer.getInteger("restart.after", 0)
            println("== next start in $seconds s")
            // Waits the given seconds, 0 by default, between the two starts.
            Thread.sleep(seconds * 1000L)
            // The second start types nothing, showing where the remembered login leads.
            startApp(false)
        }
    }
}
