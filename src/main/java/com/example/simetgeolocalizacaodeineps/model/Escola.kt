package com.example.simetgeolocalizacaodeineps.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Model class to handle the schools data sqlite file
 */
@Entity(tableName = "escolas")
data class Escola(
    @PrimaryKey @ColumnInfo(name = "inep") val codigoInep: Int,
    @ColumnInfo(name = "nome_escola") val nomeEscola: String,
    @ColumnInfo(name = "nome_municipio") val nomeMunicipio: String,
    @ColumnInfo(name = "nome_estado") val nomeEstado: String,
)
