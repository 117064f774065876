/*
 * One saved location per school, keyed by INEP code, so a second insert with the same code fails
 * under Room's default abort on conflict.
 */
package com.example.simetgeolocalizacaodeineps.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "geolocation")
data class Geolocalizacao(
    @PrimaryKey @ColumnInfo(index = true) @SerializedName("id") val inep: String,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val timestamp: Long,
    @ColumnInfo(name="is_sent") val isSent: Boolean = false
) {
    /**
     * Copies every field except isSent, so the local sent flag stays out of the serialized form.
     */
    fun toSerializable(): SerializableGeolocalizacao {
        return SerializableGeolocalizacao(
            inep = inep,
            latitude = latitude,
            longitude = longitude,
            accuracy = accuracy,
            timestamp = timestamp,
        )
    }
}
