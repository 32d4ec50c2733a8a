package com.garnevan.jordi.capitalesjuego.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * One small store per game mode: a record store keeps the scores, a "saved" store keeps a row while
 * a saved game exists. Readers take column 0 as the player's name and column 1 as the score.
 */
class AdminSQLiteOpenHelper(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE puntaje (nombre TEXT, score INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS puntaje")
        onCreate(db)
    }
}
