package com.example.simetgeolocalizacaodeineps

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.simetgeolocalizacaodeineps.dao.EscolaDao
import com.example.simetgeolocalizacaodeineps.dao.GeolocalizacaoDao
import com.example.simetgeolocalizacaodeineps.model.Escola
import com.example.simetgeolocalizacaodeineps.model.Geolocalizacao

/**
 * SQLite database conection and creation util
 */
@Database(
    entities = [Escola::class, Geolocalizacao::class],
    version = 1,
    exportSchema = false
)
/**
 * The schema version is not the app's VERSION_CODE: an app update keeps the saved locations, and
 * only a change of the entities needs a new version with a matching migration.
 */
abstract class INEPDatabase: RoomDatabase() {
    abstract fun escolaDao(): EscolaDao
    abstract fun geolocalizacaoDao(): GeolocalizacaoDao

    companion object {
        /**
         * Build a new INEPDatabase from the bundled schools asset
         *
         * @param context the application context to manage db
         * */
        fun buildDatabase(context: Context): INEPDatabase {
            // Room copies databases/escolas.db only when simet-inep-db does not exist yet, so the
            // asset's schema must match these entities.
            return Room.databaseBuilder(
                context,
                INEPDatabase::class.java,
                "simet-inep-db"
            ).createFromAsset("databases/escolas.db").build()
        }
    }
}
