/*
 * Reads the stored best scores of the flag game from several SQLite databases and writes what the
 * screen shows into a FlagStateViewModel. Four loaders take the top row of the puntaje table for
 * the new and random modes at easy and hard levels and turn it into a "Record:" label. Two more
 * only check whether the saved-button databases hold any row and set a visibility flag.
 * loadAllFlagData runs all six, and every method opens its own AdminSQLiteOpenHelper and closes it
 * again, so no connection outlives a call.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

import android.content.Context

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedBtnFlags {

    /**
     * Sets isVisibleBtnSavedHardFlag to whether the hard saved-button database holds at least one
     * row; the row's contents are never read.
     */
    fun loadVisibilityBtnSavedHard(context: Context, fS: FlagStateViewModel){
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles. baseDeDataBtnSavedFlagsHard , null, 1
        )
        val bd = admin.writableDatabase
        // On an empty table max(score) is NULL and "score = NULL" matches nothing, so the cursor
        // is empty and moveToFirst returns false.
        val filaMax = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        fS.isVisibleBtnSavedHardFlag = filaMax.moveToFirst()

        // The cursor, database and helper are closed in the reverse order of opening, so each call
        // leaves nothing open.
        filaMax.close()
        bd.close()
        admin.close()
    }

    /**
     * Same check as the hard variant, run against the easy saved-button database and stored in
     * isVisibleBtnSavedEasyFlag.
     */
    fun loadVisibilityBtnSavedEasy(context: Context, fS: FlagStateViewModel){
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles. baseDeDataBtnSavedFlagsEasy , null, 1
        )
        val bd = admin.writableDatabase
        val filaMax = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        fS.isVisibleBtnSavedEasyFlag = filaMax.moveToFirst()

        filaMax.close()
        bd.close()
        admin.close()

    }

    /**
     * Builds the record label for the new-hard mode from the highest-scoring row, or a zero label
     * when the table is empty.
     */
    fun loadBDHitsFlagsNewHard(context: Context, fS: FlagStateViewModel) {

        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.baseDeDataFlagsNewHard, null, 1
        )
        val bd = admin.writableDatabase
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )

        if (fila.moveToFirst()) {
            // Column 1 holds the score and column 0 the text printed after it; if several rows tie
            // at the top score, only the first one the cursor returns is used.
            val min = fila.getString(0)
            val hiscoreHC = fila.getString(1) + "/197"
            // Example: a top row of ("abc", "45") gives "Record:  45/197  abc".
            fS.textTwoNewHardFlag = String.format("Record:  %s  %s", hiscoreHC, min)
        } else {
            // An empty table gives "Record:  0/197  " with the trailing spaces kept, so the label
            // keeps the same layout as a filled one.
            fS.textTwoNewHardFlag = String.format("Record:  %s  %s", "0/197", "")
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Same logic as loadBDHitsFlagsNewHard, read from the new-easy database into
     * textTwoNewEasyFlag.
     */
    fun loadBDHitsFlagsNewEasy(context: Context, fS: FlagStateViewModel) {

        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.baseDeDataFlagsNewEasy, null, 1
        )
        val bd = admin.writableDatabase
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )

        if (fila.moveToFirst()) {
            val min = fila.getString(0)
            val hiscoreHC = fila.getString(1) + "/197"
            fS.textTwoNewEasyFlag = String.format("Record:  %s  %s", hiscoreHC, min)
        } else {
            fS.textTwoNewEasyFlag = String.format("Record:  %s  %s", "0/197", "")
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Same logic, read from the random-easy database into textTwoRandomEasyFlag.
     */
    fun loadBDHitsFlagsRandomEasy(context: Context, fS: FlagStateViewModel) {

        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.baseDeDataFlagsRandomEasy, null, 1
        )
        val bd = admin.writableDatabase
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )

        if (fila.moveToFirst()) {
            val min = fila.getString(0)
            val hiscoreHC = fila.getString(1) + "/197"
            fS.textTwoRandomEasyFlag = String.format("Record:  %s  %s", hiscoreHC, min)
        } else {
            fS.textTwoRandomEasyFlag = String.format("Record:  %s  %s", "0/197", "")
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Same logic, read from the random-hard database into textTwoRandomHardFlag.
     */
    fun loadBDHitsFlagsRandomHard(context: Context, fS: FlagStateViewModel) {

        val admin = AdminSQLiteOpenHelper(
            context,
           DBFiles. baseDeDataFlagsRandomHard, null, 1
        )
        val bd = admin.writableDatabase
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )

        if (fila.moveToFirst()) {
            val min = fila.getString(0)
            val hiscoreHC = fila.getString(1) + "/197"
            fS.textTwoRandomHardFlag = String.format("Record:  %s  %s", hiscoreHC, min)
        } else {
            fS.textTwoRandomHardFlag = String.format("Record:  %s  %s", "0/197", "")
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Each call writes a different field of fS and opens its own database, so their order does not
     * change the result.
     */
    fun loadAllFlagData(context: Context, fS: FlagStateViewModel){
      loadBDHitsFlagsRandomEasy(context, fS)
      loadBDHitsFlagsRandomHard(context, fS)
      loadBDHitsFlagsNewEasy(context, fS)
      loadBDHitsFlagsNewHard(context, fS)
      loadVisibilityBtnSavedEasy(context, fS)
      loadVisibilityBtnSavedHard(context, fS)
    }

}
