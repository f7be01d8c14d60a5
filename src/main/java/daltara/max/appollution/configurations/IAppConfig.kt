/*
 * Lists what a flavor can switch: three mode menus, whether the policy screen opens at start, and
 * a set of feature flags. Without overrides, the policy screen is on, every menu is empty and
 * every flag is off.
 */
package daltara.max.appollution.configurations

import daltara.max.appollution.models.Madad
import daltara.max.appollution.models.PollutantModeDrawMap

/**
 * What a flavor's configuration answers. Every member has a default, so a configuration overrides
 * only what it changes.
 */
interface IAppConfig {
    /**
     * This is the only member that defaults to true.
     */
    val isShowPolicyFragmentOnAppStart: Boolean get() = true

    /**
     * Each default ignores the map mode argument and returns a new, empty list that the caller may
     * fill or change.
     */
    fun getIndexModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> = ArrayList()
    fun getMeteoModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> = ArrayList()
    fun getPollutantsModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> = ArrayList()

    fun isDataTimeFormatOption(): Boolean = false
    fun isShowReports(): Boolean = false
    fun isShowContactUs(): Boolean = false
    fun isShowUserGuide(): Boolean = false
    fun isShowNotValidMonitors(): Boolean = false
    fun isUseNewDashboard(): Boolean = false
    fun isUseFactorRanges_isMergePollutantsInfo(): Boolean = false
    fun isShowSideMenuAccessibility(): Boolean = false
    fun isLocationStartOption(): Boolean = false
    fun isTimeEndingDataTimePresentation(): Boolean = false
    fun isShowAboutUs(): Boolean = false
    fun isShowWindDir(): Boolean = false
    fun isShowUserGuideSimple(): Boolean = false
    fun isShowTimeDisplayedByXTime(): Boolean = false
    fun isShowMyLocationBtn(): Boolean = false
    fun isShowMapLastUpdate(): Boolean = false
    fun isShowMapModePopup(): Boolean = false
    fun isShowShareApp(): Boolean = false
}
