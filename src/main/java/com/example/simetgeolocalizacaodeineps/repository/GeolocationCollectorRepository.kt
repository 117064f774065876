/*
 * Reads pending geolocations from the DAO and uploads them through the collector service.
 * sendGeolocations converts every reading, posts them together in one GeolocationCollection with
 * API_KEY as the header, and then marks each one as sent.
 */
package com.example.simetgeolocalizacaodeineps.repository

import com.example.simetgeolocalizacaodeineps.dao.GeolocalizacaoDao
import com.example.simetgeolocalizacaodeineps.model.Geolocalizacao
import com.example.simetgeolocalizacaodeineps.model.GeolocationCollection
import com.example.simetgeolocalizacaodeineps.services.GeolocationCollectorService

class GeolocationCollectorRepository(
  public val geolocationCollectorService: GeolocationCollectorService,
  public val geolocalizacaoDao: GeolocalizacaoDao){

  val API_KEY = "YOUR_API_KEY"

  fun getPendingGeolocations(): List<Geolocalizacao>{
    return this.geolocalizacaoDao.getPendingGeolocation()
  }

  suspend fun sendGeolocations(geolocations: List<Geolocalizacao>){
    val serializableData = geolocations.map { it.toSerializable() }
    val collection = GeolocationCollection("", "inep", serializableData)
    geolocationCollectorService.postGeolocation(this.API_KEY, collection)

    // Runs only after postGeolocation returns, so an exception from the request leaves every
    // reading pending.
    for (geolocalizacao in geolocations){
      geolocalizacaoDao.setGeolocationSent(geolocalizacao.inep)
    }
  }
}
