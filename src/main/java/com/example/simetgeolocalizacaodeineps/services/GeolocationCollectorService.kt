/*
 * Retrofit endpoint that POSTs a GeolocationCollection body to "measure" with the key in the
 * "apikey" header and returns the reply as a JsonObject.
 */
package com.example.simetgeolocalizacaodeineps.services

import com.example.simetgeolocalizacaodeineps.model.GeolocationCollection
import com.google.gson.JsonObject

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface GeolocationCollectorService {

  @POST("measure")
  suspend fun postGeolocation(
    @Header("apikey") apikey: String,
    @Body report: GeolocationCollection
  ): JsonObject
}
