/*
 * Saves the result of a capitals quiz round in two ways: SharedPreferences snapshots of the latest
 * game for each difficulty, and per-mode SQLite databases that each keep the best score in table
 * puntaje. The object holds no state of its own, and no method calls another. Callers choose the
 * method for their mode and difficulty and pass the player name plus a CapitalScreenState. The
 * preference methods overwrite every key on each call. Each database method opens its own helper,
 * reads the current maximum, inserts or updates, then closes what it opened.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedCapital {
    /**
     * Stores the hard-mode snapshot. All six keys are written in one editor, so the stored values
     * always come from the same call.
     */
    fun methodSavedCapitalsHard(context: Context, namePlayerCap: String, state: CapitalScreenState) {
        val preferences = context.getSharedPreferences(DBFiles.sharedDataHard, Context.MODE_PRIVATE)
        val editor = preferences.edit()

        // The !! throws if correctCapModel is null, before anything is committed, so no partial
        // snapshot is saved.
        editor.putInt(DBFiles.DB_CAPITALS_ID_HARD, state.correctCapModel!!.quiz_id)
        editor.putString(DBFiles.DB_CAPITALS_NAME_HARD, namePlayerCap)
        editor.putInt(DBFiles.DB_CAPITALS_HITS_HARD, state.correctHitsCap)
        editor.putInt(DBFiles.DB_CAPITALS_MISTAKES_HARD, state.wrongHitsCap)
        editor.putInt(DBFiles.DB_CAPITALS_NUMBER_HARD, state.questionHitsCap)
        editor.putString(DBFiles.DB_CAPITALS_QUESTION_HARD, state.correctCapFlag)
        // commit writes to disk synchronously on the calling thread; its boolean result is ignored
        // here.
        editor.commit()
    }

    /**
     * Same layout as the hard version, but with the easy file and easy keys, so one difficulty's
     * snapshot never overwrites the other's.
     */
    fun methodSavedCapitalsEasy(context: Context, namePlayerCap: String, state: CapitalScreenState) {
        val preferences = context.getSharedPreferences(DBFiles.sharedDataEasy, Context.MODE_PRIVATE)
        val editor = preferences.edit()

        editor.putInt(DBFiles.DB_CAPITALS_ID_EASY, state.correctCapModel!!.quiz_id)
        editor.putString(DBFiles.DB_CAPITALS_NAME_EASY, namePlayerCap)
        editor.putInt(DBFiles.DB_CAPITALS_HITS_EASY, state.correctHitsCap)
        editor.putInt(DBFiles.DB_CAPITALS_MISTAKES_EASY, state.wrongHitsCap)
        editor.putInt(DBFiles.DB_CAPITALS_NUMBER_EASY, state.questionHitsCap)
        editor.putString(DBFiles.DB_CAPITALS_QUESTION_EASY, state.correctCapFlag)
        editor.commit()
    }

    /**
     * Keeps one best score in the hard-difficulty database named by
     * DBFiles.baseDeDataSavedCapitalsHard, using the read-compare-write sequence that the methods
     * below repeat.
     */
    fun baseDeDataSavedCapitalsHard(
        context: Context,
        namePlayerCap: String,
        state: CapitalScreenState
    ) {

        //inicializo la base de datos
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.baseDeDataSavedCapitalsHard, null, 1
        )
        // Opening a writable database lets the helper create or upgrade the file at version 1
        // before it is queried.
        val bd: SQLiteDatabase = admin.writableDatabase
        // Returns every row tied at the top score. On an empty table the subquery yields NULL,
        // score = NULL matches nothing, and the cursor comes back empty.
        val s = "select * from puntaje where score = (select max(score) from puntaje)"
        val cursor: Cursor = bd.rawQuery(s, null)
        // moveToFirst is false only when no row matched, so the else branch handles the first
        // score ever saved. Column 1 of the row is then read as text and parsed as the stored
        // score.
        if (cursor.moveToFirst()) {
            //ya existe un registro
            val puntos: Int = cursor.getString(1)!!.toInt()
            // Strictly greater: if the stored score is 7, a round with 7 hits changes nothing and
            // keeps the earlier name, while 8 hits replaces it.
            if (state.correctHitsCap > puntos) {
                //debo actualizar porque se supero el record
                val registro = ContentValues()
                registro.put("nombre", namePlayerCap)
                registro.put("score", state.correctHitsCap)
                // The where clause matches on the old score value, so every row tied at that score
                // is rewritten. With puntos 7, "score=7" updates all rows holding 7.
                bd.update("puntaje", registro, "score=$puntos", null)
            }
        } else {
            //no existe hay que crear un registro
            val registro = ContentValues()
            registro.put("nombre", namePlayerCap)
            registro.put("score", state.correctHitsCap)
            // Inserts even when correctHitsCap is 0, so a first losing round still creates the
            // record row.
            bd.insert("puntaje", null, registro)
        }

        // Closes the cursor first, then the database, then the helper; all of them are opened
        // again on the next call.
        cursor.close()
        bd.close()
        admin.close()
    }

    /**
     * Same record logic as the hard method, applied to the easy database, so each difficulty keeps
     * its own best score.
     */
    fun baseDeDataSavedCapitalsEasy(
        context: Context,
        namePlayerCap: String,
        state: CapitalScreenState
    ) {

        //inicializo la base de datos
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.baseDeDataSavedCapitalsEasy, null, 1
        )
        val bd: SQLiteDatabase = admin.writableDatabase
        val s = "select * from puntaje where score = (select max(score) from puntaje)"
        val cursor: Cursor = bd.rawQuery(s, null)
        if (cursor.moveToFirst()) {
            //ya existe un registro
            val puntos: Int = cursor.getString(1)!!.toInt()
            if (state.correctHitsCap > puntos) {
                //debo actualizar porque se supero el record
                val registro = ContentValues()
                registro.put("nombre", namePlayerCap)
                registro.put("score", state.correctHitsCap)
                // As in the hard version, rows tied at the old top score are all overwritten with
                // the new name and score.
                bd.update("puntaje", registro, "score=$puntos", null)
            }
        } else {
            //no existe hay que crear un registro
            val registro = ContentValues()
            registro.put("nombre", namePlayerCap)
            registro.put("score", state.correctHitsCap)
            bd.insert("puntaje", null, registro)
        }

        cursor.close()
        bd.close()
        admin.close()
    }

    /**
     * Best-score record for the random mode at hard difficulty, stored in the
     * DBFiles.DB_CAP_RANDOM_HARD database.
     */
    fun baseDeDataCapRandomHard(
        context: Context,
        namePlayerCap: String,
        state: CapitalScreenState
    ) {

        //inicializo la base de datos
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_CAP_RANDOM_HARD, null, 1
        )
        val bd: SQLiteDatabase = admin.writableDatabase
        val s = "select * from puntaje where score = (select max(score) from puntaje)"
        val cursor: Cursor = bd.rawQuery(s, null)
        if (cursor.moveToFirst()) {
            //ya existe un registro
            val puntos: Int = cursor.getString(1)!!.toInt()
            // A new record needs more hits than the stored maximum. Equal counts leave the row as
            // it is.
            if (state.correctHitsCap > puntos) {
                //debo actualizar porque se supero el record
                val registro = ContentValues()
                registro.put("nombre", namePlayerCap)
                registro.put("score", state.correctHitsCap)
                bd.update("puntaje", registro, "score=$puntos", null)
            }
        } else {
            //no existe hay que crear un registro
            val registro = ContentValues()
            registro.put("nombre", namePlayerCap)
            registro.put("score", state.correctHitsCap)
            bd.insert("puntaje", null, registro)
        }

        cursor.close()
        bd.close()
        admin.close()
    }

    /**
     * Best-score record for the random mode at easy difficulty, kept apart from the hard random
     * database.
     */
    fun baseDeDataCapRandomEasy(
        context: Context,
        namePlayerCap: String,
        state: CapitalScreenState
    ) {

        //inicializo la base de datos
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_CAP_RANDOM_EASY, null, 1
        )
        val bd: SQLiteDatabase = admin.writableDatabase
        val s = "select * from puntaje where score = (select max(score) from puntaje)"
        val cursor: Cursor = bd.rawQuery(s, null)
        if (cursor.moveToFirst()) {
            //ya existe un registro
            val puntos: Int = cursor.getString(1)!!.toInt()
            if (state.correctHitsCap > puntos) {
                //debo actualizar porque se supero el record
                val registro = ContentValues()
                registro.put("nombre", namePlayerCap)
                registro.put("score", state.correctHitsCap)
                bd.update("puntaje", registro, "score=$puntos", null)
            }
        } else {
            //no existe hay que crear un registro
            val registro = ContentValues()
            registro.put("nombre", namePlayerCap)
            registro.put("score", state.correctHitsCap)
            bd.insert("puntaje", null, registro)
        }

        cursor.close()
        bd.close()
        admin.close()
    }

    /**
     * Best-score record for the new mode at hard difficulty, in the DBFiles.DB_CAP_NEW_HARD
     * database.
     */
    fun baseDeDataCapNewHard(
        context: Context,
        namePlayerCap: String,
        state: CapitalScreenState
    ) {

        //inicializo la base de datos
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_CAP_NEW_HARD, null, 1
        )
        val bd: SQLiteDatabase = admin.writableDatabase
        val s = "select * from puntaje where score = (select max(score) from puntaje)"
        val cursor: Cursor = bd.rawQuery(s, null)
        if (cursor.moveToFirst()) {
            //ya existe un registro
            val puntos: Int = cursor.getString(1)!!.toInt()
            if (state.correctHitsCap > puntos) {
                //debo actualizar porque se supero el record
                val registro = ContentValues()
                registro.put("nombre", namePlayerCap)
                registro.put("score", state.correctHitsCap)
                // The update is keyed on the old score, not on a row id, so tied rows all change
                // together.
                bd.update("puntaje", registro, "score=$puntos", null)
            }
        } else {
            //no existe hay que crear un registro
            val registro = ContentValues()
            registro.put("nombre", namePlayerCap)
            registro.put("score", state.correctHitsCap)
            bd.insert("puntaje", null, registro)
        }

        cursor.close()
        bd.close()
        admin.close()
    }

    /**
     * Best-score record for the new mode at easy difficulty, in the last of the six separate
     * record databases.
     */
    fun baseDeDataCapNewEasy(
        context: Context,
        namePlayerCap: String,
        state: CapitalScreenState
    ) {

        //inicializo la base de datos
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_CAP_NEW_EASY, null, 1
        )
        val bd: SQLiteDatabase = admin.writableDatabase
        val s = "select * from puntaje where score = (select max(score) from puntaje)"
        val cursor: Cursor = bd.rawQuery(s, null)
        if (cursor.moveToFirst()) {
            //ya existe un registro
            val puntos: Int = cursor.getString(1)!!.toInt()
            if (state.correctHitsCap > puntos) {
                //debo actualizar porque se supero el record
                val registro = ContentValues()
                registro.put("nombre", namePlayerCap)
                registro.put("score", state.correctHitsCap)
                bd.update("puntaje", registro, "score=$puntos", null)
            }
        } else {
            //no existe hay que crear un registro
            val registro = ContentValues()
            registro.put("nombre", namePlayerCap)
            registro.put("score", state.correctHitsCap)
            // The first save creates the only row. Later calls only update rows tied at the
            // maximum score and never insert again.
            bd.insert("puntaje", null, registro)
        }

        // Everything is closed before returning, so no connection stays open between games.
        cursor.close()
        bd.close()
        admin.close()
    }


}
