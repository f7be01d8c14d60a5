/*
 * At process start, keeps the application context for code that has none and points the API
 * library at this build's flavor and server URL.
 */
package daltara.max.appollution

import android.app.Application
import android.content.Context
import daltara.max.apiadapter.EnviApi

class ApplicationMy : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        EnviApi.init(BuildConfig.FLAVOR, getString(R.string.api_url))
    }

    companion object {
        lateinit var appContext: Context
    }
}
