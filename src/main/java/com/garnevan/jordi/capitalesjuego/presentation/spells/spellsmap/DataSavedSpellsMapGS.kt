package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import android.content.ContentValues
import android.content.Context

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

/**
 * Stateless helper. Every call opens and closes its own preferences file or database, so nothing
 * is held between calls.
 */
object DataSavedSpellsMapGS {

    /**
     * Stores the current easy-mode round in its own preferences file, overwriting the previous
     * snapshot key by key.
     */
    fun methodSavedSpellMapGSEasy(
        context: Context,
        namePlayerSpellMap: String,
        sMapGS: SpellsMapScreenState
    ) {
        //Activity Context.MODE_PRIVATE equivale a 0
        val editor = context.getSharedPreferences(DBFiles.sharedDataSpellMapEasy, Context.MODE_PRIVATE).edit()
        // Throws NullPointerException if no correct answer model is set yet, and then none of the
        // keys below are written.
        editor.putInt(DBFiles.DB_SPELL_MAP_EASY_ID, sMapGS.correctSpellMapModel!!.quiz_id)
        editor.putString(DBFiles.DB_SPELL_MAP_EASY_NAME, namePlayerSpellMap)
        editor.putInt(DBFiles.DB_SPELL_MAP_EASY_HITS, sMapGS.correctHitsSpellMap)
        editor.putInt(DBFiles.DB_SPELL_MAP_EASY_MISTAKES, sMapGS.wrongHitsSpellMap)
        editor.putInt(DBFiles.DB_SPELL_MAP_EASY_NUMBER, sMapGS.questionHitsSpellMap)
        editor.putString(DBFiles.DB_SPELL_MAP_EASY_QUESTION, sMapGS.correctSpellMapFlag)
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored here.
        editor.commit()
    }

    /**
     * Same layout as the easy save but with the hard-mode file and keys, so the two snapshots
     * never overwrite each other.
     */
    fun methodSavedSpellMapGSHard(
        context: Context,
        namePlayerSpellMap: String,
        sMapGS: SpellsMapScreenState
    ) {
        //Activity Context.MODE_PRIVATE equivale a 0
        val editor = context.getSharedPreferences(DBFiles.sharedDataSpellMapHard, Context.MODE_PRIVATE).edit()
        editor.putInt(DBFiles.DB_SPELL_MAP_HARD_ID, sMapGS.correctSpellMapModel!!.quiz_id)
        editor.putString(DBFiles.DB_SPELL_MAP_HARD_NAME, namePlayerSpellMap)
        editor.putInt(DBFiles.DB_SPELL_MAP_HARD_HITS, sMapGS.correctHitsSpellMap)
        editor.putInt(DBFiles.DB_SPELL_MAP_HARD_MISTAKES, sMapGS.wrongHitsSpellMap)
        editor.putInt(DBFiles.DB_SPELL_MAP_HARD_NUMBER, sMapGS.questionHitsSpellMap)
        editor.putString(DBFiles.DB_SPELL_MAP_HARD_QUESTION, sMapGS.correctSpellMapFlag)
        editor.commit()
    }

//Funciones que guardan el mejor score en la base de datos.
//Se cierra la base de datos luego de haberla utilizado, esto cierra el acceso a la misma
//y libera memoria pero NO la borra


    fun baseDeDataSavedSpellMapGSEasy(
        context: Context,
        namePlayerSpellMap: String,
        sMapGS: SpellsMapScreenState
    ) {
        // Same database name as baseDeDataSpellMapNewEasy, so both functions keep one shared
        // best-score table. Version 1 must match every other opener of this file; a different
        // number makes SQLiteOpenHelper run an upgrade or downgrade.
        val admin = AdminSQLiteOpenHelper(context,DBFiles.DB_SPELL_MAP_NEW_EASY,null,1)
        val bd = admin.writableDatabase
        // CON EL CURSOR CONSULTAMOS LA FILA CON EL SCORE MÁXIMO

        val consulta = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )


        // SI EXISTE UN PRIMER ELEMENTO SE ACTUALIZA SI EL NUEVO SCORE ES MAYOR, SINO SE INSERTA



        if (consulta.moveToFirst()) {

            // VALOR SCORE ES LA COLUMNA 1 DE LA FILA
            val scoreToInt = consulta.getString(1)!!
            // Relies on score being the second column returned by select *. A null value fails the
            // !! and non-numeric text throws NumberFormatException.
            val scoreToIntOne = scoreToInt.toInt()
            // realizamos un update  con el nuevo score que acabamos de generar
            if (sMapGS.correctHitsSpellMap > scoreToIntOne) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellMap)
                modificacion.put("score", sMapGS.correctHitsSpellMap)
                // Only a strictly higher score replaces the record. With a best of 7, a new 9
                // rewrites every row scoring 7 to this name and 9, while another 7 changes
                // nothing. If several rows tie at the maximum, all of them are rewritten.
                bd.update("puntaje", modificacion, "score=$scoreToIntOne", null)
            }
        } else {


            //La clase Content values nos permite poder insertar datos con colleciones de valores

            val registro = ContentValues()
            // Reached only when the table is empty, so in this flow the table holds a single
            // best-score row.
            registro.put("nombre", namePlayerSpellMap)
            registro.put("score", sMapGS.correctHitsSpellMap)
            //Insertamos los datos ingresados
            bd.insert("puntaje", null, registro)

        }
        // The cursor is closed before the database and the helper so no open cursor outlives its
        // connection. Closing does not delete the file.
        consulta.close()
        bd.close()
        admin.close()

    }



    /**
     * Hard-mode counterpart of the easy best-score save, keeping its own database file.
     */
    fun baseDeDataSavedSpellMapGSHard(
        context: Context,
        namePlayerSpellMap: String,
        sMapGS: SpellsMapScreenState
    ) {
        // Same database name as baseDeDataSpellMapNewHard, so both functions share one best-score
        // table.
        val admin = AdminSQLiteOpenHelper(context,
            DBFiles.DB_SPELL_MAP_NEW_HARD,null,1)
        val bd = admin.writableDatabase
        // CON EL CURSOR CONSULTAMOS LA FILA CON EL SCORE MÁXIMO

        val consulta = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )


        // SI EXISTE UN PRIMER ELEMENTO SE ACTUALIZA SI EL NUEVO SCORE ES MAYOR, SINO SE INSERTA



        if (consulta.moveToFirst()) {

            // VALOR SCORE ES LA COLUMNA 1 DE LA FILA
            val scoreToInt = consulta.getString(1)!!
            val scoreToIntOne = scoreToInt.toInt()
            // realizamos un update  con el nuevo score que acabamos de generar
            if (sMapGS.correctHitsSpellMap > scoreToIntOne) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellMap)
                modificacion.put("score", sMapGS.correctHitsSpellMap)
                bd.update("puntaje", modificacion, "score=$scoreToIntOne", null)
            }
        } else {


            //La clase Content values nos permite poder insertar datos con colleciones de valores

            val registro = ContentValues()
            registro.put("nombre", namePlayerSpellMap)
            registro.put("score", sMapGS.correctHitsSpellMap)
            //Insertamos los datos ingresados
            bd.insert("puntaje", null, registro)

        }
        consulta.close()
        bd.close()
        admin.close()

    }

    /**
     * Same max-score rule, applied to the easy visible-mode database.
     */
    fun bDSavedMMapGSEasyIsVisible(
        context: Context,
        namePlayerSpellMap: String,
        sMapGS: SpellsMapScreenState
    ) {
        val admin = AdminSQLiteOpenHelper(
            context,
            DBFiles.DB_SPELL_MAP_EASY_IS_VISIBLE,null,1)
        val bd = admin.writableDatabase
        // CON EL CURSOR CONSULTAMOS LA FILA CON EL SCORE MÁXIMO

        val consulta = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )


        // SI EXISTE UN PRIMER ELEMENTO SE ACTUALIZA SI EL NUEVO SCORE ES MAYOR, SINO SE INSERTA



        if (consulta.moveToFirst()) {

            // VALOR SCORE ES LA COLUMNA 1 DE LA FILA
            val scoreToInt = consulta.getString(1)!!
            val scoreToIntOne = scoreToInt.toInt()
            // realizamos un update  con el nuevo score que acabamos de generar
            if (sMapGS.correctHitsSpellMap > scoreToIntOne) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellMap)
                modificacion.put("score", sMapGS.correctHitsSpellMap)
                bd.update("puntaje", modificacion, "score=$scoreToIntOne", null)
            }
        } else {


            //La clase Content values nos permite poder insertar datos con colleciones de valores

            val registro = ContentValues()
            registro.put("nombre", namePlayerSpellMap)
            registro.put("score", sMapGS.correctHitsSpellMap)
            //Insertamos los datos ingresados
            bd.insert("puntaje", null, registro)

        }
        consulta.close()
        bd.close()
        admin.close()

    }
    /**
     * Same max-score rule, applied to the hard visible-mode database.
     */
    fun bDSavedSpellMapGSHardIsVisible(
        context: Context,
        namePlayerSpellMap: String,
        sMapGS: SpellsMapScreenState
    ) {
        val admin = AdminSQLiteOpenHelper(context,
            DBFiles.DB_SPELL_MAP_HARD_IS_VISIBLE,null,1)
        val bd = admin.writableDatabase
        // CON EL CURSOR CONSULTAMOS LA FILA CON EL SCORE MÁXIMO

        val consulta = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )


        // SI EXISTE UN PRIMER ELEMENTO SE ACTUALIZA SI EL NUEVO SCORE ES MAYOR, SINO SE INSERTA



        if (consulta.moveToFirst()) {

            // VALOR SCORE ES LA COLUMNA 1 DE LA FILA
            val scoreToInt = consulta.getString(1)!!
            val scoreToIntOne = scoreToInt.toInt()
            // realizamos un update  con el nuevo score que acabamos de generar
            if (sMapGS.correctHitsSpellMap > scoreToIntOne) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellMap)
                modificacion.put("score", sMapGS.correctHitsSpellMap)
                bd.update("puntaje", modificacion, "score=$scoreToIntOne", null)
            }
        } else {


            //La clase Content values nos permite poder insertar datos con colleciones de valores

            val registro = ContentValues()
            registro.put("nombre", namePlayerSpellMap)
            registro.put("score", sMapGS.correctHitsSpellMap)
            //Insertamos los datos ingresados
            bd.insert("puntaje", null, registro)

        }
        consulta.close()
        bd.close()
        admin.close()

    }

    /**
     * Same max-score rule, applied to the random easy database.
     */
    fun baseDeDataSpellMapRandomEasy(
        context: Context,
        namePlayerSpellMap: String,
        sMapGS: SpellsMapScreenState
    ) {
        val admin = AdminSQLiteOpenHelper(context,
            DBFiles.DB_SPELL_MAP_RANDOM_EASY,null,1)
        //La función writableDatabase creará  el archivo de base de datos si no existe
        // y llamará a un método llamado onCreate() de la clase SQLiteOpenHelper
        val bd = admin.writableDatabase
        // CON EL CURSOR CONSULTAMOS LA FILA CON EL SCORE MÁXIMO

        val consulta = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )


        // SI EXISTE UN PRIMER ELEMENTO SE ACTUALIZA SI EL NUEVO SCORE ES MAYOR, SINO SE INSERTA



        if (consulta.moveToFirst()) {

            // VALOR SCORE ES LA COLUMNA 1 DE LA FILA
            val scoreToInt = consulta.getString(1)!!
            val scoreToIntOne = scoreToInt.toInt()
            // realizamos un update  con el nuevo score que acabamos de generar
            if (sMapGS.correctHitsSpellMap > scoreToIntOne) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellMap)
                modificacion.put("score", sMapGS.correctHitsSpellMap)
                bd.update("puntaje", modificacion, "score=$scoreToIntOne", null)
            }
        } else {


            //La clase Content values nos permite poder insertar datos con colleciones de valores

            val registro = ContentValues()
            registro.put("nombre", namePlayerSpellMap)
            registro.put("score", sMapGS.correctHitsSpellMap)
            //Insertamos los datos ingresados
            bd.insert("puntaje", null, registro)

        }
        consulta.close()
        bd.close()
        admin.close()


    }



    /**
     * Same max-score rule, applied to the random hard database.
     */
    fun baseDeDataSpellMapRandomHard(
        context: Context,
        namePlayerSpellMap: String,
        sMapGS: SpellsMapScreenState
    ) {
        val admin = AdminSQLiteOpenHelper(context,
            DBFiles.DB_SPELL_MAP_RANDOM_HARD,null,1)
        val bd = admin.writableDatabase
        // CON EL CURSOR CONSULTAMOS LA FILA CON EL SCORE MÁXIMO

        val consulta = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )


        // SI EXISTE UN PRIMER ELEMENTO SE ACTUALIZA SI EL NUEVO SCORE ES MAYOR, SINO SE INSERTA



        if (consulta.moveToFirst()) {

            // VALOR SCORE ES LA COLUMNA 1 DE LA FILA
            val scoreToInt = consulta.getString(1)!!
            val scoreToIntOne = scoreToInt.toInt()
            // realizamos un update  con el nuevo score que acabamos de generar
            if (sMapGS.correctHitsSpellMap > scoreToIntOne) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellMap)
                modificacion.put("score", sMapGS.correctHitsSpellMap)
                bd.update("puntaje", modificacion, "score=$scoreToIntOne", null)
            }
        } else {


            //La clase Content values nos permite poder insertar datos con colleciones de valores

            val registro = ContentValues()
            registro.put("nombre", namePlayerSpellMap)
            registro.put("score", sMapGS.correctHitsSpellMap)
            //Insertamos los datos ingresados
            bd.insert("puntaje", null, registro)

        }
        consulta.close()
        bd.close()
        admin.close()
    }

    /**
     * Writes to the same database as baseDeDataSavedSpellMapGSEasy. Calling both after one round
     * stores the score at most once, because the second call finds it equal to the maximum and
     * leaves it.
     */
    fun baseDeDataSpellMapNewEasy(context: Context, namePlayerSpellMap : String,sMapGS: SpellsMapScreenState) {

        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_MAP_NEW_EASY,null,1)
        val bd = admin.writableDatabase
        // CON EL CURSOR CONSULTAMOS LA FILA CON EL SCORE MÁXIMO

        val consulta = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )


        // SI EXISTE UN PRIMER ELEMENTO SE ACTUALIZA SI EL NUEVO SCORE ES MAYOR, SINO SE INSERTA



        if (consulta.moveToFirst()) {
            // VALOR SCORE ES LA COLUMNA 1 DE LA FILA
            val scoreToInt = consulta.getString(1)!!
            val scoreToIntOne = scoreToInt.toInt()
            // realizamos un update  con el nuevo score que acabamos de generar
            if (sMapGS.correctHitsSpellMap > scoreToIntOne) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellMap)
                modificacion.put("score", sMapGS.correctHitsSpellMap)
                bd.update("puntaje", modificacion, "score=$scoreToIntOne", null)
            }
        } else {


            //La clase Content values nos permite poder insertar datos con colleciones de valores

            val registro = ContentValues()
            registro.put("nombre", namePlayerSpellMap)
            registro.put("score", sMapGS.correctHitsSpellMap)
            //Insertamos los datos ingresados
            bd.insert("puntaje", null, registro)

        }
        consulta.close()
        bd.close()
        admin.close()
    }



    /**
     * Writes to the same database as baseDeDataSavedSpellMapGSHard, so the second of the two calls
     * never changes the stored best.
     */
    fun baseDeDataSpellMapNewHard(context: Context, namePlayerSpellMap : String,sMapGS: SpellsMapScreenState) {

        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_MAP_NEW_HARD,null,1)
        val bd = admin.writableDatabase
        // CON EL CURSOR CONSULTAMOS LA FILA CON EL SCORE MÁXIMO

        val consulta = bd.rawQuery(
            "select * from puntaje where score = (select max(score) from puntaje)", null
        )


        // SI EXISTE UN PRIMER ELEMENTO SE ACTUALIZA SI EL NUEVO SCORE ES MAYOR, SINO SE INSERTA



        if (consulta.moveToFirst()) {

            // VALOR SCORE ES LA COLUMNA 1 DE LA FILA
            val scoreToInt = consulta.getString(1)!!
            val scoreToIntOne = scoreToInt.toInt()
            // realizamos un update  con el nuevo score que acabamos de generar
            if (sMapGS.correctHitsSpellMap > scoreToIntOne) {
                val modificacion = ContentValues()
                modificacion.put("nombre", namePlayerSpellMap)
                modificacion.put("score", sMapGS.correctHitsSpellMap)
                bd.update("puntaje", modificacion, "score=$scoreToIntOne", null)
            }
        } else {


            //La clase Content values nos permite poder insertar datos con colleciones de valores

            val registro = ContentValues()
            registro.put("nombre", namePlayerSpellMap)
            registro.put("score", sMapGS.correctHitsSpellMap)
            //Insertamos los datos ingresados
            bd.insert("puntaje", null, registro)

        }
        consulta.close()
        bd.close()
        admin.close()
    }
}
