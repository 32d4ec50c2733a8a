/*
 * Reads best scores and saved-game flags from six separate SQLite files and copies them into a
 * shared MapsCountState. Each loader opens its own AdminSQLiteOpenHelper on one DBFiles name at
 * version 1 and queries the puntaje table for its top-scoring row. It then writes either a
 * formatted text or a boolean into one state field, and closes cursor, database and helper. The
 * loaders share nothing but the passed MapsCountState and each writes a different field, so their
 * order does not matter. loadAllMapCountData runs all six in turn.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

import android.content.Context
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedBtnMapsCount {

    /**
     * Fills textTwoRandomEasyMapCount with the record line for the random easy mode. The other
     * three record loaders differ only in database file and target field.
     */
    fun loadBDHitsOMCountRandomEasy(
        context: Context,
        mCountS: MapsCountState
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_MAP_COUNTRY_RANDOM_EASY,
            null,
            1
        )
        val bd = admin.writableDatabase
        // The subquery finds the highest score and the outer query returns every row holding it.
        // With no ORDER BY, which tied row comes first is not fixed. An empty table, or one whose
        // scores are all null, yields no rows.
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)",
            null
        )
        if (fila.moveToFirst()) {
            // select * returns columns in table order, so this takes the name from the first
            // column and the score from the second.
            val nameMapsGood = fila.getString(0)
            val scoreMapsGood = fila.getString(1)
            // For score 150 and name P1 this gives "Record:  150/197  P1"; the 197 is fixed in the
            // text, not counted.
            val maxMapsGood = String.format("Record:  %s  %s", "$scoreMapsGood/197", nameMapsGood)
            mCountS.textTwoRandomEasyMapCount = maxMapsGood
        } else {
            // Keeps the same layout as a real record, with the name slot left empty.
            mCountS.textTwoRandomEasyMapCount = "Record:  0/197  "
        }
        // Closes in reverse order of opening: cursor, then database, then helper.
        fila.close()
        bd.close()
        admin.close()
    }

    fun loadBDHitsOMCountRandomHard(
        context: Context,
        mCountS: MapsCountState
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_MAP_COUNTRY_RANDOM_HARD,
            null,
            1
        )
        val bd = admin.writableDatabase
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)",
            null
        )
        if (fila.moveToFirst()) {
            val nameMapsGood = fila.getString(0)
            val scoreMapsGood = fila.getString(1)
            val maxMapsGood = String.format("Record:  %s  %s", "$scoreMapsGood/197", nameMapsGood)
            mCountS.textTwoRandomHardMapCount = maxMapsGood
        } else {
            mCountS.textTwoRandomHardMapCount = "Record:  0/197  "
        }
        fila.close()
        bd.close()
        admin.close()
    }

    fun loadBDHitsOMCountNewEasy(
        context: Context,
        mCountS: MapsCountState
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_MAP_COUNTRY_NEW_EASY,
            null,
            1
        )
        val bd = admin.writableDatabase
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)",
            null
        )
        if (fila.moveToFirst()) {
            val nameMapsGood = fila.getString(0)
            val scoreMapsGood = fila.getString(1)
            val maxMapsGood = String.format("Record:  %s  %s", "$scoreMapsGood/197", nameMapsGood)
            mCountS.textTwoNewEasyMapCount = maxMapsGood
        } else {
            mCountS.textTwoNewEasyMapCount = "Record:  0/197  "
        }
        fila.close()
        bd.close()
        admin.close()
    }

    fun loadBDHitsOMCountNewHard(
        context: Context,
        mCountS: MapsCountState
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_MAP_COUNTRY_NEW_HARD,
            null,
            1
        )
        val bd = admin.writableDatabase
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)",
            null
        )
        if (fila.moveToFirst()) {
            val nameMapsGood = fila.getString(0)
            val scoreMapsGood = fila.getString(1)
            val maxMapsGood = String.format("Record:  %s  %s", "$scoreMapsGood/197", nameMapsGood)
            mCountS.textTwoNewHardMapCount = maxMapsGood
        } else {
            mCountS.textTwoNewHardMapCount = "Record:  0/197  "
        }
        fila.close()
        bd.close()
        admin.close()
    }


    fun loadVisibilityBtnOMCountSavedEasy(
        context: Context,
        mCountS: MapsCountState
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_BTN_MAP_IS_VISIBLE,
            null,
            1
        )
        val bd = admin.writableDatabase
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        // The flag is true exactly when the query finds a row. Any stored row with a non-null
        // score therefore makes the saved-easy button visible; no column value is read.
        mCountS.isVisibleBtnSavedEasyMapCount = fila.moveToFirst()
        fila.close()
        bd.close()
        admin.close()
    }

    fun loadVisibilityBtnOMCountSavedHard(
        context: Context,
        mCountS: MapsCountState
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_BTN_MAP_HARD_IS_VISIBLE,
            null,
            1
        )
        val bd = admin.writableDatabase
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        // Same check against the hard-mode file, driving isVisibleBtnSavedHardMapCount.
        mCountS.isVisibleBtnSavedHardMapCount = fila.moveToFirst()
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Each call opens and closes its own database, so the six files are read one after another on
     * the calling thread.
     */
    fun loadAllMapCountData(
        context: Context,
        mCountS: MapsCountState
    ) {
        loadBDHitsOMCountRandomEasy(context = context, mCountS = mCountS)
        loadBDHitsOMCountRandomHard(context = context, mCountS = mCountS)
        loadBDHitsOMCountNewEasy(context = context, mCountS = mCountS)
        loadBDHitsOMCountNewHard(context = context, mCountS = mCountS)
        loadVisibilityBtnOMCountSavedEasy(context = context, mCountS = mCountS)
        loadVisibilityBtnOMCountSavedHard(context = context, mCountS = mCountS)
    }

}
