/*
 * Saves the results of a spelling-count game round, split by difficulty and mode. Two methods
 * write a round snapshot into a private SharedPreferences file, one file per difficulty: the quiz
 * id, the player name, the hit, mistake and question counts, and the correct-answer text. Every
 * other method opens the SQLite database named by its DBFiles constant through
 * AdminSQLiteOpenHelper and keeps the highest score in table puntaje. Those methods read the
 * top-scoring row, overwrite it when the round's correct hits beat it, or insert a first row when
 * the table is empty. The object holds no state of its own, and each database call opens and
 * closes its own connection, so the calls can run in any order.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedSpellsCountGS {

    /**
     * Writes the easy-mode snapshot. commit() writes synchronously and replaces earlier values
     * under the same keys, so only the latest round is kept.
     */
    fun methodSavedSpellCountGSEasy(
        context: Context,
        namePlayerSpellCount: String,
        sCountGS: SpellsCountScreenState,
    ) {
        val prefs: SharedPreferences.Editor =
            context.getSharedPreferences(
                DBFiles.sharedDataSpellCountEasy,
                Context.MODE_PRIVATE
            ).edit()

        // Precondition: correctSpellCountModel must be set before this call. Otherwise !! throws
        // NullPointerException and nothing is written.
        prefs.putInt(DBFiles.DB_SPELL_COUNT_EASY_ID, sCountGS.correctSpellCountModel!!.quiz_id)
            .putString(DBFiles.DB_SPELL_COUNT_EASY_NAME, namePlayerSpellCount)
            .putInt(DBFiles.DB_SPELL_COUNT_EASY_HITS, sCountGS.correctHitsSpellCount)
            .putInt(DBFiles.DB_SPELL_COUNT_EASY_MISTAKES, sCountGS.wrongHitsSpellCount)
            .putInt(DBFiles.DB_SPELL_COUNT_EASY_NUMBER, sCountGS.questionHitsSpellCount)
            .putString(
                DBFiles.DB_SPELL_COUNT_EASY_QUESTION,
                sCountGS.correctSpellCountFlag
            )
            .commit()
    }

    /**
     * Does the same as the easy version, but into the hard-mode preferences file with the HARD
     * keys, so saving one difficulty leaves the other's snapshot unchanged.
     */
    fun methodSavedSpellCountGSHard(
        context: Context,
        namePlayerSpellCount: String,
        sCountGS: SpellsCountScreenState,
    ) {
        val prefs: SharedPreferences.Editor =
            context.getSharedPreferences(
                DBFiles.sharedDataSpellCountHard,
                Context.MODE_PRIVATE
            ).edit()

        // As in the easy version, a null correctSpellCountModel throws here before any key is
        // stored.
        prefs.putInt(DBFiles.DB_SPELL_COUNT_HARD_ID, sCountGS.correctSpellCountModel!!.quiz_id)
            .putString(DBFiles.DB_SPELL_COUNT_HARD_NAME, namePlayerSpellCount)
            .putInt(DBFiles.DB_SPELL_COUNT_HARD_HITS, sCountGS.correctHitsSpellCount)
            .putInt(DBFiles.DB_SPELL_COUNT_HARD_MISTAKES, sCountGS.wrongHitsSpellCount)
            .putInt(DBFiles.DB_SPELL_COUNT_HARD_NUMBER, sCountGS.questionHitsSpellCount)
            .putString(
                DBFiles.DB_SPELL_COUNT_HARD_QUESTION,
                sCountGS.correctSpellCountFlag
            )
            .commit()
    }

    /**
     * Updates the easy high score in the DB_SPELL_COUNT_NEW_EASY database. For example, with a
     * stored best of 7, a round with 9 hits overwrites it with this player and 9, while a round
     * with 7 or fewer leaves it unchanged.
     */
    fun baseDeDataSavedSpellCountGSEasy(
        context: Context,
        namePlayerSpellCount: String,
        sCountGS: SpellsCountScreenState,
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_SPELL_COUNT_NEW_EASY,
            null,
            1
        )
        // writableDatabase opens or creates the file. When the table is empty, max(score) is NULL,
        // and "score = NULL" matches no row, so the cursor comes back empty.
        val db = admin.writableDatabase
        val consulta = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (consulta.moveToFirst()) {
            // Reads column index 1 as text and parses it. This relies on score being the second
            // column of puntaje, and toInt() throws NumberFormatException if the stored value is
            // not a decimal integer.
            val puntajeString = consulta.getString(1)
            val score = puntajeString.toInt()

            // The comparison is strict, so a tie keeps the earlier player's name.
            if (sCountGS.correctHitsSpellCount > score) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellCount)
                modificacion.put("score", sCountGS.correctHitsSpellCount)
                // The where clause matches every row holding the old maximum, so all rows tied at
                // that score get the new name and score.
                db.update("puntaje", modificacion, "score=" + score, null)
            }
        } else {
            // When the table is empty, the first result becomes the best score, even when it is 0
            // hits.
            val insert = ContentValues()
            insert.put("nombre", namePlayerSpellCount)
            insert.put("score", sCountGS.correctHitsSpellCount)
            db.insert("puntaje", null, insert)
        }
        // Closes the cursor, then the database, then the helper, so no open cursor outlives its
        // connection.
        consulta.close()
        db.close()
        admin.close()
    }


    /**
     * Applies the same best-score logic to the DB_SPELL_COUNT_NEW_HARD database, which
     * baseDeDataSpellCountNewHard also writes.
     */
    fun baseDeDataSavedSpellCountGSHard(
        context: Context,
        namePlayerSpellCount: String,
        sCountGS: SpellsCountScreenState,
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_SPELL_COUNT_NEW_HARD,
            null,
            1
        )
        val db = admin.writableDatabase
        val consulta = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (consulta.moveToFirst()) {
            val puntajeString = consulta.getString(1)
            // As in the easy version, a non-numeric score at column index 1 makes toInt() throw
            // before any write.
            val score = puntajeString.toInt()

            if (sCountGS.correctHitsSpellCount > score) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellCount)
                modificacion.put("score", sCountGS.correctHitsSpellCount)
                db.update("puntaje", modificacion, "score=" + score, null)
            }
        } else {
            val insert = ContentValues()
            insert.put("nombre", namePlayerSpellCount)
            insert.put("score", sCountGS.correctHitsSpellCount)
            db.insert("puntaje", null, insert)
        }
        consulta.close()
        db.close()
        admin.close()
    }

    /**
     * Applies the same best-score logic to the separate DB_SPELL_COUNT_EASY_IS_VISIBLE database,
     * so its record does not change the other easy tables.
     */
    fun bDSavedMCountGSEasyIsVisible(
        context: Context,
        namePlayerSpellCount: String,
        sCountGS: SpellsCountScreenState,
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_SPELL_COUNT_EASY_IS_VISIBLE,
            null,
            1
        )
        val db = admin.writableDatabase
        val consulta = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (consulta.moveToFirst()) {
            val puntajeString = consulta.getString(1)
            val score = puntajeString.toInt()

            if (sCountGS.correctHitsSpellCount > score) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellCount)
                modificacion.put("score", sCountGS.correctHitsSpellCount)
                db.update("puntaje", modificacion, "score=" + score, null)
            }
        } else {
            val insert = ContentValues()
            insert.put("nombre", namePlayerSpellCount)
            insert.put("score", sCountGS.correctHitsSpellCount)
            db.insert("puntaje", null, insert)
        }
        consulta.close()
        db.close()
        admin.close()
    }

    /**
     * Applies the same best-score logic to the DB_SPELL_COUNT_HARD_IS_VISIBLE database.
     */
    fun bDSavedSpellCountGSHardIsVisible(
        context: Context,
        namePlayerSpellCount: String,
        sCountGS: SpellsCountScreenState,
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_SPELL_COUNT_HARD_IS_VISIBLE,
            null,
            1
        )
        val db = admin.writableDatabase
        val consulta = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (consulta.moveToFirst()) {
            val puntajeString = consulta.getString(1)
            val score = puntajeString.toInt()

            if (sCountGS.correctHitsSpellCount > score) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellCount)
                modificacion.put("score", sCountGS.correctHitsSpellCount)
                db.update("puntaje", modificacion, "score=" + score, null)
            }
        } else {
            val insert = ContentValues()
            insert.put("nombre", namePlayerSpellCount)
            insert.put("score", sCountGS.correctHitsSpellCount)
            db.insert("puntaje", null, insert)
        }
        consulta.close()
        db.close()
        admin.close()
    }

    /**
     * Keeps the easy random-mode best score in its own database, DB_SPELL_COUNT_RANDOM_EASY, with
     * the same rules: strict beat to update, insert on empty.
     */
    fun baseDeDataSpellCountRandomEasy(
        context: Context,
        namePlayerSpellCount: String,
        sCountGS: SpellsCountScreenState,
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_SPELL_COUNT_RANDOM_EASY,
            null,
            1
        )
        val db = admin.writableDatabase
        val consulta = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (consulta.moveToFirst()) {
            val puntajeString = consulta.getString(1)
            val score = puntajeString.toInt()

            if (sCountGS.correctHitsSpellCount > score) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellCount)
                modificacion.put("score", sCountGS.correctHitsSpellCount)
                db.update("puntaje", modificacion, "score=" + score, null)
            }
        } else {
            val insert = ContentValues()
            insert.put("nombre", namePlayerSpellCount)
            insert.put("score", sCountGS.correctHitsSpellCount)
            db.insert("puntaje", null, insert)
        }
        consulta.close()
        db.close()
        admin.close()
    }

    /**
     * Keeps the hard random-mode best score in DB_SPELL_COUNT_RANDOM_HARD with the same rules.
     */
    fun baseDeDataSpellCountRandomHard(
        context: Context,
        namePlayerSpellCount: String,
        sCountGS: SpellsCountScreenState,
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_SPELL_COUNT_RANDOM_HARD,
            null,
            1
        )
        val db = admin.writableDatabase
        val consulta = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (consulta.moveToFirst()) {
            val puntajeString = consulta.getString(1)
            val score = puntajeString.toInt()

            // A round with fewer hits than the stored best, for example 3 against 5, leaves the
            // table untouched.
            if (sCountGS.correctHitsSpellCount > score) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellCount)
                modificacion.put("score", sCountGS.correctHitsSpellCount)
                db.update("puntaje", modificacion, "score=" + score, null)
            }
        } else {
            val insert = ContentValues()
            insert.put("nombre", namePlayerSpellCount)
            insert.put("score", sCountGS.correctHitsSpellCount)
            db.insert("puntaje", null, insert)
        }
        consulta.close()
        db.close()
        admin.close()
    }

    /**
     * Targets the same database as baseDeDataSavedSpellCountGSEasy. If both run for one round, the
     * second finds the score equal to the stored best and changes nothing.
     */
    fun baseDeDataSpellCountNewEasy(
        context: Context,
        namePlayerSpellCount: String,
        sCountGS: SpellsCountScreenState,
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_SPELL_COUNT_NEW_EASY,
            null,
            1
        )
        val db = admin.writableDatabase
        val consulta = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (consulta.moveToFirst()) {
            val puntajeString = consulta.getString(1)
            val score = puntajeString.toInt()

            if (sCountGS.correctHitsSpellCount > score) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellCount)
                modificacion.put("score", sCountGS.correctHitsSpellCount)
                db.update("puntaje", modificacion, "score=" + score, null)
            }
        } else {
            val insert = ContentValues()
            insert.put("nombre", namePlayerSpellCount)
            insert.put("score", sCountGS.correctHitsSpellCount)
            db.insert("puntaje", null, insert)
        }
        consulta.close()
        db.close()
        admin.close()
    }

    /**
     * Targets the same database as baseDeDataSavedSpellCountGSHard, so a second call for the same
     * round has no effect.
     */
    fun baseDeDataSpellCountNewHard(
        context: Context,
        namePlayerSpellCount: String,
        sCountGS: SpellsCountScreenState,
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_SPELL_COUNT_NEW_HARD,
            null,
            1
        )
        val db = admin.writableDatabase
        val consulta = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (consulta.moveToFirst()) {
            val puntajeString = consulta.getString(1)
            val score = puntajeString.toInt()

            if (sCountGS.correctHitsSpellCount > score) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellCount)
                modificacion.put("score", sCountGS.correctHitsSpellCount)
                db.update("puntaje", modificacion, "score=" + score, null)
            }
        } else {
            val insert = ContentValues()
            insert.put("nombre", namePlayerSpellCount)
            insert.put("score", sCountGS.correctHitsSpellCount)
            db.insert("puntaje", null, insert)
        }
        consulta.close()
        db.close()
        admin.close()
    }

}
