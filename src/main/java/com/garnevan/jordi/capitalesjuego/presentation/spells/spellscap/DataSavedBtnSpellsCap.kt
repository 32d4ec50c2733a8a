/*
 * Reads best scores and saved-game presence from six SQLite database files and writes each result
 * into its own field of a SpellsCapState. Four loaders fetch the highest-scoring row of table
 * puntaje and format it as a "Record" line out of 197. The other two only check whether any row
 * exists, which sets the visibility of the saved-game buttons. Each loader opens its own helper,
 * runs one query and then closes cursor, database and helper. loadAllSpellCapData runs all six in
 * turn.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import android.content.Context

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedBtnSpellsCap {

    /**
     * Takes the name from column 0 and the score from column 1 of the top row. For example, score
     * "150" and name "P1" give "Record:  150/197  P1".
     */
    fun loadBDHitsOSpellCapRandomEasy(
        context: Context,
        sCapS: SpellsCapState
    ) {

        val admin = AdminSQLiteOpenHelper(
            context, DBFiles.DB_SPELL_CAP_RANDOM_EASY, null, 1
        )
        val dataBase = admin.writableDatabase
        // The subquery finds the maximum score. When rows tie on that score, several rows come
        // back and only the first is read.
        val cursor1 = dataBase.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )
        if (cursor1.moveToFirst()) {
            val name = cursor1.getString(0)
            val score = cursor1.getString(1)

            sCapS.textTwoRandomEasySCapState = (
                String.format("Record:  %s  %s", "$score/197",name))
        } else {
            // An empty table makes moveToFirst return false, so this fallback shows a zero score
            // with a blank name.
            sCapS.textTwoRandomEasySCapState = "Record:  0/197  "
        }
        // The cursor is closed before its database, and the database before the helper that opened
        // it.
        cursor1.close()
        dataBase.close()
        admin.close()

    }

    /**
     * Works the same way as the random-easy loader, but reads the new-easy file and fills the
     * new-easy text field.
     */
    fun loadBDHitsOSpellCapNewEasy(
        context: Context,
        sCapS: SpellsCapState
    ) {

        val admin = AdminSQLiteOpenHelper(
            context, DBFiles.DB_SPELL_CAP_NEW_EASY, null, 1
        )
        val dataBase = admin.writableDatabase
        val cursor1 = dataBase.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )
        if (cursor1.moveToFirst()) {
            val name = cursor1.getString(0)
            val score = cursor1.getString(1)

            sCapS.textTwoNewEasySCapState = (
                String.format("Record:  %s  %s", "$score/197",name))
        } else {
            sCapS.textTwoNewEasySCapState = "Record:  0/197  "

        }
        cursor1.close()
        dataBase.close()
        admin.close()

    }

    /**
     * Works the same way as the random-easy loader, but reads the random-hard file and fills the
     * random-hard text field.
     */
    fun loadBDHitsOSpellCapRandomHard(
        context: Context,
        sCapS: SpellsCapState
    ) {

        val admin = AdminSQLiteOpenHelper(
            context, DBFiles.DB_SPELL_CAP_RANDOM_HARD, null, 1
        )
        val dataBase = admin.writableDatabase
        val cursor1 = dataBase.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )
        if (cursor1.moveToFirst()) {
            val name = cursor1.getString(0)
            val score = cursor1.getString(1)

            sCapS.textTwoRandomHardSCapState = (
                String.format("Record:  %s  %s", "$score/197",name))
        } else {
            sCapS.textTwoRandomHardSCapState = "Record:  0/197  "
        }
        cursor1.close()
        dataBase.close()
        admin.close()

    }

    /**
     * Works the same way as the random-easy loader, but reads the new-hard file and fills the
     * new-hard text field.
     */
    fun loadBDHitsOSpellCapNewHard(
        context: Context,
        sCapS: SpellsCapState
    ) {

        val admin = AdminSQLiteOpenHelper(
            context, DBFiles.DB_SPELL_CAP_NEW_HARD, null, 1
        )
        val dataBase = admin.writableDatabase
        val cursor1 = dataBase.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )
        if (cursor1.moveToFirst()) {
            val name = cursor1.getString(0)
            val score = cursor1.getString(1)

            sCapS.textTwoNewHardSCapState = (
                String.format("Record:  %s  %s", "$score/197",name))
        } else {
            sCapS.textTwoNewHardSCapState = "Record:  0/197  "
        }
        cursor1.close()
        dataBase.close()
        admin.close()

    }

    /**
     * The button is visible only when the query returns at least one row; the score value is never
     * read. On an empty table max(score) is NULL, so no row matches and the result is false.
     */
    fun loadVisibilityBtnOSpellCapSavedEasy(
        context: Context,
        sCapS: SpellsCapState
    ) {
        val admin = AdminSQLiteOpenHelper(
            context, DBFiles.DB_SPELL_CAP_EASY_IS_VISIBLE, null, 1
        )
        val dataBase = admin.writableDatabase
        val cursor = dataBase.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )
        sCapS.isVisibleBtnSavedEasySCapState = cursor.moveToFirst()
        cursor.close()
        dataBase.close()
        admin.close()

    }

    /**
     * Works the same way as the easy check, but uses the hard saved-game file and field.
     */
    fun loadVisibilityBtnOSpellCapSavedHard(
        context: Context,
        sCapS: SpellsCapState
    ) {
        val admin = AdminSQLiteOpenHelper(
            context, DBFiles.DB_SPELL_CAP_HARD_IS_VISIBLE, null, 1
        )
        val dataBase = admin.writableDatabase
        val cursor = dataBase.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )
        sCapS.isVisibleBtnSavedHardSCapState = cursor.moveToFirst()
        cursor.close()
        dataBase.close()
        admin.close()
    }

    /**
     * Each call writes a different field of the state, so the order of these six loads does not
     * change the result.
     */
    fun loadAllSpellCapData(
        context: Context,
        sCapS: SpellsCapState
    ) {
        loadBDHitsOSpellCapRandomEasy(context, sCapS)
        loadBDHitsOSpellCapRandomHard(context, sCapS)
        loadBDHitsOSpellCapNewEasy(context, sCapS)
        loadBDHitsOSpellCapNewHard(context, sCapS)
        loadVisibilityBtnOSpellCapSavedEasy(context, sCapS)
        loadVisibilityBtnOSpellCapSavedHard(context, sCapS)

    }
}
