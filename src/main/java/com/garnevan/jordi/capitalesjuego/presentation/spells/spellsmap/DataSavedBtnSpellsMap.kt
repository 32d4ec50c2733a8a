/*
 * Reads best scores and saved-game markers from six separate SQLite databases and copies them into
 * a shared SpellsMapState. Each loader opens its own helper, runs the same highest-score query on
 * the puntaje table, writes exactly one field of the state, and then closes the cursor, the
 * database and the helper. loadAllSpellMapData runs all six in turn. Since every loader writes a
 * different field, the order of calls does not change the result.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import android.content.Context
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

// Carga la información asociada a los elementos saved del juego spells del mapa
object DataSavedBtnSpellsMap {

    fun loadBDHitsOSpellMapRandomEasy(context: Context, sMapS: SpellsMapState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_MAP_RANDOM_EASY, null, 1)
        val bd = admin.writableDatabase
        // When several rows tie for the highest score, the query returns all of them, but only the
        // first row is read. On an empty table moveToFirst returns false and the else branch runs.
        val cursor = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null)

        if (cursor.moveToFirst()) {
                // The second column is shown as the number of hits out of 197, followed by the
                // first column. For example, a row whose first column is X and second is 150
                // becomes "Record:  150/197  X".
                val s = String.format("Record:  %s  %s", cursor.getString(1) + "/197" , cursor.getString(0))
                sMapS.textTwoRandomEasySMapState = s
        } else {
            // The fallback keeps the same prefix and trailing spaces as the formatted text, with
            // zero hits and nothing after it.
            sMapS.textTwoRandomEasySMapState = "Record:  0/197  "
        }
        // Each loader closes the cursor, then the database, then the helper, so no connection
        // stays open between calls.
        cursor.close()
        bd.close()
        admin.close()
    }

    fun loadBDHitsOSpellMapNewEasy(context: Context, sMapS: SpellsMapState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_MAP_NEW_EASY, null, 1)
        val bd = admin.writableDatabase
        val cursor = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null)

        if (cursor.moveToFirst()) {
            val s = String.format("Record:  %s  %s", cursor.getString(1) + "/197" , cursor.getString(0))
            sMapS.textTwoNewEasySMapState = s
        } else {
            sMapS.textTwoNewEasySMapState = "Record:  0/197  "
        }
        cursor.close()
        bd.close()
        admin.close()
    }

    fun loadBDHitsOSpellMapRandomHard(context: Context, sMapS: SpellsMapState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_MAP_RANDOM_HARD, null, 1)
        val bd = admin.writableDatabase
        val cursor = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null)

        if (cursor.moveToFirst()) {
            val s = String.format("Record:  %s  %s", cursor.getString(1) + "/197" , cursor.getString(0))
            sMapS.textTwoRandomHardSMapState = s
        } else {
            sMapS.textTwoRandomHardSMapState = "Record:  0/197  "
        }
        cursor.close()
        bd.close()
        admin.close()
    }

    fun loadBDHitsOSpellMapNewHard(context: Context, sMapS: SpellsMapState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_MAP_NEW_HARD, null, 1)
        val bd = admin.writableDatabase
        val cursor = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null)

        if (cursor.moveToFirst()) {
            val s = String.format("Record:  %s  %s", cursor.getString(1) + "/197" , cursor.getString(0))
            sMapS.textTwoNewHardSMapState = s
        } else {
            sMapS.textTwoNewHardSMapState = "Record:  0/197  "
        }
        cursor.close()
        bd.close()
        admin.close()
    }

    fun loadVisibilityBtnOSpellMapSavedEasy(context: Context, sMapS: SpellsMapState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_MAP_EASY_IS_VISIBLE, null, 1)
        val bd = admin.writableDatabase
        val cursor =
            bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        // The button shows only when at least one row matches the highest score. Rows whose score
        // is all null never match, because max gives null and "score = null" is never true.
        sMapS.isVisibleBtnSavedEasySMapState = cursor.moveToFirst()
        cursor.close()
        bd.close()
        admin.close()
    }
    fun loadVisibilityBtnOSpellMapSavedHard(context: Context, sMapS: SpellsMapState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_MAP_HARD_IS_VISIBLE, null, 1)
        val bd = admin.writableDatabase
        val cursor =
            bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        sMapS.isVisibleBtnSavedHardSMapState = cursor.moveToFirst()
        cursor.close()
        bd.close()
        admin.close()
    }

    /**
     * Each loader opens and closes its own connection, so a failure in one call stops the rest
     * from running.
     */
    fun loadAllSpellMapData(context: Context, sMapS: SpellsMapState){
        loadBDHitsOSpellMapRandomEasy(context, sMapS)
        loadBDHitsOSpellMapRandomHard(context, sMapS)
        loadBDHitsOSpellMapNewEasy(context, sMapS)
        loadBDHitsOSpellMapNewHard(context, sMapS)
        loadVisibilityBtnOSpellMapSavedEasy(context, sMapS)
        loadVisibilityBtnOSpellMapSavedHard(context, sMapS)
    }

}
