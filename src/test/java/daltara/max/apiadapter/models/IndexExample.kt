/*
 * Runs each Index call once against a live server and prints what comes back. It covers a
 * station's latest entry and a region's latest through a callback, a blocking call and a Single.
 * It also covers the lowest index colour among the region's stations and a station's daily entries
 * both ways. Finally it passes an Index through a Parcel and fetches through the copy. -Dstations
 * must be set, since getProperty returns null before split.
 */
package daltara.max.apiadapter.models

import android.os.Parcel
import daltara.max.apiadapter.EnviApi
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Library example, left out of the normal test run: calls each Index method against the API server
 * at the app's api_url setting (start the stand-in of stubs/server first) and prints the answers.
 *   mvn -B test -Dtest=IndexExample -Dstation=7 -Dregion=3 -Dstations=7,8 [-Ddate=2026-12-17]
 */
@RunWith(RobolectricTestRunner::class)
class IndexExample {

    /**
     * Formats an entry as value (colour) at time, e.g. "40.0 (green) at" followed by its time, and
     * prints "none" for a null entry.
     */
    private fun describe(entry: IndexDateEntry?) =
        entry?.let { "${it.worstIndex.indexValue} (${it.worstIndex.color}) at ${it.dateTime}" } ?: "none"

    private fun printRegion(how: String, region: Region?) {
        println("Region latest, $how: " + describe(region?.indexDateEntryRegionLatest))
        // Each station's latest entry is read after the call, so this shows which stations the
        // answer filled.
        region?.stationsList?.forEach { println("  station ${it.stationId}: " + describe(it.indexLatest)) }
    }

    @Test
    fun run() {
        val station = Station(Integer.getInteger("station"))
        println("Station ${station.stationId} latest: " + describe(received { Index(station).getLatest(it) }))

        val stations = System.getProperty("stations").split(",").map { Station(it.trim().toInt()) }
        val region = Region(Integer.getInteger("region"), stations)
        // This is the library's 24-hour default, so all three region calls ask for the same
        // window; the observable form takes no hours argument.
        val hoursBack = EnviApi.getHoursBackLatestData_IndexStation()
        printRegion("async", received { Index(region).getLatestIndexAllByRegionId(region, hoursBack, it) })
        printRegion("blocking", Index(region).getLatestIndexAllByRegionId(region, hoursBack))
        // toBlocking().value() waits for the Single and throws if it fails.
        printRegion("observable", Index(region).getLatestIndexAllByRegionIdObservable(region).toBlocking().value())
        println("Lowest index colour of the region: " + Index.getLowerIndexColor(stations))

        // Without -Ddate, the daily calls ask for today in the JVM's time zone.
        val date = System.getProperty("date")?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it) } ?: Date()
        println("Station ${station.stationId} on ${DateParts(date)}, blocking:")
        Index(station).getDaily(station, date).indexDataSet?.indexDateEntryList?.forEach { println("  " + describe(it)) }
        println("Station ${station.stationId} on ${DateParts(date)}, async:")
        received<IndexDataSet> { Index(station).getDaily(date, it) }?.indexDateEntryList?.forEach { println("  " + describe(it)) }

        // Writing and then reading from position 0 simulates handing the Index to another
        // component, and the restored copy fetches on its own.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(Index(station), 0)
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<Index>(Index::class.java.classLoader)!!
        println("Latest through an Index read back from a Parcel: " + describe(received { restored.getLatest(it) }))
    }
}
