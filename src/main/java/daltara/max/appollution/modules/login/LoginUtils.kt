package daltara.max.appollution.modules.login

import android.content.Context
import android.content.SharedPreferences

/** What the login form remembers for the next start, kept in the app's private preferences. */
object LoginUtils {
    private const val PREFERENCES = "login"
    private const val KEY_REMEMBER_ME = "remember_me"
    private const val KEY_CREDENTIALS = "credentials"

    fun isUserClickedRememberMe(context: Context): Boolean =
        preferences(context).getBoolean(KEY_REMEMBER_ME, false)

    /** The credentials as stored, still encrypted. */
    fun getUserCredentials(context: Context): String? =
        preferences(context).getString(KEY_CREDENTIALS, null)

    fun saveUserCredentials(context: Context, encryptedCredentials: String) {
        preferences(context).edit()
            .putBoolean(KEY_REMEMBER_ME, true)
            .putString(KEY_CREDENTIALS, encryptedCredentials)
            .apply()
    }

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}
