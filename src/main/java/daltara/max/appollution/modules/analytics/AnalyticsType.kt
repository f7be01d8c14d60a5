/*
 * Names the screens whose views are reported as analytics events.
 */
package daltara.max.appollution.modules.analytics

class AnalyticsType {
    enum class Screen { Launch, Policy }
}
