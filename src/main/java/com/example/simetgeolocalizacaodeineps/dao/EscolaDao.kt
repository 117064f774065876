/*
 * Looks up one school by INEP code, giving null when no row matches.
 */
package com.example.simetgeolocalizacaodeineps.dao

import androidx.room.Dao
import androidx.room.Query
import com.example.simetgeolocalizacaodeineps.model.Escola

@Dao
interface EscolaDao {
    @Query("""SELECT * FROM escolas where inep = :inep""")
    fun getEscolaByInep(inep: Int): Escola?
}
