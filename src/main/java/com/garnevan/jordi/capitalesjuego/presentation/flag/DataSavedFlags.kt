/*
 * Stores the result of a flag game in two forms. Six database methods keep each mode's puntaje
 * table as a best-score record: the first save inserts a row, and later saves overwrite the top
 * row only when the new hit count is strictly higher. Two SharedPreferences methods store a
 * snapshot of the current game under easy or hard keys: player name, hits, mistakes, question
 * count and the current flag's id and country. The database names come from DBFiles and match the
 * ones DataSavedBtnFlags reads, so a save here changes the labels and button visibility it loads.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

import android.content.ContentValues
import android.content.Context

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedFlags {

    /**
     * Records the score in the hard saved-button database. Example: stored best 12, new 15 gives
     * an update to 15; new 12 or less leaves the row unchanged.
     */
    fun baseDeDataBtnSavedFlagsHard(context: Context, namePlayer: String, FGS: FlagScreenState) {

        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.baseDeDataBtnSavedFlagsHard, null, 1
        )
        val bd = admin.writableDatabase

        // Fetches the row or rows holding the highest score; an empty table yields an empty cursor
        // because max(score) is NULL.
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )

        if (fila.moveToFirst()) {
            // Despite its name, cant_segundos holds the stored best score from column 1, read as
            // text and parsed, so a non-numeric value throws NumberFormatException.
            val cant_segundos = Integer.parseInt(fila.getString(1))
            // The comparison is strict, so a tie keeps the earlier player's name.
            if (FGS.correctHitsFlag > cant_segundos) {
                val registro = ContentValues()
                registro.put("nombre", namePlayer)
                registro.put("score", FGS.correctHitsFlag)
                // The where clause matches every row whose score equals the old best, so tied rows
                // all take the new name and score.
                bd.update("puntaje", registro, "score=$cant_segundos", null)
            }
        } else {
            // With no row stored yet, the result is inserted whatever its value, 0 included, which
            // makes the saved-button check in DataSavedBtnFlags return true afterwards.
            val registro = ContentValues()
            registro.put("nombre", namePlayer)
            registro.put("score", FGS.correctHitsFlag)
            bd.insert("puntaje", null, registro)
        }

        // The cursor is closed before the database, and the helper last.
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Same best-score rule as the hard variant, applied to the easy saved-button database.
     */
    fun baseDeDataBtnSavedFlagsEasy(context: Context, namePlayer: String,  FGS: FlagScreenState) {

        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.baseDeDataBtnSavedFlagsEasy, null, 1
        )
        val bd = admin.writableDatabase

        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )

        if (fila.moveToFirst()) {
            val cant_segundos = Integer.parseInt(fila.getString(1))
            if (FGS.correctHitsFlag > cant_segundos) {
                val registro = ContentValues()
                registro.put("nombre", namePlayer)
                registro.put("score", FGS.correctHitsFlag)
                bd.update("puntaje", registro, "score=$cant_segundos", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayer)
            registro.put("score", FGS.correctHitsFlag)
            bd.insert("puntaje", null, registro)
        }


        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Stores a snapshot of the current easy game in its own preferences file. correctFlagModel
     * must be non-null: the first !! throws before anything is committed, so nothing is written.
     */
    fun methodSaveFlagsEasy(context: Context, namePlayer: String, FGS: FlagScreenState) {
        val sharedPreference =  context.getSharedPreferences(
            DBFiles.DB_GAME_FLAGS_DATA_EASY,
            Context.MODE_PRIVATE)
        val editor = sharedPreference.edit()
        // The flag's quiz_id and quiz_country are stored with the counters, so the snapshot
        // records which question was current.
        editor.putInt(DBFiles.DB_GAME_FLAGS_ID_EASY, FGS.correctFlagModel!!.quiz_id)
        editor.putString(DBFiles.DB_GAME_FLAGS_NAME_EASY, namePlayer)
        editor.putInt(DBFiles.DB_GAME_FLAGS_HITS_EASY, FGS.correctHitsFlag)
        editor.putInt(DBFiles.DB_GAME_FLAGS_MISTAKES_EASY, FGS.wrongHitsFlag)
        editor.putInt(DBFiles.DB_GAME_FLAGS_NUMBER_EASY, FGS.questionHitsFlag)
        editor.putString(DBFiles.DB_GAME_FLAGS_QUESTION_EASY, FGS.correctFlagModel!!.quiz_country)

        // commit writes synchronously, so a read right after this call sees the new values.
        editor.commit()
    }

    /**
     * Mirror of methodSaveFlagsEasy using the HARD preferences file and keys, so easy and hard
     * snapshots never overwrite each other.
     */
    fun methodSaveFlagsHard(context: Context, namePlayer: String, FGS: FlagScreenState) {
        val sharedPreference =  context.getSharedPreferences(
            DBFiles.DB_GAME_FLAGS_DATA_HARD,
            Context.MODE_PRIVATE)
        val editor = sharedPreference.edit()
        editor.putInt(DBFiles.DB_GAME_FLAGS_ID_HARD, FGS.correctFlagModel!!.quiz_id)
        editor.putString(DBFiles.DB_GAME_FLAGS_NAME_HARD, namePlayer)
        editor.putInt(DBFiles.DB_GAME_FLAGS_HITS_HARD, FGS.correctHitsFlag)
        editor.putInt(DBFiles.DB_GAME_FLAGS_MISTAKES_HARD, FGS.wrongHitsFlag)
        editor.putInt(DBFiles.DB_GAME_FLAGS_NUMBER_HARD, FGS.questionHitsFlag)
        editor.putString(DBFiles.DB_GAME_FLAGS_QUESTION_HARD, FGS.correctFlagModel!!.quiz_country)

        editor.commit()
    }

    /**
     * Applies the best-score rule to the new-hard database that loadBDHitsFlagsNewHard reads.
     */
    fun baseDeDataFlagsNewHard(contextFlags: Context, namePlayer: String, FGS: FlagScreenState) {
        val admin = AdminSQLiteOpenHelper(
            contextFlags,
            DBFiles.baseDeDataFlagsNewHard, null, 1
        )
        val bd = admin.writableDatabase

        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )

        if (fila.moveToFirst()) {
            // The same parsing as the other variants: column 1 is the stored best score and must
            // be numeric.
            val cant_segundos = Integer.parseInt(fila.getString(1))
            if (FGS.correctHitsFlag > cant_segundos) {
                val registro = ContentValues()
                registro.put("nombre", namePlayer)
                registro.put("score", FGS.correctHitsFlag)
                bd.update("puntaje", registro, "score=$cant_segundos", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayer)
            registro.put("score", FGS.correctHitsFlag)
            bd.insert("puntaje", null, registro)
        }


        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Applies the best-score rule to the new-easy database.
     */
    fun baseDeDataFlagsNewEasy(contextFlags: Context, namePlayer: String, FGS: FlagScreenState) {
        val admin = AdminSQLiteOpenHelper(
            contextFlags,
            DBFiles.baseDeDataFlagsNewEasy, null, 1
        )
        val bd = admin.writableDatabase

        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )

        if (fila.moveToFirst()) {
            val cant_segundos = Integer.parseInt(fila.getString(1))
            if (FGS.correctHitsFlag > cant_segundos) {
                val registro = ContentValues()
                registro.put("nombre", namePlayer)
                registro.put("score", FGS.correctHitsFlag)
                bd.update("puntaje", registro, "score=$cant_segundos", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayer)
            registro.put("score", FGS.correctHitsFlag)
            bd.insert("puntaje", null, registro)
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Applies the best-score rule to the random-hard database.
     */
    fun baseDeDataFlagsRandomHard(contextFlags: Context, namePlayer: String, FGS: FlagScreenState) {
        val admin = AdminSQLiteOpenHelper(
            contextFlags,
            DBFiles.baseDeDataFlagsRandomHard, null, 1
        )
        val bd = admin.writableDatabase

        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )

        if (fila.moveToFirst()) {
            val cant_segundos = Integer.parseInt(fila.getString(1))
            if (FGS.correctHitsFlag > cant_segundos) {
                val registro = ContentValues()
                registro.put("nombre", namePlayer)
                registro.put("score", FGS.correctHitsFlag)
                bd.update("puntaje", registro, "score=$cant_segundos", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayer)
            registro.put("score", FGS.correctHitsFlag)
            bd.insert("puntaje", null, registro)
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Applies the best-score rule to the random-easy database. Example: an empty table and 0 hits
     * inserts a row with score 0, and a later 1 hit updates it.
     */
    fun baseDeDataFlagsRandomEasy(contextFlags: Context, namePlayer: String, FGS: FlagScreenState) {
        val admin = AdminSQLiteOpenHelper(
            contextFlags,
            DBFiles.baseDeDataFlagsRandomEasy, null, 1
        )
        val bd = admin.writableDatabase
        val fila = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )

        if (fila.moveToFirst()) {
            val cant_segundos = Integer.parseInt(fila.getString(1))
            if (FGS.correctHitsFlag > cant_segundos) {
                val registro = ContentValues()
                registro.put("nombre", namePlayer)
                registro.put("score", FGS.correctHitsFlag)
                bd.update("puntaje", registro, "score=$cant_segundos", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayer)
            registro.put("score", FGS.correctHitsFlag)
            bd.insert("puntaje", null, registro)
        }

        fila.close()
        bd.close()
        admin.close()
    }

}
