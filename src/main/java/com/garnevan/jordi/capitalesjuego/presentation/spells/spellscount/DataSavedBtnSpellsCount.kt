/*
 * Reads saved spell-count results from six separate SQLite databases, each opened through
 * AdminSQLiteOpenHelper by its DBFiles name, and writes them into a shared SpellsCountState. Four
 * loaders turn the top-scoring row of a mode's puntaje table into a "Record" text. Two loaders
 * show a saved button only when such a row exists. loadAllSpellCountData runs all six, and since
 * each writes a different state field, their order does not change the result.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import android.content.Context

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedBtnSpellsCount {

    fun loadBDHitsOSpellCountRandomEasy(context: Context, sCountS: SpellsCountState) {
        var score: String?
        var time: String?

        val base = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_COUNT_RANDOM_EASY, null, 1)
        val bdHits = base.writableDatabase
        // The subquery finds the highest score and every row equal to it is returned, so ties give
        // several rows and only the first is read. On an empty table max is null, nothing matches
        // and the else branch runs.
        val fila = bdHits.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            score = fila.getString(0)
            time = fila.getString(1)
            // Column 1 goes before the fixed /197 and column 0 after it, so column 1 "12" and
            // column 0 "30" give "Record:  12/197  30".
            sCountS.textTwoRandomEasySCountState = String.format("Record:  %s  %s", "$time/197", score)
        } else {
            // Same layout as the found case with 0 in front, so the text keeps one shape when
            // nothing is saved.
            sCountS.textTwoRandomEasySCountState = "Record:  0/197  "
        }
        // The cursor is closed before its database, and the database before the helper that opened
        // it.
        fila.close()
        bdHits.close()
        base.close()
    }

    /**
     * Same lookup as the random-easy loader, run against the new-easy database and written to its
     * own field.
     */
    fun loadBDHitsOSpellCountNewEasy(context: Context, sCountS: SpellsCountState) {
        var score: String?
        var time: String?
        val base = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_COUNT_NEW_EASY, null, 1)
        val bdHits = base.writableDatabase
        val fila = bdHits.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            score = fila.getString(0)
            time = fila.getString(1)
            sCountS.textTwoNewEasySCountState = String.format("Record:  %s  %s", "$time/197", score)
        } else {
            sCountS.textTwoNewEasySCountState = "Record:  0/197  "
        }
        fila.close()
        bdHits.close()
        base.close()
    }

    fun loadBDHitsOSpellCountRandomHard(context: Context, sCountS: SpellsCountState) {
        var score: String?
        var time: String?

        val base = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_COUNT_RANDOM_HARD, null, 1)
        val bdHits = base.writableDatabase
        val fila = bdHits.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            score = fila.getString(0)
            time = fila.getString(1)
            sCountS.textTwoRandomHardSCountState = String.format("Record:  %s  %s", "$time/197", score)
        } else {
            sCountS.textTwoRandomHardSCountState = "Record:  0/197  "
        }
        fila.close()
        bdHits.close()
        base.close()
    }

    fun loadBDHitsOSpellCountNewHard(context: Context, sCountS: SpellsCountState) {
        var score: String?
        var time: String?

        val base = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_COUNT_NEW_HARD, null, 1)
        val bdHits = base.writableDatabase
        val fila = bdHits.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            score = fila.getString(0)
            time = fila.getString(1)
            sCountS.textTwoNewHardSCountState = String.format("Record:  %s  %s", "$time/197", score)
        } else {
            sCountS.textTwoNewHardSCountState = "Record:  0/197  "
        }
        fila.close()
        bdHits.close()
        base.close()
    }

    fun loadVisibilityBtnOSpellCountSavedEasy(context: Context, sCountS: SpellsCountState) {

        val base = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_COUNT_EASY_IS_VISIBLE, null, 1)
        val bdHits = base.writableDatabase
        val fila = bdHits.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        // True only if at least one row holds the maximum score. Rows with a null score never
        // match, so a table holding only such rows leaves the button hidden.
        sCountS.isVisibleBtnSavedEasySCountState = fila.moveToFirst()

        fila.close()
        bdHits.close()
        base.close()
    }

    fun loadVisibilityBtnOSpellCountSavedHard(context: Context, sCountS: SpellsCountState) {

        val base = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_COUNT_HARD_IS_VISIBLE, null, 1)
        val bdHits = base.writableDatabase
        val fila = bdHits.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        sCountS.isVisibleBtnSavedHardSCountState = fila.moveToFirst()

        fila.close()
        bdHits.close()
        base.close()
    }

    /**
     * Each call opens and closes its own database, so this does six synchronous database reads on
     * the calling thread.
     */
    fun loadAllSpellCountData(context: Context, sCountS: SpellsCountState) {
        loadBDHitsOSpellCountRandomEasy(context, sCountS)
        loadBDHitsOSpellCountRandomHard(context, sCountS)
        loadBDHitsOSpellCountNewEasy(context, sCountS)
        loadBDHitsOSpellCountNewHard(context, sCountS)
        loadVisibilityBtnOSpellCountSavedEasy(context, sCountS)
        loadVisibilityBtnOSpellCountSavedHard(context, sCountS)
    }
}
