/*
 * Shows a map and gathers a fixed number of location callbacks, forwarding every fix to
 * SchoolLocalizerViewModel before the user may confirm. onCreate builds the callback and location
 * client, and onResume starts updates with the status button disabled. Each callback feeds its
 * locations to the view model, and once four callbacks have arrived stopGeolocation re-enables the
 * button. The map observes the view model's locationLiveData and redraws a marker and an accuracy
 * circle for each new location. Confirming saves through the view model and then replaces this
 * screen with InepInputActivity.
 */
package com.example.simetgeolocalizacaodeineps.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.example.simetgeolocalizacaodeineps.R
import com.example.simetgeolocalizacaodeineps.viewModel.SchoolLocalizerViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class SchoolLocalizerActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Assigned in onMapReady and used only by the observer registered there.
     */
    private lateinit var mMap: GoogleMap

    private val activityViewModel: SchoolLocalizerViewModel by viewModel()

    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    /**
     * Counts callbacks, not locations, since one callback can carry several fixes.
     */
    private var geolocationCount = 0
    private val REQUIRED_UPDATES = 4
    private lateinit var locationCallback: LocationCallback

    private lateinit var statusButton: Button
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_localizer)
        // Runs before statusButton and progressBar are assigned, which is fine because the
        // callback touches them only after onResume starts updates.
        setupGeolocation()

        statusButton = findViewById(R.id.schoolLocalizerStatus)
        progressBar = findViewById(R.id.schoolLocalizerProgressBar)
        // Clickable only after stopGeolocation enables it, since startGeolocation disables the
        // button first.
        statusButton.setOnClickListener {
            // Saving comes before navigation because goToInepInputScreen finishes this activity.
            saveBestGeolocation()
            goToInepInputScreen()
        }

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_school_localizer, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Retrying starts a fresh instance of this activity and finishes the current one, so
            // all state, including the count and the map, starts over.
            R.id.menuRetryGeolocation -> {
                with(Intent(this, SchoolLocalizerActivity::class.java)) {
                    startActivity(this)
                    finish()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun goToInepInputScreen () {
        with(Intent(this, InepInputActivity::class.java)) {
            startActivity(this)
            finish()
        }
    }

    /**
     * Which location is stored is left to the view model, which has received every fix from the
     * callback.
     */
    private fun saveBestGeolocation() {
        activityViewModel.saveGeolocation()
    }

    override fun onResume() {
        super.onResume()
        startGeolocation()
    }

    override fun onPause() {
        super.onPause()
        // Updates run only while the screen shows; onResume starts them over.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    private fun setupGeolocation() {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                // A null result returns early and is not counted toward REQUIRED_UPDATES.
                locationResult ?: return
                Log.i("SIMETINEP", "Callback called!")
                geolocationCount++
                statusButton.text = "Geolocalizando (${geolocationCount}/${REQUIRED_UPDATES})..."

                // Every location in the batch is forwarded, because maxWaitTime lets the provider
                // deliver several fixes in one callback.
                for (location in locationResult.locations)
                    activityViewModel.setNewLocation(location)

                // With REQUIRED_UPDATES at 4, callbacks 1 to 3 only update the label, and the
                // fourth stops updates and asks for confirmation.
                if (geolocationCount >= REQUIRED_UPDATES) {
                    stopGeolocation()
                    statusButton.text = "Confirmar localização"
                }
            }
        }
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
    }

    private fun startGeolocation() {
        // Reset on every resume, so returning to the screen needs four new callbacks.
        geolocationCount = 0
        val locationRequest = LocationRequest.create()
        with(locationRequest) {
            // Updates are requested every 500 ms, and maxWaitTime of 1000 ms allows batching up to
            // about two fixes per delivery.
            interval = 500
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            maxWaitTime = 1000
        }
        // These are set before the permission check, so when permission is missing and the method
        // returns, the button stays disabled.
        progressBar.visibility = View.VISIBLE
        statusButton.isEnabled = false

        // Updates start if either the fine or the coarse permission is granted.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
                // Runtime requests exist only from API 23 (M), and on older versions nothing is
                // requested.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                    requestPermissions(arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ), 1)
                return
        } else {
            // The main looper delivers callbacks on the UI thread, so the callback may change
            // views directly.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
            Log.i("SIMETINEP", "Startou updates!")
            statusButton.text = "Aguardando sinal GPS..."
        }
    }

    /**
     * Called from the callback, and it leaves geolocationCount at its final value until the next
     * startGeolocation.
     */
    fun stopGeolocation() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        progressBar.visibility = View.GONE
        statusButton.isEnabled = true
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Captured by the observer lambda, so the zoom to level 15 happens once, on the first
        // location only.
        var isZoomSet = false
        // Fixed starting camera position, used until the first location arrives.
        val pos = LatLng(-15.79,-47.89)
        mMap.moveCamera(CameraUpdateFactory.newLatLng(pos))
        // Observing with this activity as lifecycle owner stops delivery when the activity is
        // destroyed.
        activityViewModel.locationLiveData
            .observe(this, Observer {location ->
                val latitude = location.latitude
                val longitude = location.longitude
                val latLng = LatLng(latitude, longitude)
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                if (!isZoomSet) {
                    mMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
                    isZoomSet = true
                }

                // Clearing first keeps only the latest marker and circle on the map.
                mMap.clear()
                mMap.addMarker(MarkerOptions().position(latLng).title("Escola"))
                // Translucent circle showing the accuracy radius of the fix
                mMap.addCircle(CircleOptions()
                    .center(latLng)
                    .radius(location.accuracy.toDouble())
                    .fillColor(0x2f0000FF)
                    .strokeColor(0x7f0000FF)
                    .strokeWidth(4f))
            })
        Log.i("SIMETINEP", "Map ready!")
    }

}
