package com.example.simetgeolocalizacaodeineps

import android.os.Looper
import com.example.simetgeolocalizacaodeineps.dao.GeolocalizacaoDao
import com.example.simetgeolocalizacaodeineps.model.Geolocalizacao
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** Runs the main looper until the work that the app posts from Dispatchers.IO has arrived. */
fun awaitMain(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out waiting for the app" }
        Thread.sleep(10)
    }
}

/** Room refuses the main thread, which is the test's own under Robolectric. */
fun <T> offMain(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

/** The app's own DAO, as Koin hands it to the view models. */
fun geolocalizacaoDao(): GeolocalizacaoDao = GlobalContext.get().get()

/** Stores a pending location for each INEP through the app's DAO. */
fun storePending(vararg ineps: String) = offMain {
    ineps.forEach { geolocalizacaoDao().insertNewGeolication(Geolocalizacao(it, -15.8, -47.9, 5f, 1700000000)) }
}
