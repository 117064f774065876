/*
 * Retrofit endpoint that posts an inep code as the form field INEP_CODE and returns the raw
 * response as a String.
 */
package com.example.simetgeolocalizacaodeineps.services

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SchoolByInepService {

  @FormUrlEncoded
  @POST("educacao-conectada/inep-service/school-by-inep")
  suspend fun getSchoolNameByInep(
    @Field("INEP_CODE") inepCode: String
  ): String
}
