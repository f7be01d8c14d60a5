/*
 * Supplies one fixed app configuration through the companion object of AppConfig, which implements
 * IAppConfig. Three methods build the map mode menus as lists of Madad entries, each an id with a
 * localized label, and the remaining methods return constant feature switches. Nothing is stored
 * between calls, and each menu's list order is the order written here.
 */
package daltara.max.appollution.configurations

import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.models.Madad
import daltara.max.appollution.models.PollutantModeDrawMap

class AppConfig {

    /**
     * Since this object is not abstract, any IAppConfig member it does not override, such as
     * isShowAboutUs, must already have a body in IAppConfig.
     */
    companion object : IAppConfig {

        /**
         * Puts the overall index entry first, then the six pollutants in the same order as
         * getPollutantsModeMenu; the pollutantModeDrawMap argument is never read.
         */
        override fun getIndexModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> {
            // Each call returns a new list, so a caller that changes it does not affect later
            // calls.
            val menuItems = ArrayList<Madad>()
            // Only this entry passes a third argument to Madad, and every label is read from
            // string resources through ApplicationMy.appContext when the method runs.
            var item: Madad = Madad(321, ApplicationMy.appContext.getString(R.string.IndexKlali), "")
            menuItems.add(item)
            // Each later id is the matching id from getPollutantsModeMenu with "321" appended,
            // e.g. O3 is 2 there and 2321 here.
            item = Madad(2321, ApplicationMy.appContext.getString(R.string.O3))
            menuItems.add(item)
            item = Madad(21321, ApplicationMy.appContext.getString(R.string.PM25))
            menuItems.add(item)
            item = Madad(22321, ApplicationMy.appContext.getString(R.string.PM10))
            menuItems.add(item)
            item = Madad(3321, ApplicationMy.appContext.getString(R.string.CO))
            menuItems.add(item)
            item = Madad(4321, ApplicationMy.appContext.getString(R.string.SO2))
            menuItems.add(item)
            item = Madad(1321, ApplicationMy.appContext.getString(R.string.NO2))
            menuItems.add(item)
            return menuItems
        }

        /**
         * These ids have no appended suffix, unlike the index menu.
         */
        override fun getMeteoModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> {
            val menuItems = ArrayList<Madad>()
            // The argument is ignored here too, and the ids are not in numeric order: Wind 19
            // comes before Rain 37, which comes before RH 18.
            var item = Madad(15, ApplicationMy.appContext.getString(R.string.Temp))
            menuItems.add(item)
            item = Madad(19, ApplicationMy.appContext.getString(R.string.Wind))
            menuItems.add(item)
            item = Madad(37, ApplicationMy.appContext.getString(R.string.Rain))
            menuItems.add(item)
            item = Madad(18, ApplicationMy.appContext.getString(R.string.RH))
            menuItems.add(item)
            item = Madad(38, ApplicationMy.appContext.getString(R.string.GSR_solar))
            menuItems.add(item)
            item = Madad(36, ApplicationMy.appContext.getString(R.string.BP_lahatc))
            menuItems.add(item)
            item = Madad(20, ApplicationMy.appContext.getString(R.string.WD))
            menuItems.add(item)
            return menuItems
        }

        /**
         * These ids are the bases of the index menu ids, so changing one here breaks that match
         * unless the index id changes with it.
         */
        override fun getPollutantsModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> {
            val menuItems = ArrayList<Madad>()
            var item = Madad(2, ApplicationMy.appContext.getString(R.string.O3))
            menuItems.add(item)
            item = Madad(21, ApplicationMy.appContext.getString(R.string.PM25))
            menuItems.add(item)
            item = Madad(22, ApplicationMy.appContext.getString(R.string.PM10))
            menuItems.add(item)
            item = Madad(3, ApplicationMy.appContext.getString(R.string.CO))
            menuItems.add(item)
            item = Madad(4, ApplicationMy.appContext.getString(R.string.SO2))
            menuItems.add(item)
            item = Madad(1, ApplicationMy.appContext.getString(R.string.NO2))
            menuItems.add(item)
            return menuItems
        }

        /***************************
         * Date-time format option
         */
        override fun isDataTimeFormatOption(): Boolean {
            return true
        }

        /***************************
         *  Show reports
         */
        override fun isShowReports(): Boolean {
            return true
        }

        /**
         * Contact us
         */
        override fun isShowContactUs(): Boolean {
            // Returns false, while AppConfigBase's companion returns true.
            return false
        }

        /**
         * Menu user guide
         */
        override fun isShowUserGuide(): Boolean {
            // Returns true, while AppConfigBase's companion returns false.
            return true
        }

        /**
         * show not-Valid monitors
         */
        override fun isShowNotValidMonitors(): Boolean {
            return true
        }

        /*******************************
         * new dashboard
         */
        override fun isUseNewDashboard(): Boolean {
            return true
        }

        override fun isUseFactorRanges_isMergePollutantsInfo(): Boolean {
            return false
        }

        /**
         * Returns true, the opposite of AppConfigBase's value.
         */
        override fun isShowSideMenuAccessibility(): Boolean {
            return true
        }

        /********************************
         * location option when starting the app
         */
        override fun isLocationStartOption(): Boolean {
            return false
        }

        override fun isTimeEndingDataTimePresentation(): Boolean {
            return false
        }
    }
}
