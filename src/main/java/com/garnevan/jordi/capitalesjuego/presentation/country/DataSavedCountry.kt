/*
 * Persists the state of a country quiz round in two ways: two methods write the current question
 * and counters into per-difficulty SharedPreferences, and six methods keep a best-score table in
 * separate SQLite files. The six database methods follow one pattern. Each queries the top-scoring
 * row of puntaje, inserts when the table is empty, updates when the new correctHitsCount is
 * strictly higher, and otherwise leaves the file alone. The files they write are the ones
 * DataSavedBtnCountry reads back for record text and the saved-button flags, so a call here
 * changes what the next loadAllCountryData shows.
 */
package com.garnevan.jordi.capitalesjuego.presentation.country

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedCountry {

    /**
     * Stores the quiz id, player name, hit, mistake and question counters, and the current flag
     * under easy-mode keys. state.correctCountModel must be non-null, or the !! throws before
     * anything is written.
     */
    fun methodSaved2PCountryEasy(context: Context, namePlayerCount: String, state: CountryScreenState) {
        val preferences = context.getSharedPreferences(DBFiles.DB_DATA2_EASY, Context.MODE_PRIVATE)
        val editor = preferences.edit()

        editor.putInt(DBFiles.DB_COUNTRIES_ID_EASY, state.correctCountModel!!.quiz_id)
        editor.putString(DBFiles.DB_COUNTRIES_NAME_EASY, namePlayerCount)
        editor.putInt(DBFiles.DB_COUNTRIES_HITS_EASY, state.correctHitsCount)
        editor.putInt(DBFiles.DB_COUNTRIES_MISTAKES_EASY, state.wrongHitsCount)
        editor.putInt(DBFiles.DB_COUNTRIES_NUMBER_EASY, state.questionHitsCount)
        editor.putString(DBFiles.DB_COUNTRIES_QUESTION_EASY, state.correctCountFlag)
        // commit writes synchronously and returns only after the preferences are stored, so a read
        // right after this call sees the new values. Its boolean result is ignored.
        editor.commit()

    }

    /**
     * Same as the easy method but uses the hard-mode preference file and keys, so the two modes
     * never overwrite each other.
     */
    fun methodSaved2PCountryHard(context: Context, namePlayerCount: String, state: CountryScreenState) {
        val preferences = context.getSharedPreferences(DBFiles.DB_DATA2_HARD, Context.MODE_PRIVATE)
        val editor = preferences.edit()

        editor.putInt(DBFiles.DB_COUNTRIES_ID_HARD, state.correctCountModel!!.quiz_id)
        editor.putString(DBFiles.DB_COUNTRIES_NAME_HARD, namePlayerCount)
        editor.putInt(DBFiles.DB_COUNTRIES_HITS_HARD, state.correctHitsCount)
        editor.putInt(DBFiles.DB_COUNTRIES_MISTAKES_HARD, state.wrongHitsCount)
        editor.putInt(DBFiles.DB_COUNTRIES_NUMBER_HARD, state.questionHitsCount)
        editor.putString(DBFiles.DB_COUNTRIES_QUESTION_HARD, state.correctCountFlag)
        editor.commit()

    }

    /**
     * Records the high score in the file whose non-empty state makes the easy saved-game button
     * visible.
     */
    fun baseDeData2PEasy(context: Context, namePlayerCount: String, state: CountryScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.baseDeData2PEasy, null, 1)
        val bd = admin.writableDatabase
        val fila: Cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            // Column 1 must hold a numeric string. A null makes !! throw, and non-digits make
            // parseInt throw NumberFormatException.
            val score = Integer.parseInt(fila.getString(1)!!)
            // The comparison is strictly greater: a stored 12 is replaced by 13 but kept when the
            // new count is also 12, so the earlier holder stays on ties.
            if (state.correctHitsCount > score) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerCount)
                registro.put("score", state.correctHitsCount)
                // The where clause matches by value, so every row sharing the old top score is
                // overwritten with this name and score.
                bd.update("puntaje", registro, "score=$score", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerCount)
            registro.put("score", state.correctHitsCount)
            // This method inserts only into an empty table, so on its own it never adds a second
            // row. A count of 0 is still inserted here because this branch does no comparison.
            bd.insert("puntaje", null, registro)
        }
        // Cursor, database and helper are closed on each call because the next call builds a new
        // helper.
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Hard counterpart writing the file that controls the hard saved-game button.
     */
    fun baseDeData2PHard(context: Context, namePlayerCount: String, state: CountryScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.baseDeData2PHard, null, 1)
        val bd = admin.writableDatabase
        val fila: Cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val score = Integer.parseInt(fila.getString(1)!!)
            if (state.correctHitsCount > score) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerCount)
                registro.put("score", state.correctHitsCount)
                bd.update("puntaje", registro, "score=$score", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerCount)
            registro.put("score", state.correctHitsCount)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }
    /**
     * Keeps the easy record that DataSavedBtnCountry.loadBDHitsCountNewEasy shows.
     */
    fun baseDeDataCountryNewEasy(context: Context, namePlayerCount: String, state: CountryScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.baseDeDataCountryEasy, null, 1)
        val bd = admin.writableDatabase
        val fila: Cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val score = Integer.parseInt(fila.getString(1)!!)
            if (state.correctHitsCount > score) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerCount)
                registro.put("score", state.correctHitsCount)
                bd.update("puntaje", registro, "score=$score", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerCount)
            registro.put("score", state.correctHitsCount)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Keeps the hard record shown by loadBDHitsCountNewHard.
     */
    fun baseDeDataCountryNewHard(context: Context, namePlayerCount: String, state: CountryScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.baseDeDataCountryHard, null, 1)
        val bd = admin.writableDatabase
        val fila: Cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val score = Integer.parseInt(fila.getString(1)!!)
            if (state.correctHitsCount > score) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerCount)
                registro.put("score", state.correctHitsCount)
                bd.update("puntaje", registro, "score=$score", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerCount)
            registro.put("score", state.correctHitsCount)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Keeps the easy record shown by loadBDHitsCountRandomEasy.
     */
    fun bDHitsCountryEasy(context: Context, namePlayerCount: String, state: CountryScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.bDHitsCountryEasy, null, 1)
        val bd = admin.writableDatabase
        val fila: Cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val score = Integer.parseInt(fila.getString(1)!!)
            if (state.correctHitsCount > score) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerCount)
                registro.put("score", state.correctHitsCount)
                bd.update("puntaje", registro, "score=$score", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerCount)
            registro.put("score", state.correctHitsCount)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Keeps the hard record shown by loadBDHitsCountRandomHard. The body matches the other five
     * database methods apart from the file name.
     */
    fun bDHitsCountryHard(context: Context, namePlayerCount: String, state: CountryScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.bDHitsCountryHard, null, 1)
        val bd = admin.writableDatabase
        val fila: Cursor = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            // Same parse rule as the other methods: column 1 must be numeric, and a new count only
            // replaces the stored one when it is strictly larger.
            val score = Integer.parseInt(fila.getString(1)!!)
            if (state.correctHitsCount > score) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerCount)
                registro.put("score", state.correctHitsCount)
                bd.update("puntaje", registro, "score=$score", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerCount)
            registro.put("score", state.correctHitsCount)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }
}
