/*
 * Shows the status of sending pending geolocations. On creation it observes the result of the view
 * model's send call and writes each status message into a text view. A success status hides the
 * spinner and adds a check icon. A failure status only hides the spinner, and any other status
 * leaves it running.
 */
package com.example.simetgeolocalizacaodeineps.view

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.simetgeolocalizacaodeineps.R
import com.example.simetgeolocalizacaodeineps.viewModel.GeolocationSenderViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class GeolocationSenderActivity : AppCompatActivity() {

    private val activityViewModel: GeolocationSenderViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geolocation_sender)

        val progressBar = findViewById<ProgressBar>(R.id.geolocationSenderProgressBar)
        val statusText = findViewById<TextView>(R.id.geolocationSenderStatusText)

        // Each emitted value is a string resource id describing the current send status
        activityViewModel.sendPendingGeolocations().observe(this){
            sendResult ->
            statusText.setText(getString(sendResult))
            // Statuses are compared by resource id, so only these two ids end the progress
            // display.
            if(sendResult == R.string.geolocation_sender_success_status){
                progressBar.visibility = View.GONE
                // Puts the check icon at the start of the text, and the zeros leave the top, end
                // and bottom without a drawable.
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_circle_24, 0, 0, 0)
            }
            else if(sendResult == R.string.geolocation_sender_failure_status){
                progressBar.visibility = View.GONE
            }
        }
    }
}
