/*
 * Saves the results of a finished map-flag game in two ways. The first two methods write the
 * latest round into SharedPreferences files, one for easy and one for hard, replacing whatever was
 * stored there before. The other eight methods keep a best-score record in a SQLite table named
 * puntaje. Each of those eight opens the database file named by its DBFiles constant, reads the
 * top-scoring row, and then inserts, overwrites or leaves the record. Two of them,
 * baseDeDataSavedMFlagGSEasy and baseDeDataMapFlagNewEasy, use the same constant, so they update
 * the same table.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedMapsFlagGS {

    /**
     * Stores the quiz id, player name, hit, mistake and question counters, and the flag string,
     * all under the easy-mode keys.
     */
    fun methodSavedMFlagGSEasy(context: Context, namePlayerMapFlag: String, mFlagGS: MapFlagScreenState) {
        val puntaje: SharedPreferences = context.getSharedPreferences(DBFiles.DATA_MAP_FLAG, Context.MODE_PRIVATE)

        val dataPuntaje = puntaje.edit()

        // The !! throws NullPointerException when no current model is set, and that happens before
        // any key is written.
        dataPuntaje.putInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_ID, mFlagGS.correctMFlagGSModel!!.quiz_id)
        dataPuntaje.putString(DBFiles.DB_MAP_FLAG_FLAG_MAPS_NAME, namePlayerMapFlag)
        dataPuntaje.putInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HITS, mFlagGS.correctHitsMFlagGS)
        dataPuntaje.putInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_MISTAKES, mFlagGS.wrongHitsMFlagGS)
        dataPuntaje.putInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_NUMBER, mFlagGS.questionHitsMFlagGS)
        dataPuntaje.putString(DBFiles.DB_MAP_FLAG_FLAG_MAPS_QUESTION, mFlagGS.correctMFlagGSFlag)
        // commit writes synchronously before returning, so a read made right after this call sees
        // the new values.
        dataPuntaje.commit()
    }

    /**
     * Same steps as the easy variant, but it uses a separate preferences file and the _HARD keys,
     * so saving one mode never overwrites the other.
     */
    fun methodSavedMFlagGSHard(context: Context, namePlayerMapFlag: String, mFlagGS: MapFlagScreenState) {
        val puntajeHard: SharedPreferences = context.getSharedPreferences(DBFiles.DATA_MAP_FLAG_HARD, Context.MODE_PRIVATE)

        val dataPuntajeHard = puntajeHard.edit()

        dataPuntajeHard.putInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_ID, mFlagGS.correctMFlagGSModel!!.quiz_id)
        dataPuntajeHard.putString(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_NAME, namePlayerMapFlag)
        dataPuntajeHard.putInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_HITS, mFlagGS.correctHitsMFlagGS)
        dataPuntajeHard.putInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_MISTAKES, mFlagGS.wrongHitsMFlagGS)
        dataPuntajeHard.putInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_NUMBER, mFlagGS.questionHitsMFlagGS)
        dataPuntajeHard.putString(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_QUESTION, mFlagGS.correctMFlagGSFlag)
        dataPuntajeHard.commit()
    }

    /**
     * Keeps only a record score in the puntaje table. It reads the current maximum and updates
     * that row only when the new hit count beats it; an empty table gets a first row instead.
     */
    fun baseDeDataSavedMFlagGSEasy(context: Context, namePlayerMapFlag: String, mFlagGS: MapFlagScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_FLAG_NEW_EASY, null, 1)

        val bd = admin.writableDatabase

        // The subquery can match several rows if they tie at the maximum. Only the first row the
        // cursor returns is examined.
        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (fila.moveToFirst()) {
            // Column index 1 is read as the stored score, so the table's second column must hold
            // it. A NULL value fails the !! below, and non-numeric text makes toInt throw
            // NumberFormatException.
            val hits = fila.getString(1)

            val hitsInt = hits!!.toInt()

            // The comparison is strict, so a tie keeps the earlier holder. For example, with 7
            // stored, a new score of 7 changes nothing, while a new score of 9 replaces both name
            // and score.
            if (mFlagGS.correctHitsMFlagGS > hitsInt) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerMapFlag)
                registro.put("score", mFlagGS.correctHitsMFlagGS)

                // The where clause matches by value, so every row holding the old maximum (for
                // example all rows with score=7) is overwritten with the new name and score.
                bd.update("puntaje", registro, "score=$hitsInt", null)
            }
        } else {
            // With no rows at all, the first result is saved whatever its value, including 0.
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapFlag)
            registro.put("score", mFlagGS.correctHitsMFlagGS)

            bd.insert("puntaje", null, registro)
        }

        // The cursor is closed before the database, and the database before its helper, so the
        // query is released before the connection it uses.
        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Same record logic as the easy method, applied to the hard-mode database file.
     */
    fun baseDeDataSavedMFlagGSHard(context: Context, namePlayerMapFlag: String, mFlagGS: MapFlagScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_FLAG_NEW_HARD, null, 1)

        val bd = admin.writableDatabase

        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (fila.moveToFirst()) {
            // Reads the same column index as the other record methods, so this table needs the
            // same column layout.
            val hits = fila.getString(1)

            val hitsInt = hits!!.toInt()

            if (mFlagGS.correctHitsMFlagGS > hitsInt) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerMapFlag)
                registro.put("score", mFlagGS.correctHitsMFlagGS)

                bd.update("puntaje", registro, "score=$hitsInt", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapFlag)
            registro.put("score", mFlagGS.correctHitsMFlagGS)

            bd.insert("puntaje", null, registro)
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Runs the same best-score routine against the database named for easy-mode button visibility.
     * Any score, even 0, creates the first row here.
     */
    fun bDSavedMFlagGSEasyIsVisible(context: Context, namePlayerMapFlag: String, mFlagGS: MapFlagScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_BTN_MAP_FLAG_EASY_IS_VISIBLE, null, 1)

        val bd = admin.writableDatabase

        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (fila.moveToFirst()) {
            val hits = fila.getString(1)

            val hitsInt = hits!!.toInt()

            // Only a higher score rewrites the row. Equal or lower scores leave it unchanged.
            if (mFlagGS.correctHitsMFlagGS > hitsInt) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerMapFlag)
                registro.put("score", mFlagGS.correctHitsMFlagGS)

                bd.update("puntaje", registro, "score=$hitsInt", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapFlag)
            registro.put("score", mFlagGS.correctHitsMFlagGS)

            bd.insert("puntaje", null, registro)
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * The hard-mode counterpart of the visibility record, with identical insert-or-raise rules.
     */
    fun bDSavedMFlagGSHardIsVisible(context: Context, namePlayerMapFlag: String, mFlagGS: MapFlagScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_BTN_MAP_FLAG_HARD_IS_VISIBLE, null, 1)

        val bd = admin.writableDatabase

        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (fila.moveToFirst()) {
            val hits = fila.getString(1)

            val hitsInt = hits!!.toInt()

            if (mFlagGS.correctHitsMFlagGS > hitsInt) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerMapFlag)
                registro.put("score", mFlagGS.correctHitsMFlagGS)

                bd.update("puntaje", registro, "score=$hitsInt", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapFlag)
            registro.put("score", mFlagGS.correctHitsMFlagGS)

            // Reached only when the table is empty, so each of these tables holds at most the rows
            // present before the first save plus this one insert.
            bd.insert("puntaje", null, registro)
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Best-score record for the random easy mode, kept in its own database file so it is ranked
     * apart from the other modes.
     */
    fun baseDeDataMapFlagRandomEasy(context: Context, namePlayerMapFlag: String, mFlagGS: MapFlagScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_FLAG_RANDOM_EASY, null, 1)

        val bd = admin.writableDatabase

        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (fila.moveToFirst()) {
            val hits = fila.getString(1)

            val hitsInt = hits!!.toInt()

            if (mFlagGS.correctHitsMFlagGS > hitsInt) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerMapFlag)
                registro.put("score", mFlagGS.correctHitsMFlagGS)

                // Matching on the old value rather than a row id means rows that share that score
                // are all replaced together.
                bd.update("puntaje", registro, "score=$hitsInt", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapFlag)
            registro.put("score", mFlagGS.correctHitsMFlagGS)

            bd.insert("puntaje", null, registro)
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Best-score record for the random hard mode, using the same read-compare-write sequence.
     */
    fun baseDeDataMapFlagRandomHard(context: Context, namePlayerMapFlag: String, mFlagGS: MapFlagScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_FLAG_RANDOM_HARD, null, 1)

        val bd = admin.writableDatabase

        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (fila.moveToFirst()) {
            val hits = fila.getString(1)

            // A stored score that is not an integer stops the method here. The cursor, database
            // and helper are then never closed, because the close calls come later.
            val hitsInt = hits!!.toInt()

            if (mFlagGS.correctHitsMFlagGS > hitsInt) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerMapFlag)
                registro.put("score", mFlagGS.correctHitsMFlagGS)

                bd.update("puntaje", registro, "score=$hitsInt", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapFlag)
            registro.put("score", mFlagGS.correctHitsMFlagGS)

            bd.insert("puntaje", null, registro)
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Writes to DB_MAP_FLAG_NEW_EASY, the same file baseDeDataSavedMFlagGSEasy uses. Calling both
     * for one game gives the same result as calling either one, because the second call finds an
     * equal score and does nothing.
     */
    fun baseDeDataMapFlagNewEasy(context: Context, namePlayerMapFlag: String, mFlagGS: MapFlagScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_FLAG_NEW_EASY, null, 1)

        val bd = admin.writableDatabase

        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (fila.moveToFirst()) {
            val hits = fila.getString(1)

            val hitsInt = hits!!.toInt()

            if (mFlagGS.correctHitsMFlagGS > hitsInt) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerMapFlag)
                registro.put("score", mFlagGS.correctHitsMFlagGS)

                bd.update("puntaje", registro, "score=$hitsInt", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapFlag)
            registro.put("score", mFlagGS.correctHitsMFlagGS)

            bd.insert("puntaje", null, registro)
        }

        fila.close()
        bd.close()
        admin.close()
    }

    /**
     * Writes to DB_MAP_FLAG_NEW_HARD, the same file baseDeDataSavedMFlagGSHard uses, so the two
     * methods share one record.
     */
    fun baseDeDataMapFlagNewHard(context: Context, namePlayerMapFlag: String, mFlagGS: MapFlagScreenState) {
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_FLAG_NEW_HARD, null, 1)

        val bd = admin.writableDatabase

        val fila = bd.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        if (fila.moveToFirst()) {
            val hits = fila.getString(1)

            val hitsInt = hits!!.toInt()

            // A new score of 12 over a stored 10 updates the row; 10 over 10 is skipped.
            if (mFlagGS.correctHitsMFlagGS > hitsInt) {
                val registro = ContentValues()
                registro.put("nombre", namePlayerMapFlag)
                registro.put("score", mFlagGS.correctHitsMFlagGS)

                bd.update("puntaje", registro, "score=$hitsInt", null)
            }
        } else {
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapFlag)
            registro.put("score", mFlagGS.correctHitsMFlagGS)

            bd.insert("puntaje", null, registro)
        }

        // Closing each time means every call opens a new connection, so none is kept between
        // saves.
        fila.close()
        bd.close()
        admin.close()
    }
}
