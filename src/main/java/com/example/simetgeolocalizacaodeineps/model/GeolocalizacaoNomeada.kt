package com.example.simetgeolocalizacaodeineps.model

import androidx.room.Embedded

// Kotlin class to use on the ListView
data class GeolocalizacaoNomeada (
    @Embedded var geolocalizacao: Geolocalizacao,
    var nomeEscola: String
)
