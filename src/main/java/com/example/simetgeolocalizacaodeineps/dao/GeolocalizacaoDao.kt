/*
 * Room queries over saved locations, where is_sent = 0 marks a location as pending.
 * getPendingGeolocationList inner-joins pending rows to escolas to add the school name, so a
 * pending location with no matching school row is left out.
 */
package com.example.simetgeolocalizacaodeineps.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.example.simetgeolocalizacaodeineps.model.Geolocalizacao
import com.example.simetgeolocalizacaodeineps.model.GeolocalizacaoNomeada

@Dao
interface GeolocalizacaoDao {
    @Query("SELECT * FROM geolocation where is_sent = 0")
    fun getPendingGeolocation(): List<Geolocalizacao>

    @Query("SELECT * FROM geolocation")
    fun getAllGeolocations(): List<Geolocalizacao>

    /**
     * Column names must match Geolocalizacao's columns and nomeEscola so Room can fill the
     * embedded GeolocalizacaoNomeada.
     */
    @Query("""
        SELECT g.inep, g.latitude, g.longitude, g.accuracy, g.timestamp, g.is_sent, e.nome_escola as nomeEscola
        FROM geolocation g
        INNER JOIN escolas e ON e.inep = g.inep
        WHERE g.is_sent = 0
        """)
    fun getPendingGeolocationList(): List<GeolocalizacaoNomeada>

    @Insert
    fun insertNewGeolication(geolocation: Geolocalizacao)

    /**
     * Matches at most one row, since inep is the primary key.
     */
    @Query("UPDATE geolocation SET is_sent = 1 WHERE inep = :inep")
    fun setGeolocationSent(inep: String)

    @Delete
    fun removeGeolocation(geo: Geolocalizacao)
}
