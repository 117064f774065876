/*
 * Gson body grouping locations under one agent id, with hyphenated keys from SerializedName;
 * geolocation-domain defaults to inep and user-id to an empty object.
 */
package com.example.simetgeolocalizacaodeineps.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class GeolocationCollection(
    @SerializedName("agent-id") private val agentId: String,
    @SerializedName("geolocation-domain") private val geolocationDomain: String = "inep",
    private val geolocations: List<SerializableGeolocalizacao>,
    @SerializedName("user-id") private val userId: JsonObject = JsonObject()
)
