/*
 * Shows the login form, checks the typed credentials with the server and, if they are accepted,
 * optionally stores them encrypted before telling the listener. showFragment is the way in: it
 * creates the fragment, attaches the listener and places it in login_container. A tap on the
 * button builds a form-encoded body, hands it to loginUser and acts on the returned HTTP status.
 */
package daltara.max.appollution.modules.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import daltara.max.apiadapter.network.ApiClient
import daltara.max.appollution.R
import daltara.max.appollution.utils.LogUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.IOException
import java.net.URLEncoder
import kotlin.concurrent.thread

/** Login form: user name, password and "remember me". */
class LoginFragment : Fragment() {
    /**
     * Only showFragment sets this. While it is null, the success call in the click handler does
     * nothing.
     */
    private var listener: OnLoginFragmentInteractionListener? = null

    interface OnLoginFragmentInteractionListener {
        fun onLoginFragmentInteraction(isLogged: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        val etUserName = view.findViewById<EditText>(R.id.etUserName)
        val etPassword = view.findViewById<EditText>(R.id.etPassword)
        val cbRememberMe = view.findViewById<CheckBox>(R.id.cbRememberMe)
        view.findViewById<View>(R.id.btLogin).setOnClickListener {
            val context = requireContext()
            // URLEncoder escapes spaces, '&' and '=' in each field. For example, user "a b" with
            // password "x&y" gives username=a+b&password=x%26y.
            val credentials = "username=" + URLEncoder.encode(etUserName.text.toString(), "UTF-8") +
                    "&password=" + URLEncoder.encode(etPassword.text.toString(), "UTF-8")
            // Only 200 counts as success. Any other code, including 0 for an unreachable server,
            // shows the failure toast.
            if (loginUser(context, credentials) == 200) {
                // With the box checked, the same encoded string is encrypted and saved, and saving
                // also sets the remember-me flag that LoginUtils reports.
                if (cbRememberMe.isChecked) {
                    val helper = UserValidationHelper.getInstance(context)
                    LoginUtils.saveUserCredentials(context, helper.encrypt(context, credentials))
                }
                listener?.onLoginFragmentInteraction(true)
            } else {
                Toast.makeText(context, R.string.login_failed, Toast.LENGTH_LONG).show()
            }
        }
        return view
    }

    companion object {
        /**
         * This is the content type the body is sent with, and it must match the form-encoded
         * string built on click.
         */
        private val FORM = MediaType.get("application/x-www-form-urlencoded")

        fun showFragment(context: Context, fragmentManager: FragmentManager, listener: OnLoginFragmentInteractionListener) {
            val fragment = LoginFragment()
            fragment.listener = listener
            fragmentManager.beginTransaction().replace(R.id.login_container, fragment).commit()
        }

        /**
         * Posts the form-encoded credentials to the login endpoint and returns the HTTP status, or 0
         * when the server can't be reached. The request runs on its own thread; the caller waits.
         */
        fun loginUser(context: Context, credentials: String): Int {
            var status = 0
            // Android refuses network I/O on the main thread, so the request runs on a worker
            // thread. join makes the status written there visible here before it is returned.
            thread {
                try {
                    // execute returns any HTTP answer, so 401 or 500 come back as their codes.
                    // Only an IOException leaves status at 0.
                    status = ApiClient.getApi().login(RequestBody.create(FORM, credentials)).execute().code()
                } catch (e: IOException) {
                    LogUtil.e("loginUser " + e.message)
                }
            }.join()
            return status
        }
    }
}
