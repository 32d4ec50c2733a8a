/*
 * Loads saved records and button visibility for the capital map game modes from separate SQLite
 * files, and writes them into a MapsCapState. Each loader opens its own AdminSQLiteOpenHelper and
 * runs the same query on the "puntaje" table for the row holding the top score. It then closes the
 * cursor, the database and the helper before it returns. The four hit loaders turn the row into
 * display text. The two visibility loaders only check whether such a row exists. loadAllMapCapData
 * runs all six against one shared state object.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

import android.content.Context
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedBtnMapsCap {

    /**
     * Fills textTwoRandomEasyMapCap from the random easy database. It becomes "Record:" plus the
     * top hits out of 197 and the text of the first column, or a zero record when no row matches.
     */
    fun loadBDHitsOMCapRandomEasy(context: Context, mCapS: MapsCapState) {
        val dbHelper = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_CAPITAL_RANDOM_EASY, null, 1)
        val bases = dbHelper.writableDatabase
        val filaCursor =
            bases.rawQuery("select * from puntaje where score = (select max(score) from puntaje)",null)
        val iHits: String?
        val iMode: String
        if (filaCursor.moveToFirst()) {
            val dataModeGame = filaCursor.getString(0)
            iHits = filaCursor.getString(1)
            // Column 0 is shown after the count and column 1 is the hit count. For example, column
            // 0 "A" and column 1 "45" give "Record:  45/197  A".
            iMode = String.format("Record:  %s  %s", "$iHits/197", dataModeGame)
            mCapS.textTwoRandomEasyMapCap = iMode
        } else {
            // Keeps the same layout with a zero count and nothing after it.
            iMode = "Record:  0/197  "
            mCapS.textTwoRandomEasyMapCap = iMode
        }
        // Closes the cursor first, then the database, then the helper, so nothing stays open
        // between calls.
        filaCursor.close()
        bases.close()
        dbHelper.close()
    }

    /**
     * Same steps as the random easy loader, reading the random hard file into
     * textTwoRandomHardMapCap.
     */
    fun loadBDHitsOMCapRandomHard(context: Context, mCapS: MapsCapState) {
        val dbHelper = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_CAP_RANDOM_HARD, null, 1)
        val bases = dbHelper.writableDatabase
        val filaCursor =
            bases.rawQuery("select * from puntaje where score = (select max(score) from puntaje)",null)
        val iHits: String?
        val iMode: String
        if (filaCursor.moveToFirst()) {
            val dataModeGame = filaCursor.getString(0)
            iHits = filaCursor.getString(1)
            iMode = String.format("Record:  %s  %s", "$iHits/197", dataModeGame)
            mCapS.textTwoRandomHardMapCap = iMode
        } else {
            iMode = "Record:  0/197  "
            mCapS.textTwoRandomHardMapCap = iMode
        }
        filaCursor.close()
        bases.close()
        dbHelper.close()
    }

    /**
     * Same steps, reading the new easy file into textTwoNewEasyMapCap.
     */
    fun loadBDHitsOMCapNewEasy(context: Context, mCapS: MapsCapState) {
        val dbHelper = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_CAP_NEW_EASY, null, 1)
        val bases = dbHelper.writableDatabase
        val filaCursor =
            bases.rawQuery("select * from puntaje where score = (select max(score) from puntaje)",null)
        val iHits: String?
        val iMode: String
        if (filaCursor.moveToFirst()) {
            val dataModeGame = filaCursor.getString(0)
            iHits = filaCursor.getString(1)
            iMode = String.format("Record:  %s  %s", "$iHits/197", dataModeGame)
            mCapS.textTwoNewEasyMapCap = iMode
        } else {
            iMode = "Record:  0/197  "
            mCapS.textTwoNewEasyMapCap = iMode
        }
        filaCursor.close()
        bases.close()
        dbHelper.close()
    }

    /**
     * Same steps, reading the new hard file into textTwoNewHardMapCap.
     */
    fun loadBDHitsOMCapNewHard(context: Context, mCapS: MapsCapState) {
        val dbHelper = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_CAP_NEW_HARD, null, 1)
        val bases = dbHelper.writableDatabase
        val filaCursor =
            bases.rawQuery("select * from puntaje where score = (select max(score) from puntaje)",null)
        val iHits: String?
        val iMode: String
        if (filaCursor.moveToFirst()) {
            val dataModeGame = filaCursor.getString(0)
            iHits = filaCursor.getString(1)
            iMode = String.format("Record:  %s  %s", "$iHits/197", dataModeGame)
            mCapS.textTwoNewHardMapCap = iMode
        } else {
            iMode = "Record:  0/197  "
            mCapS.textTwoNewHardMapCap = iMode
        }
        filaCursor.close()
        bases.close()
        dbHelper.close()
    }

    fun loadVisibilityBtnOMCapSavedEasy(context: Context, mCapS: MapsCapState) {
        val dbHelper = AdminSQLiteOpenHelper(context, DBFiles.DB_BTN_MAP_CAP_EASY_IS_VISIBLE, null, 1)
        val bases = dbHelper.writableDatabase
        val filaCursor =
            bases.rawQuery("select * from puntaje where score = (select max(score) from puntaje)",null)
        // The flag is true only when at least one row has a score equal to the table maximum, so
        // an empty table hides the saved easy button.
        val iVisible: Boolean = filaCursor.moveToFirst()
        mCapS.isVisibleBtnSavedEasyMapCap = iVisible
        filaCursor.close()
        bases.close()
        dbHelper.close()
    }

    /**
     * Same check on the hard visibility file, setting isVisibleBtnSavedHardMapCap.
     */
    fun loadVisibilityBtnOMCapSavedHard(context: Context, mCapS: MapsCapState) {
        val dbHelper = AdminSQLiteOpenHelper(context, DBFiles.DB_BTN_MAP_CAP_HARD_IS_VISIBLE, null, 1)
        val bases = dbHelper.writableDatabase
        val filaCursor =
            bases.rawQuery("select * from puntaje where score = (select max(score) from puntaje)",null)
        val iVisible: Boolean = filaCursor.moveToFirst()
        mCapS.isVisibleBtnSavedHardMapCap = iVisible
        filaCursor.close()
        bases.close()
        dbHelper.close()
    }

    /**
     * Each call opens and closes its own database, so the six loaders share nothing but mCapS.
     * Each one writes a different field.
     */
    fun loadAllMapCapData(context: Context, mCapS: MapsCapState) {
        loadBDHitsOMCapRandomEasy(context, mCapS)
        loadBDHitsOMCapRandomHard(context, mCapS)
        loadBDHitsOMCapNewEasy(context, mCapS)
        loadBDHitsOMCapNewHard(context, mCapS)
        loadVisibilityBtnOMCapSavedEasy(context, mCapS)
        loadVisibilityBtnOMCapSavedHard(context, mCapS)
    }
}
