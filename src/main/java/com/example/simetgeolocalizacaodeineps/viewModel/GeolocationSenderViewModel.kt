/*
 * Sends the repository's pending geolocations on a background coroutine and reports progress to
 * the caller as string resource ids through LiveData: a sending status, then success or failure.
 */
package com.example.simetgeolocalizacaodeineps.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.simetgeolocalizacaodeineps.R
import com.example.simetgeolocalizacaodeineps.repository.GeolocationCollectorRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GeolocationSenderViewModel(
    private val geolocationCollectorRepository: GeolocationCollectorRepository
) : ViewModel() {

    fun sendPendingGeolocations() : LiveData<Int> {
        // Each call makes a fresh LiveData, so each send attempt is observed on its own; postValue
        // may merge the sending and final statuses if they arrive close together.
        val currentStatus = MutableLiveData<Int>()
        viewModelScope.launch(Dispatchers.IO) {
            val geolocations = geolocationCollectorRepository.getPendingGeolocations()
            currentStatus.postValue(R.string.geolocation_sender_sending_status)
            try {
                geolocationCollectorRepository.sendGeolocations(geolocations)
                currentStatus.postValue(R.string.geolocation_sender_success_status)
            }
            catch (e: Exception) {
                Log.i("Envio Dados", e.message ?: "Unknown error?")
                currentStatus.postValue(R.string.geolocation_sender_failure_status)
            }
        }
        return currentStatus
    }
}
