/*
 * Gson-serializable location reading; the inep code is written under the JSON key "id".
 */
package com.example.simetgeolocalizacaodeineps.model

import com.google.gson.annotations.SerializedName

data class SerializableGeolocalizacao(
    @SerializedName("id") val inep: String,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val timestamp: Long
)
