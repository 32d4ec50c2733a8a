/*
 * Opens a version-1 SQLite database whose name is passed in by the caller. On first creation it
 * builds the quizgametable table with id, capital, flag, country, map and section columns.
 */
package com.garnevan.jordi.capitalesjuego.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Todas las QUERIES aqui tienen una o, más de una, sentencia SQL.
 * */
class MapsDatabase(
    context: Context?,
    db: String?
) : SQLiteOpenHelper(context, db, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {

        val query =
            "CREATE TABLE IF NOT EXISTS \"quizgametable\" (\n" +
                    "\t\"quiz_id\"\tINTEGER,\n" +
                    "\t\"quiz_capital\"\tTEXT,\n" +
                    "\t\"quiz_flag\"\tTEXT,\n" +
                    "\t\"quiz_country\"\tTEXT,\n" +
                    "\t\"quiz_map\"\tTEXT,\n" +
                    "\t\"quiz_section\"\tINTEGER\n" +
                    ");"
        db.execSQL(query)

    }


    /**
     * Any version change drops the table and all its rows, then rebuilds it empty through
     * onCreate, so no data is migrated.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        val query = "DROP TABLE IF EXISTS quizgametable"
        db.execSQL(query)
        onCreate(db)

    }

}
