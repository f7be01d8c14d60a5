/*
 * Checks the Index calls against a MockWebServer. The tests cover which endpoint each flavor hits
 * and how answers land on stations and regions. They also cover what comes back on an error
 * status, an empty body, a dropped connection or a flavor without index data. Each test starts a
 * fresh server and points the library at it with a flavor. It then queues canned JSON answers and
 * reads back the recorded requests.
 */
package daltara.max.apiadapter.models

import android.os.Parcel
import com.google.gson.Gson
import daltara.max.apiadapter.EnviApi
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** What an async Index call hands its listener; fails when nothing comes within five seconds. */
internal fun <T> received(call: ((T?) -> Unit) -> Unit): T? {
    // The queue holds one-element lists because LinkedBlockingQueue refuses null and a listener
    // may hand over null. A timeout makes poll return null, which then fails at !!.
    val answers = LinkedBlockingQueue<List<T?>>()
    // The callback may run on another thread or before call returns; either way the answer waits
    // in the queue.
    call { answers.put(listOf(it)) }
    return answers.poll(5, TimeUnit.SECONDS)!![0]
}

@RunWith(RobolectricTestRunner::class)
class IndexTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, port and
     * request log.
     */
    private val server = MockWebServer()
    private val station = Station(7)

    /**
     * Builds one entry's JSON in the shape Gson maps onto IndexDateEntry and WorstIndex. For
     * example, entry(7, 40.0, "green") is station 7 at 40.0, shown green.
     */
    private fun entry(stationId: Int, value: Double, color: String) =
        """{"stationId":$stationId,"dateTime":"2026-12-18T10:00","worstIndex":{"indexValue":$value,"color":"$color"}}"""

    private fun dataSet(vararg entries: String) = """{"indexDateEntryList":[${entries.joinToString(",")}]}"""

    private fun answer(body: String) = server.enqueue(MockResponse().setBody(body))

    /**
     * Re-initialising with this server's URL keeps the flavor and the base URL in step, and
     * ApiClient rebuilds Retrofit when the URL differs.
     */
    private fun useFlavor(flavor: String) = EnviApi.init(flavor, server.url("/").toString())

    private fun region(vararg stations: Station) = Region(3, stations.toList())

    private fun latest(station: Station) = received<IndexDateEntry> { Index(station).getLatest(it) }

    /**
     * Asks for 5 hours back, which the region test sees as hoursBack=5 in the path.
     */
    private fun regionLatest(region: Region) =
        received<Region> { Index(region).getLatestIndexAllByRegionId(region, 5, it) }

    private fun daily(date: java.util.Date) = received<IndexDataSet> { Index(station).getDaily(date, it) }

    @Before
    fun setUp() {
        server.start()
        useFlavor("appollution")
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun getLatestAsksTheFlavorsEndpointAndKeepsTheFirstEntry() {
        // The same two-entry answer is queued for each flavor. One flavor must use the
        // IndexFastService path and the other the Index path.
        for ((flavor, path) in listOf("appollution" to "/IndexFastService/Latest/7", "ESCIL" to "/Index/Latest/7")) {
            useFlavor(flavor)
            answer(dataSet(entry(7, 40.0, "green"), entry(7, 55.0, "yellow")))

            val entry = latest(station)

            assertEquals(path, server.takeRequest().path)
            assertEquals("green", entry!!.worstIndex.color)
            // The returned entry must be the very object now held as the station's latest.
            assertSame(entry, station.indexLatest)
        }
    }

    @Test
    fun regionLatestSpreadsEntriesOverItsStationsByStationId() {
        val untouched = Station(9)
        val region = region(station, Station(8), untouched)
        // Station 7 gets two entries, 10 and then 30, and station 9 gets none. The later entry for
        // 7 must win, and station 9 must stay untouched.
        answer("""{"indexDataSet":${dataSet(entry(7, 10.0, "a"), entry(8, 20.0, "b"), entry(7, 30.0, "c"))},""" +
                """"indexDateEntryRegionLatest":${entry(8, 20.0, "b")}}""")

        assertSame(region, regionLatest(region))

        // The flavor set in setUp uses the IndexFastService path.
        assertEquals("/IndexFastService/Region/3/Latest?hoursBack=5", server.takeRequest().path)
        assertEquals("c", station.indexLatest.worstIndex.color)
        assertEquals("b", region.stationsList[1].indexLatest.worstIndex.color)
        assertNull(untouched.indexLatest)
        assertEquals("b", region.indexDateEntryRegionLatest.worstIndex.color)
        // The answer carries an indexDataSet, yet the region passed in ends up without one; only
        // its stations and latest entry change.
        assertNull(region.indexDataSet)
    }

    @Test
    fun blockingAndObservableRegionLatestSpreadTheEntries() {
        val region = region(station)
        answer("""{"indexDataSet":${dataSet(entry(7, 10.0, "a"))}}""")
        // The blocking call must hand back the region it was given, not a newly parsed one.
        assertSame(region, Index(region).getLatestIndexAllByRegionId(region, 5))
        assertEquals("a", station.indexLatest.worstIndex.color)

        useFlavor("ESCIL")
        answer("""{"indexDataSet":${dataSet(entry(7, 12.0, "b"))}}""")
        assertSame(region, Index(region).getLatestIndexAllByRegionIdObservable(region).toBlocking().value())
        assertEquals("b", station.indexLatest.worstIndex.color)
        // The first recorded request is the blocking one. The second, sent for the other flavor
        // through the observable, must use the Index path and the default 24 hours.
        server.takeRequest()
        assertEquals("/Index/Region/3/Latest?hoursBack=24", server.takeRequest().path)
    }

    @Test
    fun dailySendsTheDateAndKeepsTheDataSetOnTheStation() {
        // Calendar keeps the current time of day, but only year, month and day reach the path,
        // through DateParts.
        val date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5) }.time
        answer(dataSet(entry(7, 10.0, "a"), entry(7, 20.0, "b")))
        answer(dataSet(entry(7, 30.0, "c")))

        // The blocking form returns the station and stores the two-entry set. The async form then
        // replaces it with the one-entry set and hands that same object to the listener.
        assertSame(station, Index(station).getDaily(station, date))
        assertEquals(2, station.indexDataSet.indexDateEntryList.size)
        val received = daily(date)
        assertSame(station.indexDataSet, received)
        assertEquals("c", station.indexDataSet.indexDateEntryList[0].worstIndex.color)
        // The first recorded request, from the blocking call, must carry the date in yyyy-MM-dd
        // form.
        assertEquals("/IndexFastService/Daily/7/2026-03-05", server.takeRequest().path)
    }

    @Test
    fun lowerIndexColorSkipsStationsWithoutAValue() {
        fun stationWith(value: Double, color: String) =
            Station(1).apply { indexLatest = Gson().fromJson(entry(1, value, color), IndexDateEntry::class.java) }
        val forty = stationWith(40.0, "orange")
        val none = stationWith(-9999.0, "grey")
        val twentyFive = stationWith(25.0, "green")

        // The stations at 40 and 25 count, while the -9999 station and the one with no entry are
        // skipped. The lowest value, 25, therefore gives green. With no station left, the result
        // is white.
        assertEquals("green", Index.getLowerIndexColor(listOf(forty, none, Station(2), twentyFive)))
        assertEquals("white", Index.getLowerIndexColor(listOf(none)))
        assertEquals("white", Index.getLowerIndexColor(emptyList()))
    }

    @Test
    fun indexReadFromAParcelFetchesForItsStation() {
        val parcel = Parcel.obtain()
        // The restored copy must still fetch for station 42, which the request path checks.
        parcel.writeParcelable(Index(Station(42)), 0)
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<Index>(Index::class.java.classLoader)!!
        answer(dataSet(entry(42, 10.0, "a")))

        assertEquals(42, received<IndexDateEntry> { restored.getLatest(it) }!!.stationId)
        assertEquals("/IndexFastService/Latest/42", server.takeRequest().path)
    }

    @Test
    fun flavorWithoutIndexMakesNoRequest() {
        // For this flavor, each call returns null, or the unchanged region for the observable, and
        // the server sees no request.
        useFlavor("Bangkok")
        val region = region(station)

        assertNull(latest(station))
        assertNull(regionLatest(region))
        assertNull(Index(region).getLatestIndexAllByRegionId(region, 5))
        assertSame(region, Index(region).getLatestIndexAllByRegionIdObservable(region).toBlocking().value())
        assertNull(Index(station).getDaily(station, java.util.Date()))
        assertNull(daily(java.util.Date()))
        assertEquals(0, server.requestCount)
    }

    @Test
    fun errorStatusGivesNullAndLeavesTheStation() {
        // Five 500 answers are queued, one for each call below that reaches the server.
        repeat(5) { server.enqueue(MockResponse().setResponseCode(500).setBody("down")) }
        val region = region(station)

        assertNull(latest(station))
        assertNull(regionLatest(region))
        assertNull(Index(region).getLatestIndexAllByRegionId(region, 5))
        assertNull(daily(java.util.Date()))
        // On an error, the blocking daily call still returns the station while the others give
        // null, and the station keeps no data set.
        assertSame(station, Index(station).getDaily(station, java.util.Date()))
        assertNull(station.indexDataSet)
    }

    @Test
    fun emptyBodyGivesNullForAStationAndTheRegionAsIs() {
        // Three 204 answers are queued for the three calls before the empty list. With no body to
        // parse, the station call gives null and the region calls return the region as given.
        repeat(3) { server.enqueue(MockResponse().setResponseCode(204)) }
        val region = region(station)

        assertNull(latest(station))
        assertSame(region, regionLatest(region))
        assertSame(region, Index(region).getLatestIndexAllByRegionId(region, 5))
        // An answer with an empty list also gives null and leaves the station without a latest
        // entry.
        answer(dataSet())
        assertNull(latest(station))
        assertNull(station.indexLatest)
    }

    @Test
    fun transportFailureGivesNullOrTheUnchangedRegion() {
        // DISCONNECT_AT_START drops each of the four connections before any answer, so the client
        // sees an IOException.
        repeat(4) { server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)) }
        val region = region(station)

        assertNull(latest(station))
        // After a dropped connection, the async region call hands back the region unchanged, while
        // the blocking one returns null.
        assertSame(region, regionLatest(region))
        assertNull(Index(region).getLatestIndexAllByRegionId(region, 5))
        assertNull(daily(java.util.Date()))
    }
}
