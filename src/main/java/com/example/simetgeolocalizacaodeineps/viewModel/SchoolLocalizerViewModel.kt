/*
 * Keeps the most accurate device location offered so far, with the time it was accepted, and
 * publishes each improvement through locationLiveData; saveGeolocation hands that fix to the
 * repository as a new record and throws if none has been accepted.
 */
package com.example.simetgeolocalizacaodeineps.viewModel

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.simetgeolocalizacaodeineps.repository.SchoolLocatorRepository
import java.util.Date

class SchoolLocalizerViewModel(
    val schoolLocatorRepository: SchoolLocatorRepository) : ViewModel() {

    private var bestLocation: Location? = null
    /**
     * Seconds since the epoch; the integer division drops milliseconds, so 5,999 ms becomes 5.
     */
    private var bestTime = Date().time/1000
    private val _locationLiveData = MutableLiveData<Location>()
    val locationLiveData: LiveData<Location>
        get() = _locationLiveData



    // Keeps only the most accurate location seen so far
    fun setNewLocation(location: Location){
        // Accuracy is a radius in meters, so smaller wins: 12.0 replaces 20.0, while an equal 20.0
        // keeps the earlier fix and its time.
        if(bestLocation == null || location.accuracy < (bestLocation?.accuracy ?: Float.MAX_VALUE)) {
            this.bestLocation = location
            this.bestTime = Date().time/1000
            _locationLiveData.postValue(location)
        }
    }

    fun saveGeolocation() {
        val location = bestLocation
        if (location != null){
            schoolLocatorRepository.createNewLocation()
            schoolLocatorRepository.setLocation(
                location.latitude,
                location.longitude,
                location.accuracy,
                bestTime)
        }
        else{
            throw  Exception("Não foi possível salvar a geolocalização no banco de dados: Geolocalização nula.")
        }
    }
}
