/*
 * Registers with Koin how to build the app's view models, repositories, Room database and DAOs,
 * and two Retrofit services for the SIMET API. View models are factories, so each injection gets a
 * new instance, while everything below them is created once and shared. Each get() is resolved by
 * the constructor parameter's type, so view models receive repositories, which in turn receive
 * DAOs and services.
 */
package com.example.simetgeolocalizacaodeineps

import com.example.simetgeolocalizacaodeineps.dao.EscolaDao
import com.example.simetgeolocalizacaodeineps.dao.GeolocalizacaoDao
import com.example.simetgeolocalizacaodeineps.repository.GeolocationCollectorRepository
import com.example.simetgeolocalizacaodeineps.repository.SchoolLocatorRepository
import com.example.simetgeolocalizacaodeineps.services.GeolocationCollectorService
import com.example.simetgeolocalizacaodeineps.services.SchoolByInepService
import com.example.simetgeolocalizacaodeineps.viewModel.GeolocationSenderViewModel
import com.example.simetgeolocalizacaodeineps.viewModel.InepInputViewModel
import com.example.simetgeolocalizacaodeineps.viewModel.SchooListViewModel
import com.example.simetgeolocalizacaodeineps.viewModel.SchoolLocalizerViewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

// The SIMET API server. The system property simet.api.url points the app at another one, such as
// the stand-in in stubs/; it is read when each service is first created.
private val simetApiUrl: String
    get() = System.getProperty("simet.api.url", "https://api.simet.nic.br/")

val applicationModules = module {

    factory { InepInputViewModel(get(), get()) }
    factory { SchoolLocalizerViewModel(get()) }
    factory { SchooListViewModel(get(), get()) }
    factory { GeolocationSenderViewModel(get()) }

    single { SchoolLocatorRepository(get()) }
    single { GeolocationCollectorRepository(get(), get()) }

    // Built on first request, so INEPApplication.instance must already be set by then; both DAOs
    // below come from this one database.
    single { INEPDatabase.buildDatabase(INEPApplication.instance) }
    single<GeolocalizacaoDao> { get<INEPDatabase>().geolocalizacaoDao() }
    single<EscolaDao> { get<INEPDatabase>().escolaDao() }

    single {
        // The scalars converter turns responses into plain strings or primitives rather than
        // parsed JSON objects.
        Retrofit.Builder()
            .baseUrl(simetApiUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(SchoolByInepService::class.java)
    }
    single {
        // Retrofit requires a base URL ending in a slash, and relative endpoint paths resolve
        // under geolocation/collector/.
        Retrofit.Builder()
            .baseUrl(simetApiUrl + "geolocation/collector/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GeolocationCollectorService::class.java)
    }
}
