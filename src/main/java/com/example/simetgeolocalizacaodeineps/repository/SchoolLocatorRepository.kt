/*
 * Builds one school location step by step and saves it through the DAO. createNewLocation must be
 * called first; until then setLocation and setSchoolData do nothing, and persistCurrentSchool
 * inserts nothing yet still returns true. The current instance is kept after saving, so later
 * setters change that same object.
 */
package com.example.simetgeolocalizacaodeineps.repository

import android.database.sqlite.SQLiteConstraintException
import android.util.Log

import com.example.simetgeolocalizacaodeineps.dao.GeolocalizacaoDao
import com.example.simetgeolocalizacaodeineps.model.Geolocalizacao

import java.util.Date

class SchoolLocatorRepository(
  private val geolocalizacaoDao: GeolocalizacaoDao
) {
  private var currentInstance: SchoolLocator? = null

  inner class SchoolLocator(){
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var inep: String = ""
    var accuracy: Float = 0f
    // Unix time in seconds
    var timestamp: Long = Date().time / 1000
  }

  fun createNewLocation(){
    currentInstance = SchoolLocator()
  }

  fun setLocation(latitude: Double, longitude: Double, accuracy: Float, timestamp: Long) {
    currentInstance?.latitude = latitude
    currentInstance?.longitude = longitude
    currentInstance?.accuracy = accuracy
    currentInstance?.timestamp = timestamp
  }

  fun setSchoolData(inep: String) {
    currentInstance?.inep = inep
  }

  private fun getGeolocalizationObject(): Geolocalizacao? {
    if (currentInstance != null) {
      return Geolocalizacao(
        currentInstance!!.inep,
        currentInstance!!.latitude,
        currentInstance!!.longitude,
        currentInstance!!.accuracy,
        currentInstance!!.timestamp
      )
    }

    return null
  }

  public suspend fun persistCurrentSchool(): Boolean {
    return try {
      val data = getGeolocalizationObject()

      // A null object, when createNewLocation was never called, skips the insert but still reaches
      // the true below.
      data?.let {
        geolocalizacaoDao.insertNewGeolication(data)
      }

      true
    } catch (e: SQLiteConstraintException) {
      Log.i("SIMETINEP", e.toString())
      false
    }
  }

}
