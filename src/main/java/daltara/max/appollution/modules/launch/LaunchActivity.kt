/*
 * Acts as the app's entry screen. For the ESCIL flavor, attachBaseContext switches to the "iw"
 * locale and onCreate draws the login backgrounds. It then either shows the login fragment or
 * first tries an automatic login with stored, decrypted credentials. Other flavors go straight to
 * SplashScreenActivity. The login fragment reports back through onLoginFragmentInteraction, the
 * path in this class that opens the splash screen and finishes this activity. If auto-login fails
 * at any step, alertUser shows a dialog while the login fragment built by initializeLogin stays on
 * screen.
 */
package daltara.max.appollution.modules.launch

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import daltara.max.appollution.BuildConfig
import daltara.max.appollution.R
import daltara.max.appollution.modules.analytics.AnalyticsType
import daltara.max.appollution.modules.analytics.FirebaseAnalyticsManager
import daltara.max.appollution.modules.login.LoginFragment
import daltara.max.appollution.modules.login.LoginUtils
import daltara.max.appollution.modules.login.UserValidationHelper
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity
import java.util.Locale

class LaunchActivity : AppCompatActivity(), LoginFragment.OnLoginFragmentInteractionListener {

    /**
     * Assigned only inside initializeAutoLogin, and only when stored credentials exist. Because it
     * is lateinit, reading it on any other path throws UninitializedPropertyAccessException.
     */
    lateinit var userValidationHelper: UserValidationHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // setDefaultNightMode is app-wide, so light mode is forced for every activity, not only
        // this one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        FirebaseAnalyticsManager.logEvent(AnalyticsType.Screen.Launch, this)

        // Only the ESCIL flavor shows a login. Other flavors are treated as already logged in and
        // are sent straight on through onLoginFragmentInteraction(true).
        if(BuildConfig.FLAVOR == "ESCIL") {
            val llLaunch: CoordinatorLayout = findViewById(R.id.launch_activity)

            val rlTransparentBackground = findViewById<RelativeLayout>(R.id.login_transparent_background)

            // The screenshot drawable is set on the overlay only on API 23 and above. Below that,
            // the overlay keeps the background from its layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rlTransparentBackground.setBackgroundResource(R.drawable.description_screenshot)
            }
            llLaunch.setBackgroundResource(R.drawable.login_background)
            /**
             * Check whether the user chose "Remember me" before trying to log in automatically.
             * If not, show the regular login screen.
             * If so and the login returns 200, skip to the main activity.
             */
            if (LoginUtils.isUserClickedRememberMe(applicationContext)) {
                initializeAutoLogin()
            } else {
                initializeLogin()
            }
        }
        else
            onLoginFragmentInteraction(true)

    }

    /**
     * User clicked on Remember me checkbox.
     * We will try to log the user back to the server
     */
    private fun initializeAutoLogin() {
        // The login UI is built before the attempt, so the fragment and the permission prompt are
        // in place whatever the outcome. On success, onLoginFragmentInteraction finishes this
        // activity over them.
        initializeLogin()
        // If the user decides to automatically log-in then we will perform the following operations:
        val userCredentials = LoginUtils.getUserCredentials(applicationContext)

        // Three failure paths lead to the same alert: no stored credentials, an empty string, or a
        // null result from decrypt.
        if (userCredentials != null && userCredentials.isNotEmpty()) {
            // Credential values have been retrieved successfully.
            userValidationHelper = UserValidationHelper.getInstance(applicationContext)

            val decryptedString = userValidationHelper.decrypt(
                    applicationContext,
                    userCredentials
            )

            if (decryptedString != null) {
                // Only a status of exactly 200 counts as success. Any other code, for example 401,
                // falls through to alertUser and leaves the user on the login form.
                if (LoginFragment.loginUser(applicationContext, decryptedString) == 200) {
                    onLoginFragmentInteraction(true)//using as on login click on login Fragment
                } else {
                    alertUser()
                }
            } else {
                alertUser()
            }
        } else {
            alertUser()
        }
    }

    /**
     * Builds a non-cancelable dialog whose only button just dismisses it. No other action follows,
     * so the login fragment underneath remains the way forward.
     */
    private fun alertUser() {
        val alertDialogTitle = getString(R.string.login_dialog_title)
        val alertDialogMessage = getString(R.string.login_dialog_msg)

        val builder = AlertDialog.Builder(this)
        builder.setMessage(alertDialogMessage)
                .setCancelable(false).setPositiveButton(getString(R.string.login_dialog_approve),
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })

        val dialog = builder.create()
        dialog.setTitle(alertDialogTitle)
        dialog.show()
    }

    /**
     * Sets up the login screen: a half-transparent overlay made visible, a white toolbar with a
     * menu icon and an empty title, and the login fragment with this activity as its listener. It
     * is called both for a plain login and at the start of auto-login.
     */
    fun initializeLogin(){
        val llLaunch: CoordinatorLayout = findViewById(R.id.launch_activity)
        val rlTransparentBackground: RelativeLayout = findViewById(R.id.login_transparent_background)
        llLaunch.setBackgroundResource(R.drawable.login_background)
        rlTransparentBackground.alpha = 0.5F
        rlTransparentBackground.visibility = View.VISIBLE
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.menu)
        setSupportActionBar(toolbar)
        toolbar.inflateMenu(R.menu.option_menu)
        toolbar.setBackgroundColor(resources.getColor(R.color.white))
        // supportActionBar is non-null here because setSupportActionBar was called with the
        // toolbar just above.
        supportActionBar!!.setTitle("")

        LoginFragment.showFragment(applicationContext, this.supportFragmentManager, this)

        /**
         * We need to check The location permission when we first enter the application.
         */
        val permission = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
        )

        // The prompt appears only while fine location is not granted, so a user who already
        // granted it sees no dialog.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                33
            )
        }
    }

    /**
     * Runs before onCreate, so the locale must be swapped on the base context here for resources
     * to resolve in "iw". newBase is asserted non-null on that path.
     */
    override fun attachBaseContext(newBase: Context?) {
        if(BuildConfig.FLAVOR == "ESCIL") {
            val newLocale = Locale("iw")
            val context = ContextUtils.updateLocale(newBase!!, newLocale)
            super.attachBaseContext(context)
        }else{
            super.attachBaseContext(newBase)
        }
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalyticsManager.logEvent(AnalyticsType.Screen.Launch, this)
    }

    /**
     * Called by LoginFragment and also directly from onCreate and initializeAutoLogin. It passes
     * "EXTRA_DATA" = "explicitly" to SplashScreenActivity, and finish() keeps Back from returning
     * to the login screen. A false value does nothing.
     */
    override fun onLoginFragmentInteraction(isLogged: Boolean) {
        if (isLogged) {
            val intent = Intent(this, SplashScreenActivity::class.java)
            intent.putExtra("EXTRA_DATA", "explicitly")
            startActivity(intent)
            finish()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (BuildConfig.FLAVOR == "ESCIL") {
            val stringBuilder: java.lang.StringBuilder = StringBuilder("Menu: ")
            val size: Int = menu!!.size()
            for (i in 0 until size) {
                val item: MenuItem = menu.getItem(i)
                stringBuilder.append(item.title)
                stringBuilder.append("  --  ")
            }

            // option_menu is inflated only into a menu that does not hold it yet, so items do not
            // pile up when the menu is prepared again.
            if (menu.findItem(R.id.menu_Map) == null) menuInflater.inflate(R.menu.option_menu, menu)
            //Make hidden non-mandatory menu Items.
            val menuActStations: MenuItem = menu.findItem(R.id.menu_StationFav)
            // menu_StationFav and menu_MyStations are read without null checks, so option_menu
            // must contain both. The other items are looked up null-safely.
            menuActStations.setVisible(false)
            val menuActSensors: MenuItem = menu.findItem(R.id.menu_MyStations)
            menuActSensors.setVisible(false)
            val menuList = menu.findItem(R.id.menu_List)
            menuList?.setVisible(false)
            val menuMap = menu.findItem(R.id.menu_Map)
            // Of the items handled here, only the map entry is left visible in the ESCIL launch
            // menu.
            menuMap?.setVisible(true)
            val menuReports = menu.findItem(R.id.menu_Reports)
            menuReports?.setVisible(false)
            val menuMessages = menu.findItem(R.id.menu_Messages)
            menuMessages?.setVisible(false)
        }

        return super.onPrepareOptionsMenu(menu)
    }

}
