/*
 * Shows the splash layout and, on a fresh start only, opens the policy dialog.
 */
package daltara.max.appollution.modules.splashScreen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import daltara.max.appollution.R
import daltara.max.appollution.modules.policy.PolicyFragment

class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        // A null bundle means a fresh start. After recreation, the fragment manager restores the
        // dialog itself.
        if (savedInstanceState == null) {
            PolicyFragment.showPolicyFragmentDialog(supportFragmentManager)
        }
    }
}
