package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

/**
 * Each method takes the finished round's MapCapScreenState and stores it in one target. The
 * methods differ only in the prefs file, keys or database name they use. Changing one copy leaves
 * the others as they were.
 */
object DataSavedMapsCapGS {
    /**
     * Saves the easy round's summary into the DATA_MAP_CAP preferences, overwriting the previous
     * values under the same keys.
     */
    fun methodSavedMCapGSEasy(
        context: Context,
        namePlayerMapCap: String,
        state: MapCapScreenState
    ){
        val pref =
            context?.getSharedPreferences(DBFiles.DATA_MAP_CAP, Context.MODE_PRIVATE)
        // correctMCapGSModel!! throws NullPointerException before any key is written, so a round
        // with no model saves nothing.
        val editor = pref?.edit()

        //comenzamos por la clave
        editor?.putInt(DBFiles.DB_MAP_CAP_CAP_MAPS_ID, state.correctMCapGSModel!!.quiz_id)
        editor?.putString(DBFiles.DB_MAP_CAP_CAP_MAPS_NAME, namePlayerMapCap)
        editor?.putInt(DBFiles.DB_MAP_CAP_CAP_MAPS_HITS, state.correctHitsMCapGS)
        editor?.putInt(DBFiles.DB_MAP_CAP_CAP_MAPS_MISTAKES, state.wrongHitsMCapGS)
        editor?.putInt(DBFiles.DB_MAP_CAP_CAP_MAPS_NUMBER, state.questionHitsMCapGS)
        editor?.putString(DBFiles.DB_MAP_CAP_CAP_MAPS_QUESTION, state.correctMCapGSFlag)

        // commit() writes to disk synchronously on the calling thread. Its boolean result is
        // ignored, so a failed write goes unnoticed.
        editor?.commit()
    }

    /**
     * Same as the easy version, but uses the DATA_MAP_CAP_HARD file and the HARD keys, so easy and
     * hard saves never overwrite each other.
     */
    fun methodSavedMCapGSHard(
        context: Context,
        namePlayerMapCap: String,
        state: MapCapScreenState
    ){
        val pref =
            context?.getSharedPreferences(DBFiles.DATA_MAP_CAP_HARD, Context.MODE_PRIVATE)
        val editor = pref?.edit()

        //comenzamos por la clave
        editor?.putInt(DBFiles.DB_MAP_CAP_CAP_MAPS_HARD_ID, state.correctMCapGSModel!!.quiz_id)
        editor?.putString(DBFiles.DB_MAP_CAP_CAP_MAPS_HARD_NAME, namePlayerMapCap)
        editor?.putInt(DBFiles.DB_MAP_CAP_CAP_MAPS_HARD_HITS, state.correctHitsMCapGS)
        editor?.putInt(DBFiles.DB_MAP_CAP_CAP_MAPS_HARD_MISTAKES, state.wrongHitsMCapGS)
        editor?.putInt(DBFiles.DB_MAP_CAP_CAP_MAPS_HARD_NUMBER, state.questionHitsMCapGS)
        editor?.putString(DBFiles.DB_MAP_CAP_CAP_MAPS_HARD_QUESTION, state.correctMCapGSFlag)

        editor?.commit()
    }

    /**
     * Keeps one best score per database. A new score is written only if it is strictly greater
     * than the stored maximum, or if the table is empty. This method opens DB_MAP_CAP_NEW_EASY,
     * the same file baseDeDataMapCapNewEasy uses.
     */
    fun baseDeDataSavedMCapGSEasy(context: Context, namePlayerMapCap: String, state: MapCapScreenState){
        var numQuiProp: Cursor?
        var registro: String
        var registrointero: Int

        val admin = context?.let {
            AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_CAP_NEW_EASY, null, 1)
        }
        val bd = admin?.writableDatabase

        // Returns every row holding the maximum score. When several rows tie, only the first one
        // returned is read.
        numQuiProp =
            bd?.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        // primera operacion es buscar el puntaje mas alto que existe
        if (numQuiProp?.moveToFirst() == true) {
            // Column index 1 of the row is read as text and parsed. A value that is not a valid
            // integer makes toInt() throw NumberFormatException, and the close calls below are
            // skipped.
            registro = numQuiProp.getString(1)
            registrointero = registro.toInt()
            // Strict comparison. With a stored max of 12, a round with 12 hits changes nothing,
            // while 13 hits replaces it.
            if (state.correctHitsMCapGS > registrointero) {
                // buscar el puntaje mas alto global y reemplazarlo por el de esta partida
                // en caso de sea mas alto que el que existe en la base de datos
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCap)
                modificacion.put("score", state.correctHitsMCapGS)

                // The WHERE clause matches by the old score value, not by row id. Every row
                // holding that maximum gets the new name and score: with two rows at 12, both
                // become 13.
                bd?.update("puntaje", modificacion, "score=${registrointero}", null)
            }

        } else {
            // no hay puntaje guardado, se inserta el de esta partida
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCap)
            registro.put("score", state.correctHitsMCapGS)

            // Inserting only into an empty table means this code on its own keeps a single record
            // row. If the database could not be opened, bd is null and both the query and the
            // insert are skipped.
            bd?.insert("puntaje", null, registro)
        }

        // The cursor is closed before the database and the helper, because it reads from that open
        // database.
        numQuiProp?.close()
        bd?.close()

        admin?.close()
    }

    /**
     * Same record-keeping rule as the easy version, applied to DB_MAP_CAP_NEW_HARD, the same file
     * baseDeDataMapCapNewHard uses.
     */
    fun baseDeDataSavedMCapGSHard(context: Context, namePlayerMapCap: String, state: MapCapScreenState){
        var numQuiProp: Cursor?
        var registro: String
        var registrointero: Int

        val admin = context?.let {
            AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_CAP_NEW_HARD, null, 1)
        }
        val bd = admin?.writableDatabase

        numQuiProp =
            bd?.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        // primera operacion es buscar el puntaje mas alto que existe
        if (numQuiProp?.moveToFirst() == true) {
            registro = numQuiProp.getString(1)
            registrointero = registro.toInt()
            if (state.correctHitsMCapGS > registrointero) {
                // buscar el puntaje mas alto global y reemplazarlo por el de esta partida
                // en caso de sea mas alto que el que existe en la base de datos
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCap)
                modificacion.put("score", state.correctHitsMCapGS)

                bd?.update("puntaje", modificacion, "score=${registrointero}", null)
            }

        } else {
            // no hay puntaje guardado, se inserta el de esta partida
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCap)
            registro.put("score", state.correctHitsMCapGS)

            bd?.insert("puntaje", null, registro)
        }

        numQuiProp?.close()
        bd?.close()

        admin?.close()
    }

    // todos estos metodos son para mantener al dia todos las bases de dato de records

    fun baseDeDataMapCapRandomEasy(context: Context, namePlayerMapCap: String, state: MapCapScreenState){
        // Same rule as the methods above, applied to DB_MAP_CAPITAL_RANDOM_EASY. Random-mode
        // records are kept apart from the other modes.
        var numQuiProp: Cursor?
        var registro: String
        var registrointero: Int

        val admin = context?.let {
            AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_CAPITAL_RANDOM_EASY, null, 1)
        }
        val bd = admin?.writableDatabase

        numQuiProp =
            bd?.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        // primera operacion es buscar el puntaje mas alto que existe
        if (numQuiProp?.moveToFirst() == true) {
            registro = numQuiProp.getString(1)
            registrointero = registro.toInt()
            if (state.correctHitsMCapGS > registrointero) {
                // buscar el puntaje mas alto global y reemplazarlo por el de esta partida
                // en caso de sea mas alto que el que existe en la base de datos
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCap)
                modificacion.put("score", state.correctHitsMCapGS)

                bd?.update("puntaje", modificacion, "score=${registrointero}", null)
            }

        } else {
            // no hay puntaje guardado, se inserta el de esta partida
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCap)
            registro.put("score", state.correctHitsMCapGS)

            bd?.insert("puntaje", null, registro)
        }

        numQuiProp?.close()
        bd?.close()

        admin?.close()
    }

    /**
     * Same rule, applied to DB_MAP_CAP_RANDOM_HARD.
     */
    fun baseDeDataMapCapRandomHard(context: Context, namePlayerMapCap: String, state: MapCapScreenState){
        var numQuiProp: Cursor?
        var registro: String
        var registrointero: Int

        val admin = context?.let {
            AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_CAP_RANDOM_HARD, null, 1)
        }
        val bd = admin?.writableDatabase

        numQuiProp =
            bd?.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        // primera operacion es buscar el puntaje mas alto que existe
        if (numQuiProp?.moveToFirst() == true) {
            registro = numQuiProp.getString(1)
            registrointero = registro.toInt()
            if (state.correctHitsMCapGS > registrointero) {
                // buscar el puntaje mas alto global y reemplazarlo por el de esta partida
                // en caso de sea mas alto que el que existe en la base de datos
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCap)
                modificacion.put("score", state.correctHitsMCapGS)

                bd?.update("puntaje", modificacion, "score=${registrointero}", null)
            }

        } else {
            // no hay puntaje guardado, se inserta el de esta partida
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCap)
            registro.put("score", state.correctHitsMCapGS)

            bd?.insert("puntaje", null, registro)
        }

        numQuiProp?.close()
        bd?.close()

        admin?.close()
    }

    /**
     * Same rule, applied to DB_MAP_CAP_NEW_EASY. A round passed to both this method and
     * baseDeDataSavedMCapGSEasy is compared against the same stored maximum twice. The second call
     * changes nothing, because the score is no longer strictly greater.
     */
    fun baseDeDataMapCapNewEasy(context: Context, namePlayerMapCap: String, state: MapCapScreenState){
        var numQuiProp: Cursor?
        var registro: String
        var registrointero: Int

        val admin = context?.let {
            AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_CAP_NEW_EASY, null, 1)
        }
        val bd = admin?.writableDatabase

        // este es el puntaje que tenemos en base de datos
        numQuiProp =
            bd?.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        // primera operacion es buscar el puntaje mas alto que existe
        if (numQuiProp?.moveToFirst() == true) {
            registro = numQuiProp.getString(1)
            registrointero = registro.toInt()
            if (state.correctHitsMCapGS > registrointero) {
                // buscar el puntaje mas alto global y reemplazarlo por el de esta partida
                // en caso de sea mas alto que el que existe en la base de datos
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCap)
                modificacion.put("score", state.correctHitsMCapGS)

                bd?.update("puntaje", modificacion, "score=${registrointero}", null)
            }

        } else {
            // no hay puntaje guardado, se inserta el de esta partida
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCap)
            registro.put("score", state.correctHitsMCapGS)

            bd?.insert("puntaje", null, registro)
        }

        numQuiProp?.close()
        bd?.close()

        admin?.close()
    }

    /**
     * Same rule, applied to DB_MAP_CAP_NEW_HARD. It shares that file with
     * baseDeDataSavedMCapGSHard.
     */
    fun baseDeDataMapCapNewHard(context: Context, namePlayerMapCap: String, state: MapCapScreenState){
        var numQuiProp: Cursor?
        var registro: String
        var registrointero: Int

        val admin = context?.let {
            AdminSQLiteOpenHelper(context, DBFiles.DB_MAP_CAP_NEW_HARD, null, 1)
        }
        val bd = admin?.writableDatabase

        // este es el puntaje que tenemos en base de datos
        numQuiProp =
            bd?.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        // primera operacion es buscar el puntaje mas alto que existe
        if (numQuiProp?.moveToFirst() == true) {
            registro = numQuiProp.getString(1)
            registrointero = registro.toInt()
            if (state.correctHitsMCapGS > registrointero) {
                // buscar el puntaje mas alto global y reemplazarlo por el de esta partida
                // en caso de sea mas alto que el que existe en la base de datos
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCap)
                modificacion.put("score", state.correctHitsMCapGS)

                bd?.update("puntaje", modificacion, "score=${registrointero}", null)
            }

        } else {
            // no hay puntaje guardado, se inserta el de esta partida
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCap)
            registro.put("score", state.correctHitsMCapGS)

            bd?.insert("puntaje", null, registro)
        }

        numQuiProp?.close()
        bd?.close()

        admin?.close()
    }

    /**
     * Same max-score rule, applied to DB_BTN_MAP_CAP_EASY_IS_VISIBLE, so that database also holds
     * only the best hits seen so far.
     */
    fun bDSavedMCapGSEasyIsVisible(context: Context, namePlayerMapCap: String, state: MapCapScreenState){
        var numQuiProp: Cursor?
        var registro: String
        var registrointero: Int

        val admin = context?.let {
            AdminSQLiteOpenHelper(context, DBFiles.DB_BTN_MAP_CAP_EASY_IS_VISIBLE, null, 1)
        }
        val bd = admin?.writableDatabase

        numQuiProp =
            bd?.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        // primera operacion es buscar el puntaje mas alto que existe
        if (numQuiProp?.moveToFirst() == true) {
            registro = numQuiProp.getString(1)
            registrointero = registro.toInt()
            if (state.correctHitsMCapGS > registrointero) {
                // buscar el puntaje mas alto global y reemplazarlo por el de esta partida
                // en caso de sea mas alto que el que existe en la base de datos
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCap)
                modificacion.put("score", state.correctHitsMCapGS)

                bd?.update("puntaje", modificacion, "score=${registrointero}", null)
            }

        } else {
            // no hay puntaje guardado, se inserta el de esta partida
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCap)
            registro.put("score", state.correctHitsMCapGS)

            bd?.insert("puntaje", null, registro)
        }

        numQuiProp?.close()
        bd?.close()

        admin?.close()
    }

    /**
     * Same max-score rule, applied to DB_BTN_MAP_CAP_HARD_IS_VISIBLE.
     */
    fun bDSavedMCapGSHardIsVisible(context: Context, namePlayerMapCap: String, state: MapCapScreenState){
        var numQuiProp: Cursor?
        var registro: String
        var registrointero: Int

        val admin = context?.let {
            AdminSQLiteOpenHelper(context, DBFiles.DB_BTN_MAP_CAP_HARD_IS_VISIBLE, null, 1)
        }
        val bd = admin?.writableDatabase

        // este es el puntaje que tenemos en base de datos
        numQuiProp =
            bd?.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)

        // primera operacion es buscar el puntaje mas alto que existe
        if (numQuiProp?.moveToFirst() == true) {
            registro = numQuiProp.getString(1)
            registrointero = registro.toInt()
            if (state.correctHitsMCapGS > registrointero) {
                // buscar el puntaje mas alto global y reemplazarlo por el de esta partida
                // en caso de sea mas alto que el que existe en la base de datos
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerMapCap)
                modificacion.put("score", state.correctHitsMCapGS)

                bd?.update("puntaje", modificacion, "score=${registrointero}", null)
            }

        } else {
            // no hay puntaje guardado, se inserta el de esta partida
            val registro = ContentValues()
            registro.put("nombre", namePlayerMapCap)
            registro.put("score", state.correctHitsMCapGS)

            bd?.insert("puntaje", null, registro)
        }

        numQuiProp?.close()
        bd?.close()

        admin?.close()
    }
}
