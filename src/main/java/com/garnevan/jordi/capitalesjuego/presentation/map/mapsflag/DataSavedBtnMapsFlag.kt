/*
 * Reads the best stored results for the map-and-flag game modes from separate SQLite databases and
 * writes them into a shared MapsFlagState as record text and saved-game button flags. Each loader
 * opens its own database through AdminSQLiteOpenHelper and queries the rows of table puntaje
 * holding the highest score. It uses only the first returned row, then closes the cursor, the
 * database and the helper. loadAllMapFlagData runs all six loaders against one state object, each
 * overwriting one field.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import android.content.Context

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedBtnMapsFlag {

    /**
     * Column 1 of the top row is shown over 197, then column 0. For example, a row with column 0
     * "x" and column 1 "120" gives "Record:  120/197  x".
     */
    fun loadBDHitsOMFlagRandomEasy(context: Context, mFlagS: MapsFlagState) {

        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_FLAG_RANDOM_EASY, null, 1)
        val basedeDatos = admin.writableDatabase
        // If several rows tie for the highest score, all of them match, but only the first one
        // returned is read. On an empty table the subquery yields NULL, and "score = NULL" matches
        // nothing, so the cursor comes back empty.
        val mCursor = basedeDatos.rawQuery("select * from puntaje where score = " + "(select max(score) from puntaje)", null)

        if (mCursor.moveToFirst()) {
            mFlagS.textTwoRandomEasyMapFlag = String.format("Record:  %s  %s", mCursor.getString(1) + "/197", mCursor.getString(0))
        } else {
            // Fallback for an empty table, keeping the same layout as a real record.
            mFlagS.textTwoRandomEasyMapFlag = "Record:  0/197  "
        }
        // The cursor is closed before its database, and the database before the helper that opened
        // it.
        mCursor.close()
        basedeDatos.close()
        admin.close()
    }

    /**
     * Same query and formatting as the random easy loader, but against the random hard database.
     */
    fun loadBDHitsOMFlagRandomHard(context: Context, mFlagS: MapsFlagState) {

        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_FLAG_RANDOM_HARD, null, 1)
        val basedeDatos = admin.writableDatabase
        val mCursor = basedeDatos.rawQuery("select * from puntaje where score = " + "(select max(score) from puntaje)", null)

        if (mCursor.moveToFirst()) {
            mFlagS.textTwoRandomHardMapFlag = String.format("Record:  %s  %s", mCursor.getString(1) + "/197", mCursor.getString(0))
        } else {
            mFlagS.textTwoRandomHardMapFlag = "Record:  0/197  "
        }
        mCursor.close()
        basedeDatos.close()
        admin.close()
    }

    /**
     * Same pattern, reading the new easy database into textTwoNewEasyMapFlag.
     */
    fun loadBDHitsOMFlagNewEasy(context: Context, mFlagS: MapsFlagState) {

        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_FLAG_NEW_EASY, null, 1)
        val basedeDatos = admin.writableDatabase
        val mCursor = basedeDatos.rawQuery("select * from puntaje where score = " + "(select max(score) from puntaje)", null)

        if (mCursor.moveToFirst()) {
            mFlagS.textTwoNewEasyMapFlag = String.format("Record:  %s  %s", mCursor.getString(1) + "/197", mCursor.getString(0))
        } else {
            mFlagS.textTwoNewEasyMapFlag = "Record:  0/197  "
        }
        mCursor.close()
        basedeDatos.close()
        admin.close()
    }

    /**
     * Same pattern, reading the new hard database into textTwoNewHardMapFlag.
     */
    fun loadBDHitsOMFlagNewHard(context: Context, mFlagS: MapsFlagState) {

        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_FLAG_NEW_HARD, null, 1)
        val basedeDatos = admin.writableDatabase
        val mCursor = basedeDatos.rawQuery("select * from puntaje where score = " + "(select max(score) from puntaje)", null)

        if (mCursor.moveToFirst()) {
            mFlagS.textTwoNewHardMapFlag = String.format("Record:  %s  %s", mCursor.getString(1) + "/197", mCursor.getString(0))
        } else {
            mFlagS.textTwoNewHardMapFlag = "Record:  0/197  "
        }
        mCursor.close()
        basedeDatos.close()
        admin.close()
    }

    // The button is shown only when a saved entry exists
    fun loadVisibilityBtnOMFlagSavedEasy(context: Context, mFlagS: MapsFlagState) {

        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_BTN_MAP_FLAG_EASY_IS_VISIBLE, null, 1)
        val basedeDatos = admin.writableDatabase
        val mCursor = basedeDatos.rawQuery("select * from puntaje where score = " + "(select max(score) from puntaje)", null)

        // No column is read here; only whether any row matched. An empty table therefore gives
        // false.
        mFlagS.isVisibleBtnSavedEasyMapFlag = mCursor.moveToFirst()
        mCursor.close()
        basedeDatos.close()
        admin.close()
    }

    /**
     * Mirror of the easy visibility check, using the hard database and field.
     */
    fun loadVisibilityBtnOMFlagSavedHard(context: Context, mFlagS: MapsFlagState) {

        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_BTN_MAP_FLAG_HARD_IS_VISIBLE, null, 1)
        val basedeDatos = admin.writableDatabase
        val mCursor = basedeDatos.rawQuery("select * from puntaje where score = " + "(select max(score) from puntaje)", null)

        mFlagS.isVisibleBtnSavedHardMapFlag = mCursor.moveToFirst()
        mCursor.close()
        basedeDatos.close()
        admin.close()
    }

    /**
     * Each loader opens and closes its own database, so none depends on another having run first.
     */
    fun loadAllMapFlagData(context: Context, mFlagS: MapsFlagState) {

        loadBDHitsOMFlagRandomEasy(context, mFlagS)
        loadBDHitsOMFlagRandomHard(context, mFlagS)
        loadBDHitsOMFlagNewEasy(context, mFlagS)
        loadBDHitsOMFlagNewHard(context, mFlagS)
        loadVisibilityBtnOMFlagSavedEasy(context, mFlagS)
        loadVisibilityBtnOMFlagSavedHard(context, mFlagS)
    }
}
