/*
 * Checks the welcome screen's location-permission handling and its three buttons under
 * Robolectric. launch() either grants fine and coarse location first or does not, then runs the
 * activity through setup, so each test starts from a fresh screen whose onCreate has already run.
 * Results are read from several places: the permission request the screen made, the toasts it
 * showed, whether it is finishing and the intent it started. Koin is stopped after each test, so
 * the next test's application can start it again.
 */
package com.example.simetgeolocalizacaodeineps

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Button
import com.example.simetgeolocalizacaodeineps.view.SchooListActivity
import com.example.simetgeolocalizacaodeineps.view.SchoolLocalizerActivity
import com.example.simetgeolocalizacaodeineps.view.WelcomeScreenActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WelcomeScreenActivityTest {
    /**
     * Order matters here, because the tests compare both the requested array and the results array
     * position by position.
     */
    private val locationPermissions =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun launch(granted: Boolean): WelcomeScreenActivity {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*locationPermissions)
        return Robolectric.buildActivity(WelcomeScreenActivity::class.java).setup().get()
    }

    private fun WelcomeScreenActivity.click(id: Int) = findViewById<Button>(id).performClick()

    @Test
    fun asksForLocationAtStartWhenNotGranted() {
        // Without the permissions, the screen asks for both at once during startup, with request
        // code 1.
        val request = shadowOf(launch(granted = false)).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertArrayEquals(locationPermissions, request.requestedPermissions)
    }

    @Test
    fun grantKeepsTheScreenAndDenialClosesIt() {
        // Both granted, or only the approximate location.
        for (fine in listOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)) {
            val granted = launch(granted = false)
            // Fine location may be denied as long as coarse location is granted; either way a
            // toast confirms the permission and the start button works.
            granted.onRequestPermissionsResult(1, locationPermissions, intArrayOf(fine, PackageManager.PERMISSION_GRANTED))
            assertEquals("Permissão de geolocalização obtida!", ShadowToast.getTextOfLatestToast())
            assertFalse(granted.isFinishing)
            granted.click(R.id.welcomeScreenStartButton)
            assertEquals(SchoolLocalizerActivity::class.java.name, shadowOf(granted).nextStartedActivity.component?.className)
        }

        val interrupted = launch(granted = false)
        // An empty result, as happens when the request is interrupted, neither confirms the
        // permission nor closes the screen.
        interrupted.onRequestPermissionsResult(1, emptyArray(), intArrayOf())
        assertFalse(interrupted.isFinishing)

        val denied = launch(granted = false)
        // With both permissions denied, the screen closes.
        denied.onRequestPermissionsResult(1, locationPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertTrue(denied.isFinishing)
    }

    @Test
    fun guideButtonOpensTheVideo() {
        val activity = launch(granted = true)
        // The guide button starts a view intent for the video address.
        activity.click(R.id.welcomeScreenGuideButton)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://youtu.be/nI1gsRT0KGk"), intent.data)
    }

    @Test
    fun startButtonOpensTheLocalizerWhenPermitted() {
        val activity = launch(granted = true)
        activity.click(R.id.welcomeScreenStartButton)
        assertEquals(SchoolLocalizerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun startButtonWithoutPermissionWarnsAndCloses() {
        val activity = launch(granted = false)
        // With the permission missing, the start button shows a warning and finishes the screen
        // instead of opening the localizer.
        activity.click(R.id.welcomeScreenStartButton)
        assertEquals("O aplicativo precisa de permissão para usar a sua localização!", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun listButtonOpensTheSchoolList() {
        val activity = launch(granted = true)
        activity.click(R.id.welcomeScreenListButton)
        assertEquals(SchooListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
