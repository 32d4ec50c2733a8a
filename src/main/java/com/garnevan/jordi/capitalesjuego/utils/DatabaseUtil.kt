package com.garnevan.jordi.capitalesjuego.utils

import android.content.Context
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper

object DatabaseUtil {

    /** The best score kept in the record store [dbName], 0 while it holds none. */
    fun getBestScore(context: Context, dbName: String): Int {
        val admin = AdminSQLiteOpenHelper(context, dbName, null, 1)
        return admin.readableDatabase.use { db ->
            db.rawQuery("SELECT max(score) FROM puntaje", null).use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getInt(0) else 0
            }
        }
    }
}
