/*
 * Builds the record texts and saved-game button flags for the country screen by reading the
 * top-scoring row from four score files and two saved-game files, writing each result into a
 * CountryStateViewModel field. Each loader opens its own AdminSQLiteOpenHelper, runs the same
 * max-score query, and sets one field from the first matching row or from a default. It then
 * closes cursor, database and helper before returning. loadAllCountryData calls all six in turn,
 * and since they share no state besides the view model, their order does not change the result.
 */
package com.garnevan.jordi.capitalesjuego.presentation.country

import android.content.Context
import android.database.Cursor
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedBtnCountry {

    /**
     * Reads the file that DataSavedCountry.bDHitsCountryEasy writes. When several rows tie on the
     * top score, moveToFirst keeps only the first one the query returns.
     */
    fun loadBDHitsCountRandomEasy(context: Context, cS: CountryStateViewModel){

        val admin = AdminSQLiteOpenHelper(context, DBFiles.bDHitsCountryEasy, null, 1)
        val bd = admin.writableDatabase
        val fila: Cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val score = fila.getString(0)
            val nombre = fila.getString(1)
            // Whatever the local names, the row's second column is printed before "/197" and the
            // first column after it. For example, a row whose second column is "15" gives text
            // starting "Record:  15/197".
            cS.textTwoRandomEasyCount = java.lang.String.format("Record:  %s  %s", nombre + "/197", score)
        } else {
            // An empty table gives the same layout with zero hits and nothing after it.
            cS.textTwoRandomEasyCount = "Record:  0/197  "
        }

        // Cursor, database and helper are closed each time because every loader builds a fresh
        // helper for its file.
        fila.close()
        bd.close()
        admin.close()

    }

    /**
     * Reads the file written by DataSavedCountry.baseDeDataCountryNewEasy.
     */
    fun loadBDHitsCountNewEasy(context: Context, cS: CountryStateViewModel){

        val admin = AdminSQLiteOpenHelper(context, DBFiles.baseDeDataCountryEasy, null, 1)
        val bd = admin.writableDatabase
        val fila2: Cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila2.moveToFirst()) {
            val nombre = fila2.getString(0)
            val score = fila2.getString(1)
            // Here the local names follow the columns the other way round, but the output layout
            // is the same as in the random loaders: second column, then "/197", then first column.
            cS.textTwoNewEasyCount = java.lang.String.format("Record:  %s  %s", score + "/197", nombre)
        } else {
            cS.textTwoNewEasyCount = "Record:  0/197  "
        }

        fila2.close()
        bd.close()
        admin.close()

    }
    /**
     * Hard counterpart of the random easy loader, reading the file written by
     * DataSavedCountry.bDHitsCountryHard.
     */
    fun loadBDHitsCountRandomHard(context: Context, cS: CountryStateViewModel){

        val admin = AdminSQLiteOpenHelper(context, DBFiles.bDHitsCountryHard, null, 1)
        val bd = admin.writableDatabase
        val fila: Cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val score = fila.getString(0)
            val nombre = fila.getString(1)
            cS.textTwoRandomHardCount = java.lang.String.format("Record:  %s  %s", nombre + "/197", score)
        } else {
            cS.textTwoRandomHardCount = "Record:  0/197  "
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Hard counterpart reading the file written by DataSavedCountry.baseDeDataCountryNewHard.
     */
    fun loadBDHitsCountNewHard(context: Context, cS: CountryStateViewModel){

        val admin = AdminSQLiteOpenHelper(context, DBFiles.baseDeDataCountryHard, null, 1)
        val bd = admin.writableDatabase
        val fila2: Cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila2.moveToFirst()) {
            val nombre = fila2.getString(0)
            val score = fila2.getString(1)
            cS.textTwoNewHardCount = java.lang.String.format("Record:  %s  %s", score + "/197", nombre)
        } else {
            cS.textTwoNewHardCount = "Record:  0/197  "
        }

        fila2.close()
        bd.close()
        admin.close()
    }

    /**
     * The flag is true only when the file that DataSavedCountry.baseDeData2PEasy fills has at
     * least one row, so the saved button appears after the first save in that mode. The row's
     * contents are never read.
     */
    fun loadVisibilityBtnCountSavedEasy(context: Context, cS: CountryStateViewModel){

        val admin = AdminSQLiteOpenHelper(context, DBFiles.baseDeData2PEasy, null, 1)
        val bd3 = admin.writableDatabase
        val fila3: Cursor = bd3.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        cS.isVisibleBtnSavedEasyCount = fila3.moveToFirst()

        fila3.close()
        bd3.close()
        admin.close()
    }

    /**
     * Same check against the file filled by DataSavedCountry.baseDeData2PHard.
     */
    fun loadVisibilityBtnCountSavedHard(context: Context, cS: CountryStateViewModel){

        val admin = AdminSQLiteOpenHelper(context, DBFiles.baseDeData2PHard, null, 1)
        val bd3 = admin.writableDatabase
        val fila3: Cursor = bd3.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        cS.isVisibleBtnSavedHardCount = fila3.moveToFirst()

        fila3.close()
        bd3.close()
        admin.close()
    }

    /**
     * Runs every loader once on the calling thread, each opening and closing its own database.
     */
    fun loadAllCountryData(context: Context, cS: CountryStateViewModel) {
        loadBDHitsCountRandomEasy(context, cS)
        loadBDHitsCountNewEasy(context, cS)
        loadBDHitsCountRandomHard(context, cS)
        loadBDHitsCountNewHard(context, cS)

        // Saved data buttons
        loadVisibilityBtnCountSavedEasy(context, cS)
        loadVisibilityBtnCountSavedHard(context, cS)
    }
}
