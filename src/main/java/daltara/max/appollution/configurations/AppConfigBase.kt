/*
 * Keeps a second set of constant switch values in the companion of a private abstract class, so
 * only code in this file can reach them. Several values are the reverse of AppConfig's, such as
 * user guide, contact us and side menu accessibility.
 */
package daltara.max.appollution.configurations

private abstract class AppConfigBase : IAppConfig {

    companion object : IAppConfig {
        override fun isShowUserGuide(): Boolean = false

        override fun isShowContactUs(): Boolean = true

        override fun isShowAboutUs(): Boolean = true

        override fun isShowWindDir(): Boolean = true

        override fun isShowSideMenuAccessibility(): Boolean = false

        override fun isShowUserGuideSimple(): Boolean = false

        override fun isShowTimeDisplayedByXTime(): Boolean = false
        override fun isShowMyLocationBtn(): Boolean = true

        override fun isShowMapLastUpdate(): Boolean = true

        override fun isShowMapModePopup(): Boolean = true

        override fun isShowShareApp(): Boolean = false
    }
}
