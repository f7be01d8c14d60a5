package daltara.max.appollution.modules.launch

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object ContextUtils {

    /** A context whose resources resolve in the given locale. */
    fun updateLocale(context: Context, locale: Locale): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
