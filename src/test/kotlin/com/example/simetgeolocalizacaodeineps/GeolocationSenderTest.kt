/*
 * Runs the send flow end to end. Rows are stored through the app's DAO, GeolocationSenderActivity
 * posts them to an HTTP collector, and the test checks three things: the status the screen shows,
 * what the collector received, and what the DAO still reports as pending. The collector URL is
 * passed in the simet.api.url system property, which is set before the activity starts. tearDown
 * restores the property's earlier value, stops any collector process it started and stops Koin, so
 * each test starts a fresh app.
 */
package com.example.simetgeolocalizacaodeineps

import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.example.simetgeolocalizacaodeineps.model.Geolocalizacao
import com.example.simetgeolocalizacaodeineps.view.GeolocationSenderActivity
import com.example.simetgeolocalizacaodeineps.view.SchooListActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.net.URL

/**
 * The send job against the collector stand-in in stubs/: the one that the system property
 * simet.api.url names when set (as the README runs it), else one that this test starts.
 */
@RunWith(RobolectricTestRunner::class)
class GeolocationSenderTest {
    /**
     * Read when the test instance is created, before any test changes the property, so that
     * tearDown can put it back.
     */
    private val givenUrl: String? = System.getProperty("simet.api.url")
    private var collector: Process? = null

    @After
    fun tearDown() {
        stopKoin()
        collector?.destroy()
        if (givenUrl == null) System.clearProperty("simet.api.url") else System.setProperty("simet.api.url", givenUrl)
    }

    private fun startCollector(): String {
        if (givenUrl != null) return givenUrl
        // The reference is kept so that tearDown can destroy the process.
        val process = ProcessBuilder("python3", "stubs/collector.py", "0").redirectErrorStream(true).start()
        collector = process
        // readLine blocks until the script prints its first line, so the collector has announced
        // itself before the URL is used. The URL is the text after "listening on ".
        val url = process.inputStream.bufferedReader().readLine().substringAfter("listening on ")
        System.setProperty("simet.api.url", url)
        return url
    }

    private fun awaitStatus(activity: GeolocationSenderActivity, status: Int): TextView {
        val text = activity.findViewById<TextView>(R.id.geolocationSenderStatusText)
        // The status text is set from background work, so the main looper is pumped until the text
        // matches. A hidden progress bar then confirms that the job has finished.
        awaitMain { text.text == activity.getString(status) }
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.geolocationSenderProgressBar).visibility)
        return text
    }

    @Test
    fun sendsAllPendingRowsAndMarksThemSent() {
        val url = startCollector()
        storePending("35000011", "33000013")
        // The sender is reached through the list's send button, so the intent under test is the
        // one the app builds.
        val list = Robolectric.buildActivity(SchooListActivity::class.java).setup()
        list.get().findViewById<Button>(R.id.schooListSendButton).performClick()
        val intent = shadowOf(list.get()).nextStartedActivity
        assertEquals(GeolocationSenderActivity::class.java.name, intent.component?.className)

        val sender = Robolectric.buildActivity(GeolocationSenderActivity::class.java, intent).setup().get()
        val status = awaitStatus(sender, R.string.geolocation_sender_success_status)
        // On success the status carries a leading icon, while the failure test expects none.
        assertNotNull(status.compoundDrawables[0])

        // A GET on the measure path returns the posts the collector received as a JSON array, and
        // the last element is the post this send made.
        val last = JsonParser.parseString(URL(url + "geolocation/collector/measure").readText()).asJsonArray.last().asJsonObject
        assertEquals("YOUR_API_KEY", last["apikey"].asString)
        val ids = last["collection"].asJsonObject["geolocations"].asJsonArray.map { it.asJsonObject["id"].asString }
        // Both rows go in one request, in the order they were stored.
        assertEquals(listOf("35000011", "33000013"), ids)

        // After a successful send the DAO reports nothing pending, and pausing and resuming the
        // list reloads it with no rows.
        assertEquals(emptyList<Geolocalizacao>(), offMain { geolocalizacaoDao().getPendingGeolocation() })
        list.pause().resume()
        val listView = list.get().findViewById<ListView>(R.id.schooListView)
        awaitMain { listView.adapter?.count == 0 }
    }

    @Test
    fun serverDownShowsFailureAndKeepsRowsPending() {
        // Binding port 0 and then closing the socket leaves a local port with nothing listening on
        // it, so the send fails to connect.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("simet.api.url", "http://127.0.0.1:$closedPort/")
        storePending("35000011")
        val sender = Robolectric.buildActivity(GeolocationSenderActivity::class.java).setup().get()
        assertNull(awaitStatus(sender, R.string.geolocation_sender_failure_status).compoundDrawables[0])
        // A failed send leaves the row pending.
        assertEquals(listOf("35000011"), offMain { geolocalizacaoDao().getPendingGeolocation() }.map { it.inep })
    }
}
