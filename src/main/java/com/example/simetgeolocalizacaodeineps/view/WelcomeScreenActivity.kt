/*
 * Serves as an entry screen that requests location permission on creation and records whether it
 * is held. The flag isGeolocationEnabled is set either immediately by initialGeolocationSetup or
 * later in onRequestPermissionsResult. The start button reads that flag when clicked, opening
 * SchoolLocalizerActivity when it is set and otherwise showing a message and closing. The other
 * two buttons open a school list screen and a video link, and neither depends on permission.
 */
package com.example.simetgeolocalizacaodeineps.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.example.simetgeolocalizacaodeineps.R

class WelcomeScreenActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_screen)

        val videoButton = findViewById<Button>(R.id.welcomeScreenGuideButton)
        val startButton = findViewById<Button>(R.id.welcomeScreenStartButton)
        val listButton = findViewById<Button>(R.id.welcomeScreenListButton)

        // The flag is read at click time, so a click while the permission dialog is still pending
        // also closes the app.
        startButton.setOnClickListener {
            if (isGeolocationPermitted()) {
                val locationIntent = Intent(this, SchoolLocalizerActivity::class.java)
                startActivity(locationIntent)
            } else {
                Toast.makeText(this,
                    "O aplicativo precisa de permissão para usar a sua localização!",
                    Toast.LENGTH_LONG).show()
                finish()
            }
        }

        // The request is asynchronous, so the flag may become true only later, in
        // onRequestPermissionsResult.
        initialGeolocationSetup()

        // Opens SchooListActivity without any permission check.
        listButton.setOnClickListener {
            val schoolListIntent = Intent(this, SchooListActivity::class.java)
            startActivity(schoolListIntent)
        }
        // Hands a fixed video URI to whichever app handles ACTION_VIEW.
        videoButton.setOnClickListener {
            val youtubeUri = Uri.parse("https://youtu.be/nI1gsRT0KGk")
            val youtubeIntent = Intent(Intent.ACTION_VIEW, youtubeUri)
            startActivity(youtubeIntent)
        }
    }

    /**
     * Property initializers run at construction, so this is false before onCreate calls
     * initialGeolocationSetup.
     */
    private var isGeolocationEnabled = false

    fun initialGeolocationSetup() {

        // Holding either the fine or the coarse permission counts as enabled.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 (M) no request is made, so the flag stays false and the start button
            // closes the app. Request code 1 matches the branch handled below.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                requestPermissions(arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), 1)
        }
        else {
            isGeolocationEnabled = true
        }

    }

    private fun isGeolocationPermitted() : Boolean {
        return isGeolocationEnabled
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Only request code 1 is handled here, and any other code passes straight to super.
        when (requestCode) {
            1 -> {
                // Either grant is enough, as in initialGeolocationSetup. An interrupted request
                // returns empty results, which deny nothing.
                if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                    isGeolocationEnabled = true
                    Toast.makeText(this,
                        "Permissão de geolocalização obtida!",
                        Toast.LENGTH_LONG).show()
                } else if (grantResults.isNotEmpty()) {
                    // An explicit denial of both permissions closes the activity.
                    Toast.makeText(this,
                        "O aplicativo precisa da permissão da sua localização para funcionar!",
                        Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
