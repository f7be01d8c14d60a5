/*
 * Checks under Robolectric the three mode menus that AppConfig builds for a PollutantModeDrawMap:
 * pollutants in a fixed order, an index menu that puts a general entry first and derives the other
 * ids from the pollutant ids, and a fixed list of weather measures.
 */
package daltara.max.appollution.configurations

import daltara.max.appollution.models.Madad
import daltara.max.appollution.models.PollutantModeDrawMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    @Test
    fun modeMenusGiveTheirIdsAndLabels() {
        val mode = PollutantModeDrawMap()
        val pollutants = listOf(
            Madad(2, "O3"), Madad(21, "PM2.5"), Madad(22, "PM10"),
            Madad(3, "CO"), Madad(4, "SO2"), Madad(1, "NO2")
        )

        assertEquals(pollutants, AppConfig.getPollutantsModeMenu(mode))
        // Each index id is the pollutant id with the digits 321 appended, so O3 with id 2 becomes
        // 2321 and PM2.5 with id 21 becomes 21321. The general entry keeps 321 and has an extra
        // empty third argument.
        assertEquals(
            listOf(Madad(321, "General index", "")) + pollutants.map { Madad("${it.id}321".toInt(), it.name) },
            AppConfig.getIndexModeMenu(mode)
        )
        assertEquals(
            listOf(
                Madad(15, "Temperature"), Madad(19, "Wind speed"), Madad(37, "Rain"),
                Madad(18, "Relative humidity"), Madad(38, "Solar radiation"),
                Madad(36, "Barometric pressure"), Madad(20, "Wind direction")
            ),
            AppConfig.getMeteoModeMenu(mode)
        )
    }
}
