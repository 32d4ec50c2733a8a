/*
 * Reads the best score from four per-mode score databases and checks whether two saved-game
 * databases have a row, then writes the results into a CapitalStateViewModel. Each loader opens
 * its own AdminSQLiteOpenHelper and runs the same max-score query on table puntaje. It then sets
 * one state field and closes the cursor, the database and the helper, in that order.
 * loadAllCapitalData runs all six loaders one after another on the calling thread.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

import android.content.Context
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedBtnCapital {

    /**
     * Fills textTwoNewEasyCap from DB_CAP_NEW_EASY. The three loaders below follow the same steps
     * with a different database file and target field.
     */
    fun loadBDHitsCapNewEasy(context: Context, cS: CapitalStateViewModel) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_CAP_NEW_EASY, null, 1)
        val bd = admin.writableDatabase
        // The subquery keeps only rows whose score equals the maximum. On a tie several rows match
        // and only the first one returned is used. An empty table returns no row.
        val cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (cursor.moveToFirst()) {
            // Column 1 is printed first with "/197" appended, and column 0 comes after. Columns
            // ["12", "5"] give "Record:  5/197  12".
            val score = cursor.getString(0)
            val name = cursor.getString(1)
            val texto = String.format("Record:  %s  %s", name + "/197", score)
            cS.textTwoNewEasyCap = texto
        } else {
            // With no rows, the text keeps the loaded shape but shows zero hits, rather than the
            // state's initial "Record: 0".
            cS.textTwoNewEasyCap = "Record:  0/197  "
        }
        // The cursor is closed before the database it reads from, and the helper is closed last.
        cursor.close()
        bd.close()
        admin.close()
    }

    fun loadBDHitsCapRandomEasy(context: Context, cS: CapitalStateViewModel) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_CAP_RANDOM_EASY, null, 1)
        val bd = admin.writableDatabase
        val cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (cursor.moveToFirst()) {
            val score = cursor.getString(0)
            val name = cursor.getString(1)
            val texto = String.format("Record:  %s  %s", name + "/197", score)
            cS.textTwoRandomEasyCap = texto
        } else {
            cS.textTwoRandomEasyCap = "Record:  0/197  "
        }
        cursor.close()
        bd.close()
        admin.close()
    }

    fun loadBDHitsCapNewHard(context: Context, cS: CapitalStateViewModel) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_CAP_NEW_HARD, null, 1)
        val bd = admin.writableDatabase
        val cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (cursor.moveToFirst()) {
            val score = cursor.getString(0)
            val name = cursor.getString(1)
            val texto = String.format("Record:  %s  %s", name + "/197", score)
            cS.textTwoNewHardCap = texto
        } else {
            cS.textTwoNewHardCap = "Record:  0/197  "
        }
        cursor.close()
        bd.close()
        admin.close()
    }

    fun loadBDHitsCapRandomHard(context: Context, cS: CapitalStateViewModel) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_CAP_RANDOM_HARD, null, 1)
        val bd = admin.writableDatabase
        val cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (cursor.moveToFirst()) {
            val score = cursor.getString(0)
            val name = cursor.getString(1)
            val texto = String.format("Record:  %s  %s", name + "/197", score)
            cS.textTwoRandomHardCap = texto
        } else {
            cS.textTwoRandomHardCap = "Record:  0/197  "
        }
        cursor.close()
        bd.close()
        admin.close()
    }

    /**
     * Only a row's presence matters here: moveToFirst is true when at least one row matches the
     * max-score query, and that shows the saved-game button.
     */
    fun loadVisibilityBtnCapSavedEasy(context: Context, cS: CapitalStateViewModel) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.baseDeDataSavedCapitalsEasy, null, 1)
        val bd = admin.writableDatabase
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)",
            null
        )
        cS.isVisibleBtnSavedEasyCap = fila.moveToFirst()
        fila.close()
        bd.close()
        admin.close()
    }

    fun loadVisibilityBtnCapSavedHard(context: Context, cS: CapitalStateViewModel) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.baseDeDataSavedCapitalsHard, null, 1)
        val bd = admin.writableDatabase
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)",
            null
        )
        cS.isVisibleBtnSavedHardCap = fila.moveToFirst()
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Each loader opens and closes its own database and writes a different field, so the order
     * only decides which field updates first.
     */
    fun loadAllCapitalData(context: Context, cS: CapitalStateViewModel) {
        loadBDHitsCapRandomEasy(context, cS)
        loadBDHitsCapRandomHard(context, cS)
        loadBDHitsCapNewEasy(context, cS)
        loadBDHitsCapNewHard(context, cS)
        loadVisibilityBtnCapSavedEasy(context, cS)
        loadVisibilityBtnCapSavedHard(context, cS)
    }


}
