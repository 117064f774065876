/*
 * Room type converters mapping nullable Date values to and from epoch-millisecond Long timestamps,
 * with null passed through.
 */
package com.example.simetgeolocalizacaodeineps.utils

import androidx.room.TypeConverter
import java.util.Date

class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
