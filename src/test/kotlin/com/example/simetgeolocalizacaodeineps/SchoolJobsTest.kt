/*
 * Drives the locate, look-up, save and list screens under Robolectric, using the app's Room
 * database as Koin provides it. locate() pushes four fixes straight into the localizer's private
 * LocationCallback. lookUp confirms that fix and types a code into InepInputActivity, and
 * saveSchool answers the confirmation dialog, so each helper builds on the one before. Results are
 * checked on screen, in dialogs and toasts, and through the DAO. awaitMain pumps the main looper
 * while app work finishes on other threads.
 */
package com.example.simetgeolocalizacaodeineps

import android.Manifest
import android.content.DialogInterface
import android.location.Location
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.simetgeolocalizacaodeineps.view.InepInputActivity
import com.example.simetgeolocalizacaodeineps.view.SchooListActivity
import com.example.simetgeolocalizacaodeineps.view.SchoolLocalizerActivity
import com.example.simetgeolocalizacaodeineps.viewModel.SchoolLocalizerViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SchoolJobsTest {
    /**
     * The suffix that the confirmation message for 35000011 is expected to end with.
     */
    private val schoolInfo = "EMEF JOSE DE ALENCAR (São Paulo / São Paulo)"

    @Before
    fun grantLocation() {
        // Fine location is granted before each test, so the activities run as they would once the
        // user has given permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun fix(latitude: Double, longitude: Double, accuracy: Float) =
        Location("fused").also { it.latitude = latitude; it.longitude = longitude; it.accuracy = accuracy }

    /** Feeds four callbacks to the localizer, as the fused provider would; the third is the best. */
    private fun locate(): SchoolLocalizerActivity {
        val activity = Robolectric.buildActivity(SchoolLocalizerActivity::class.java).setup().get()
        // Reflection reaches the private field so that fixes can be delivered without any location
        // provider. Renaming the field breaks every test that calls locate().
        val callback = SchoolLocalizerActivity::class.java.getDeclaredField("locationCallback")
            .apply { isAccessible = true }.get(activity) as LocationCallback
        // Accuracies are 30, 12, 4 and 9 metres. The 4 m fix at -23.55, -46.63 is the one
        // yesSavesTheBestFixForThatSchoolOnce expects to be stored.
        listOf(fix(-23.50, -46.60, 30f), fix(-23.51, -46.61, 12f), fix(-23.55, -46.63, 4f), fix(-23.56, -46.64, 9f))
            .forEach { callback.onLocationResult(LocationResult.create(listOf(it))) }
        return activity
    }

    /** Confirms the located fix and types the code into the INEP screen that opens. */
    private fun lookUp(inep: String): InepInputActivity {
        val localizer = locate()
        // Once enough fixes have arrived, the status button acts as the confirm button, and
        // clicking it must start InepInputActivity.
        localizer.findViewById<Button>(R.id.schoolLocalizerStatus).performClick()
        val intent = shadowOf(localizer).nextStartedActivity
        assertEquals(InepInputActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(InepInputActivity::class.java, intent).setup().get()
        activity.findViewById<TextInputLayout>(R.id.inepInputTextLayout).editText!!.setText(inep)
        activity.findViewById<Button>(R.id.inepInputValidateButton).performClick()
        return activity
    }

    /** The app's own dialog: Google Play services may show one of the framework's beside it. */
    private fun awaitDialog(): AlertDialog {
        // Dialogs appear after background work, so the looper is pumped until one is showing. last
        // then picks the most recent AlertDialog that is still showing.
        awaitMain { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
        return ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
    }

    /**
     * Only the latest toast is compared, so a matching toast left over from an earlier step would
     * also satisfy this.
     */
    private fun awaitToast(text: String) = awaitMain { ShadowToast.getTextOfLatestToast() == text }

    private fun saveSchool(inep: String): InepInputActivity {
        val activity = lookUp(inep)
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return activity
    }

    @Test
    fun localizerEnablesConfirmAfterFourCallbacks() {
        val button = locate().findViewById<Button>(R.id.schoolLocalizerStatus)
        assertEquals("Confirmar localização", button.text)
        assertTrue(button.isEnabled)
    }

    @Test
    fun localizerStopsUpdatesWhilePausedAndStartsThemAgain() {
        val controller = Robolectric.buildActivity(SchoolLocalizerActivity::class.java).create()
        val requested = mutableSetOf<LocationCallback>()
        // This client records which callbacks are registered: requestLocationUpdates adds one and
        // removeLocationUpdates removes it, so the set's size is the number of active
        // registrations.
        val client = object : FusedLocationProviderClient(controller.get()) {
            override fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> =
                Tasks.forResult<Void>(null).also { requested += callback }
            override fun removeLocationUpdates(callback: LocationCallback): Task<Void> =
                Tasks.forResult<Void>(null).also { requested -= callback }
        }
        // The client is swapped in after create() but before start() and resume(), so every
        // registration the activity makes goes to this client.
        SchoolLocalizerActivity::class.java.getDeclaredField("fusedLocationProviderClient")
            .apply { isAccessible = true }.set(controller.get(), client)
        controller.start().resume()
        // One registration while resumed, none while paused and one again after resuming, so
        // updates never end up registered twice.
        assertEquals(1, requested.size)
        controller.pause()
        assertTrue(requested.isEmpty())
        controller.resume()
        assertEquals(1, requested.size)
    }

    @Test
    fun retryStartsTheLocalizerOver() {
        val activity = Robolectric.buildActivity(SchoolLocalizerActivity::class.java).setup().get()
        // Retry starts a new localizer and finishes this one.
        shadowOf(activity).clickMenuItem(R.id.menuRetryGeolocation)
        assertEquals(SchoolLocalizerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun knownCodeAsksToConfirmTheSchool() {
        lookUp("35000011")
        // The message view is found through the framework's own id.
        val message = awaitDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.endsWith(schoolInfo))
    }

    @Test
    fun unknownNonNumericOrEmptyCodeIsRejected() {
        // An eight-digit code with no school, letters and an empty field all give the same toast
        // and leave the field editable.
        for (inep in listOf("12345678", "abc", "")) {
            // Resetting keeps a toast from the previous pass of this loop from satisfying
            // awaitToast.
            ShadowToast.reset()
            val activity = lookUp(inep)
            awaitToast("Verifique o INEP informado!")
            assertTrue(activity.findViewById<TextInputLayout>(R.id.inepInputTextLayout).editText!!.isEnabled)
        }
    }

    @Test
    fun yesSavesTheBestFixForThatSchoolOnce() {
        // The saved row takes its values from the 4 m fix, with isSent starting false.
        val first = saveSchool("35000011")
        awaitToast("Salvo!")
        assertTrue(first.isFinishing)
        val stored = offMain { geolocalizacaoDao().getAllGeolocations() }.single()
        assertEquals(listOf("35000011", -23.55, -46.63, 4f, false),
            listOf(stored.inep, stored.latitude, stored.longitude, stored.accuracy, stored.isSent))

        // A second save for the same code is refused with an error toast, because only one
        // location per INEP is kept.
        saveSchool("35000011")
        awaitToast("Erro: Você já geolocalizou essa escola!")
    }

    @Test
    fun noReEnablesTheField() {
        val activity = lookUp("35000011")
        // Answering no reports the code as unchecked and re-enables the field.
        awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        awaitToast("Verifique o INEP informado!")
        assertTrue(activity.findViewById<TextInputLayout>(R.id.inepInputTextLayout).editText!!.isEnabled)
    }

    /**
     * Builds each row's view through the adapter and reads its school name, so the test sees what
     * the screen would show.
     */
    private fun listed(list: ListView): List<String> = (0 until list.adapter.count).map {
        list.adapter.getView(it, null, list).findViewById<TextView>(R.id.inepSchoolNameText).text.toString()
    }

    @Test
    fun listShowsPendingSchoolsAndDeletesOne() {
        storePending("35000011", "33000013")
        val activity = Robolectric.buildActivity(SchooListActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.schooListView)
        // Both stored codes have a school, so both are listed, in the order they were stored.
        awaitMain { list.adapter?.count == 2 }
        assertEquals(listOf("EMEF JOSE DE ALENCAR", "CIEP PRESIDENTE TANCREDO NEVES"), listed(list))

        // Tapping the first row and confirming deletes that row from the database and reloads the
        // list.
        shadowOf(list).performItemClick(0)
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { list.adapter.count == 1 }
        assertEquals(listOf("CIEP PRESIDENTE TANCREDO NEVES"), listed(list))
        assertEquals(listOf("33000013"), offMain { geolocalizacaoDao().getAllGeolocations() }.map { it.inep })
    }

    @Test
    fun pendingListLeavesOutRowsWithoutSchoolAndSentRows() {
        // 99999999 has no school and 33000013 is marked sent, so only 35000011 counts as pending.
        storePending("35000011", "33000013", "99999999")
        offMain { geolocalizacaoDao().setGeolocationSent("33000013") }
        assertEquals(listOf("35000011"), offMain { geolocalizacaoDao().getPendingGeolocationList() }.map { it.geolocalizacao.inep })
    }

    @Test
    fun bestFixKeepsTheEarlierOnATieAndNeedsAFix() {
        // The view model comes straight from Koin, with no activity involved.
        val viewModel: SchoolLocalizerViewModel = GlobalContext.get().get()
        try {
            // Saving before any fix has arrived must throw.
            viewModel.saveGeolocation()
            fail("saved without a fix")
        } catch (expected: Exception) {
        }
        // Two 5 m fixes are followed by an 8 m fix. The first 5 m fix at -1.0 stays, because a tie
        // does not replace the earlier fix and a worse fix never does.
        viewModel.setNewLocation(fix(-1.0, -1.0, 5f))
        viewModel.setNewLocation(fix(-2.0, -2.0, 5f))
        viewModel.setNewLocation(fix(-3.0, -3.0, 8f))
        awaitMain { viewModel.locationLiveData.value != null }
        assertEquals(-1.0, viewModel.locationLiveData.value!!.latitude, 0.0)
    }
}
