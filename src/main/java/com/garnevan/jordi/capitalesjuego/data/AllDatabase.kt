/*
 * SQLite helper, at schema version 1, for a database file named by the caller; it creates
 * quizgametable with id, capital, flag, country, map, section and image columns.
 */
package com.garnevan.jordi.capitalesjuego.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class AllDatabase(context: Context, db: String) :
    SQLiteOpenHelper(context, db, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {

        db.execSQL("""CREATE TABLE IF NOT EXISTS "quizgametable" (
	"quiz_id"	INTEGER,
	"quiz_capital"	TEXT,
	"quiz_flag"	TEXT,
	"quiz_country"	TEXT,
	"quiz_map"	TEXT,
	"quiz_section"	INTEGER,
	"quiz_image"	TEXT
);""")
    }



    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An upgrade drops the table and all its rows, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS quizgametable")
        onCreate(db)
    }


}
