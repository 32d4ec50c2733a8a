/*
 * Saves the outcome of a map-count game round in two ways. methodSavedMCountGSEasy and
 * methodSavedMCountGSHard write the player name, the quiz id and the round's hit, mistake and
 * question counts plus a flag string into a SharedPreferences file. The other methods each keep a
 * best score in a puntaje table of a named SQLite database. Those methods open an
 * AdminSQLiteOpenHelper, read the top-scoring row, and then either insert a first record or
 * overwrite the top row when the new hit count is strictly higher. Of MapCountScreenState they
 * read only correctHitsMCountGS, and they open and close their own connection on every call, so
 * the object keeps no state between calls.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

import android.content.ContentValues
import android.content.Context

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DATA_MAP_COUNTRY
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DATA_MAP_COUNTRY_HARD
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_BTN_MAP_HARD_IS_VISIBLE
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_BTN_MAP_IS_VISIBLE
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_HARD_HITS
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_HARD_ID
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_HARD_MISTAKES
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_HARD_NAME
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_HARD_NUMBER
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_HARD_QUESTION
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_HITS
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_ID
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_MISTAKES
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_NAME
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_NUMBER
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_CAP_COUNT_MAPS_QUESTION
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_COUNTRY_NEW_EASY
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_COUNTRY_NEW_HARD
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_COUNTRY_RANDOM_EASY
import com.garnevan.jordi.capitalesjuego.utils.DBFiles.DB_MAP_COUNTRY_RANDOM_HARD

/**
 * Holds no mutable fields, so its methods can be called in any order; each call stands alone.
 */
object DataSavedMapsCountGS {

    /**
     * state.correctMCountGSModel must be non-null. The !! on the first put throws
     * NullPointerException before commit() is reached, so a null model leaves the file unchanged.
     */
    fun methodSavedMCountGSEasy(context: Context, namePlayerMapCount: String, state: MapCountScreenState) {
        context.getSharedPreferences(DATA_MAP_COUNTRY, Context.MODE_PRIVATE).edit().apply {
            putInt(DB_MAP_CAP_COUNT_MAPS_ID, state.correctMCountGSModel!!.quiz_id)
            putString(DB_MAP_CAP_COUNT_MAPS_NAME, namePlayerMapCount)
            putInt(DB_MAP_CAP_COUNT_MAPS_HITS, state.correctHitsMCountGS)
            putInt(DB_MAP_CAP_COUNT_MAPS_MISTAKES, state.wrongHitsMCountGS)
            putInt(DB_MAP_CAP_COUNT_MAPS_NUMBER, state.questionHitsMCountGS)
            putString(DB_MAP_CAP_COUNT_MAPS_QUESTION, state.correctMCountGSFlag)
            // commit() writes to disk synchronously and returns a success flag that is ignored
            // here. The surrounding apply is Kotlin's scope function, not Editor.apply, so the
            // write is not deferred.
            commit()
        }
    }

    /**
     * Mirrors the easy variant field for field, but uses the file named by DATA_MAP_COUNTRY_HARD
     * and the _HARD keys so the two difficulty snapshots are stored apart.
     */
    fun methodSavedMCountGSHard(context: Context, namePlayerMapCount: String, state: MapCountScreenState) {
        context.getSharedPreferences(DATA_MAP_COUNTRY_HARD, Context.MODE_PRIVATE).edit().apply {
            putInt(DB_MAP_CAP_COUNT_MAPS_HARD_ID, state.correctMCountGSModel!!.quiz_id)
            putString(DB_MAP_CAP_COUNT_MAPS_HARD_NAME, namePlayerMapCount)
            putInt(DB_MAP_CAP_COUNT_MAPS_HARD_HITS, state.correctHitsMCountGS)
            putInt(DB_MAP_CAP_COUNT_MAPS_HARD_MISTAKES, state.wrongHitsMCountGS)
            putInt(DB_MAP_CAP_COUNT_MAPS_HARD_NUMBER, state.questionHitsMCountGS)
            putString(DB_MAP_CAP_COUNT_MAPS_HARD_QUESTION, state.correctMCountGSFlag)
            commit()
        }
    }

    /**
     * Every helper below opens its database at this version, so all of these databases move
     * together if it changes.
     */
    private const val DB_VERSION = 1

    /**
     * Keeps one best score in the puntaje table. For example, with a stored top score of 7, a
     * round with 9 hits rewrites that row to this player and 9, while a round with 7 or fewer hits
     * leaves it unchanged because the test is strictly greater.
     */
    fun baseDeDataSavedMCountGSEasy(context: Context, namePlayerMapCount: String, state: MapCountScreenState){
        val admin = AdminSQLiteOpenHelper(context, DB_MAP_COUNTRY_NEW_EASY, null, DB_VERSION)
        val bd = admin.writableDatabase
        // The subquery can return several rows when scores tie, but only the first is read. An
        // empty table gives no rows, which sends control to the insert branch.
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            // Reads column index 1 as the score, so the table's second column must hold a numeric
            // value. A non-numeric value makes toInt() throw before anything is written.
            val scoreMap = fila.getString(1).toInt()
            if (state.correctHitsMCountGS > scoreMap) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCount)
                modificacion.put("score", state.correctHitsMCountGS)
                // The where clause matches on the score value rather than a row key, so every row
                // tied at the old top score gets the new name and score.
                bd.update("puntaje", modificacion, "score=$scoreMap", null)
            }
        } else {
            // Only an empty table reaches this branch, so the first round is stored whatever its
            // hit count, including 0.
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCount)
            registro.put("score", state.correctHitsMCountGS)
            bd.insert("puntaje", null, registro)
        }
        // Closes the cursor first, then the database, then the helper, releasing each handle
        // before the one that owns it.
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Repeats the best-score logic against DB_MAP_COUNTRY_NEW_HARD. Example: a stored 12 and a new
     * 15 turn that row into this player with 15.
     */
    fun baseDeDataSavedMCountGSHard(context: Context, namePlayerMapCount: String, state: MapCountScreenState){
        val admin = AdminSQLiteOpenHelper(context, DB_MAP_COUNTRY_NEW_HARD, null, DB_VERSION)
        val bd = admin.writableDatabase
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val scoreMap = fila.getString(1).toInt()
            if (state.correctHitsMCountGS > scoreMap) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCount)
                modificacion.put("score", state.correctHitsMCountGS)
                bd.update("puntaje", modificacion, "score=$scoreMap", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCount)
            registro.put("score", state.correctHitsMCountGS)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Keeps the best score for the random easy mode in its own database,
     * DB_MAP_COUNTRY_RANDOM_EASY, with the same insert-or-raise rule.
     */
    fun baseDeDataMapCountRandomEasy(context: Context, namePlayerMapCount: String, state: MapCountScreenState){
        val admin = AdminSQLiteOpenHelper(context, DB_MAP_COUNTRY_RANDOM_EASY, null, DB_VERSION)
        val bd = admin.writableDatabase
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val scoreMap = fila.getString(1).toInt()
            if (state.correctHitsMCountGS > scoreMap) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCount)
                modificacion.put("score", state.correctHitsMCountGS)
                bd.update("puntaje", modificacion, "score=$scoreMap", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCount)
            registro.put("score", state.correctHitsMCountGS)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Keeps the best score for the random hard mode in DB_MAP_COUNTRY_RANDOM_HARD, with the same
     * insert-or-raise rule.
     */
    fun baseDeDataMapCountRandomHard(context: Context, namePlayerMapCount: String, state: MapCountScreenState){
        val admin = AdminSQLiteOpenHelper(context, DB_MAP_COUNTRY_RANDOM_HARD, null, DB_VERSION)
        val bd = admin.writableDatabase
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val scoreMap = fila.getString(1).toInt()
            if (state.correctHitsMCountGS > scoreMap) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCount)
                modificacion.put("score", state.correctHitsMCountGS)
                bd.update("puntaje", modificacion, "score=$scoreMap", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCount)
            registro.put("score", state.correctHitsMCountGS)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Opens the same database name as baseDeDataSavedMCountGSEasy, so both read and write one
     * puntaje table. If both run with the same hits, the second finds an equal score and changes
     * nothing.
     */
    fun baseDeDataMapCountNewEasy(context: Context, namePlayerMapCount: String, state: MapCountScreenState){
        val admin = AdminSQLiteOpenHelper(context, DB_MAP_COUNTRY_NEW_EASY, null, DB_VERSION)
        val bd = admin.writableDatabase
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val scoreMap = fila.getString(1).toInt()
            if (state.correctHitsMCountGS > scoreMap) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCount)
                modificacion.put("score", state.correctHitsMCountGS)
                bd.update("puntaje", modificacion, "score=$scoreMap", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCount)
            registro.put("score", state.correctHitsMCountGS)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Shares DB_MAP_COUNTRY_NEW_HARD with baseDeDataSavedMCountGSHard, so their updates land in
     * the same table and only a strictly higher hit count replaces the top row.
     */
    fun baseDeDataMapCountNewHard(context: Context, namePlayerMapCount: String, state: MapCountScreenState){
        val admin = AdminSQLiteOpenHelper(context, DB_MAP_COUNTRY_NEW_HARD, null, DB_VERSION)
        val bd = admin.writableDatabase
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val scoreMap = fila.getString(1).toInt()
            if (state.correctHitsMCountGS > scoreMap) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCount)
                modificacion.put("score", state.correctHitsMCountGS)
                bd.update("puntaje", modificacion, "score=$scoreMap", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCount)
            registro.put("score", state.correctHitsMCountGS)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }

    // btn visible

    fun bDSavedMCountGSEasyIsVisible(context: Context, namePlayerMapCount: String, state: MapCountScreenState) {
        // Records the best easy hit count in the database named by DB_BTN_MAP_IS_VISIBLE, using
        // the same read-top-row, insert-or-raise steps as the score databases.
        val admin = AdminSQLiteOpenHelper(context, DB_BTN_MAP_IS_VISIBLE, null, DB_VERSION)
        val bd = admin.writableDatabase
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            // Example: a stored 4 and a round of 4 hits leave the row as is, while 5 hits rewrite
            // it to this player and 5.
            val scoreCapCount = fila.getString(1).toInt()
            if (state.correctHitsMCountGS > scoreCapCount) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCount)
                modificacion.put("score", state.correctHitsMCountGS)
                bd.update("puntaje", modificacion, "score=$scoreCapCount", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCount)
            registro.put("score", state.correctHitsMCountGS)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }

    fun bDSavedMCountGSHardIsVisible(context: Context, namePlayerMapCount: String, state: MapCountScreenState) {
        // The hard counterpart writes to DB_BTN_MAP_HARD_IS_VISIBLE, so easy and hard bests are
        // kept in separate databases.
        val admin = AdminSQLiteOpenHelper(context, DB_BTN_MAP_HARD_IS_VISIBLE, null, DB_VERSION)
        val bd = admin.writableDatabase
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()) {
            val hardCapCount = fila.getString(1).toInt()
            if (state.correctHitsMCountGS > hardCapCount) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCount)
                modificacion.put("score", state.correctHitsMCountGS)
                // As in the other methods, every row tied at the old top score is rewritten, not
                // just the single row read.
                bd.update("puntaje", modificacion, "score=$hardCapCount", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCount)
            registro.put("score", state.correctHitsMCountGS)
            bd.insert("puntaje", null, registro)
        }
        fila.close()
        bd.close()
        admin.close()
    }
}
