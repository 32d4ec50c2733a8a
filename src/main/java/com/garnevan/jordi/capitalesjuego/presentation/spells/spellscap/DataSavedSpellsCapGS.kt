/*
 * Persists the results of a round held in SpellsCapScreenState. The first two methods write a
 * snapshot of the round into an easy or a hard SharedPreferences file: the id of
 * correctSpellCapModel, the player name, hits, mistakes, the question count and
 * correctSpellCapFlag. The other eight each open one SQLite database through AdminSQLiteOpenHelper
 * and keep a best-score record in its puntaje table. The object holds no state between calls,
 * because each method opens, writes and closes its own storage. Callers can therefore use the
 * methods in any order, and the blocking disk work runs on whichever thread calls them.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

object DataSavedSpellsCapGS {

    /**
     * Overwrites the previous easy-mode snapshot key by key. The hard-mode method writes to a
     * different file with different keys, so the two modes never overwrite each other.
     */
    fun methodSavedSpellCapGSEasy(context: Context, namePlayerSpellCap: String,  sCapGS: SpellsCapScreenState){

        val domainPrefs = context.getSharedPreferences(DBFiles.sharedDataSpellCapEasy, Context.MODE_PRIVATE)
        val editor = domainPrefs.edit()
        // correctSpellCapModel must be non-null. Otherwise `!!` throws NullPointerException before
        // anything is written, and the file keeps its old values.
        editor.putInt(DBFiles.DB_SPELL_CAP_EASY_ID, sCapGS.correctSpellCapModel!!.quiz_id)
        editor.putString(DBFiles.DB_SPELL_CAP_EASY_NAME, namePlayerSpellCap)
        editor.putInt(DBFiles.DB_SPELL_CAP_EASY_HITS, sCapGS.correctHitsSpellCap)
        editor.putInt(DBFiles.DB_SPELL_CAP_EASY_MISTAKES, sCapGS.wrongHitsSpellCap)
        editor.putInt(DBFiles.DB_SPELL_CAP_EASY_NUMBER, sCapGS.questionHitsSpellCap)
        editor.putString(DBFiles.DB_SPELL_CAP_EASY_QUESTION, sCapGS.correctSpellCapFlag)
        // commit() writes synchronously on the calling thread. Its boolean result is ignored, so a
        // failed write goes unnoticed.
        editor.commit()
    }

    /**
     * Same as the easy method, but it writes to the hard-mode preferences file and keys.
     */
    fun methodSavedSpellCapGSHard(context: Context, namePlayerSpellCap: String, sCapGS: SpellsCapScreenState){


        val domainPrefs = context.getSharedPreferences(DBFiles.sharedDataSpellCapHard, Context.MODE_PRIVATE)
        val editor = domainPrefs.edit()

        editor.putInt(DBFiles.DB_SPELL_CAP_HARD_ID, sCapGS.correctSpellCapModel!!.quiz_id)
        editor.putString(DBFiles.DB_SPELL_CAP_HARD_NAME, namePlayerSpellCap)
        editor.putInt(DBFiles.DB_SPELL_CAP_HARD_HITS, sCapGS.correctHitsSpellCap)
        editor.putInt(DBFiles.DB_SPELL_CAP_HARD_MISTAKES, sCapGS.wrongHitsSpellCap)
        editor.putInt(DBFiles.DB_SPELL_CAP_HARD_NUMBER, sCapGS.questionHitsSpellCap)
        editor.putString(DBFiles.DB_SPELL_CAP_HARD_QUESTION, sCapGS.correctSpellCapFlag)
        editor.commit()
    }

    /**
     * Stores the best score and its player name in the easy database. A new result replaces the
     * top entry only if it has strictly more correct hits, and an empty table takes the first
     * result whatever its value. This uses the same database file as baseDeDataSpellCapNewEasy, so
     * both methods share one record.
     */
    fun baseDeDataSavedSpellCapGSEasy (context: Context, namePlayerSpellCap: String,  sCapGS: SpellsCapScreenState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_CAP_NEW_EASY, null, 1)
        val db: SQLiteDatabase = admin.writableDatabase
        // The subquery returns every row tied at the maximum score, and moveToFirst takes the
        // first of them. On an empty table, max(score) is NULL and nothing equals NULL, so the
        // cursor is empty and the else branch inserts.
        val fila: Cursor = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()){
            // Column index 1 is read as text and parsed as the stored best score. toInt() throws
            // NumberFormatException if that value is not an integer string.
            val scoreBateria: Int = fila.getString(1).toInt()
            // The comparison is strict. With 7 stored, a new result of 7 changes nothing and the
            // earlier name stays. A result of 8 rewrites the row with score 8 and the new name.
            if ((sCapGS.correctHitsSpellCap) > (scoreBateria)){
                val updateValues = ContentValues()
                updateValues.put("nombre", namePlayerSpellCap)
                updateValues.put("score", sCapGS.correctHitsSpellCap)
                // The old score is placed directly in the where clause. Every row holding that
                // score is overwritten, so rows tied at the top all become the new name and score.
                db.update("puntaje", updateValues, "score=$scoreBateria", null)
            }
        } else {
            // The first result is stored even when its hits are 0. After that, only a strictly
            // higher score changes the table.
            val insertValues = ContentValues()
            insertValues.put("nombre", namePlayerSpellCap)
            insertValues.put("score", sCapGS.correctHitsSpellCap)
            db.insert("puntaje", null, insertValues)
        }
        // The cursor is closed before the database and the database before the helper, which
        // releases the connection these methods opened.
        fila.close()
        db.close()
        admin.close()
    }

    /**
     * Same best-score logic as the easy method, but on the hard-mode database file.
     */
    fun baseDeDataSavedSpellCapGSHard (context: Context, namePlayerSpellCap: String,  sCapGS: SpellsCapScreenState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_CAP_NEW_HARD, null, 1)
        val db: SQLiteDatabase = admin.writableDatabase
        val fila: Cursor = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()){
            val scoreBateria: Int = fila.getString(1).toInt()
            if ((sCapGS.correctHitsSpellCap) > (scoreBateria)){
                val updateValues = ContentValues()
                updateValues.put("nombre", namePlayerSpellCap)
                updateValues.put("score", sCapGS.correctHitsSpellCap)
                db.update("puntaje", updateValues, "score=$scoreBateria", null)
            }
        } else {
            val insertValues = ContentValues()
            insertValues.put("nombre", namePlayerSpellCap)
            insertValues.put("score", sCapGS.correctHitsSpellCap)
            db.insert("puntaje", null, insertValues)
        }
        fila.close()
        db.close()
        admin.close()
    }

    /**
     * Same best-score logic, on the easy database named by DB_SPELL_CAP_EASY_IS_VISIBLE.
     */
    fun bDSavedMCapGSEasyIsVisible (context: Context, namePlayerSpellCap: String,  sCapGS: SpellsCapScreenState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_CAP_EASY_IS_VISIBLE, null, 1)
        val db: SQLiteDatabase = admin.writableDatabase
        val fila: Cursor = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()){
            val scoreBateria: Int = fila.getString(1).toInt()
            if ((sCapGS.correctHitsSpellCap) > (scoreBateria)){
                val updateValues = ContentValues()
                updateValues.put("nombre", namePlayerSpellCap)
                updateValues.put("score", sCapGS.correctHitsSpellCap)
                db.update("puntaje", updateValues, "score=$scoreBateria", null)
            }
        } else {
            val insertValues = ContentValues()
            insertValues.put("nombre", namePlayerSpellCap)
            insertValues.put("score", sCapGS.correctHitsSpellCap)
            db.insert("puntaje", null, insertValues)
        }
        fila.close()
        db.close()
        admin.close()
    }

    /**
     * Same best-score logic, on the hard database named by DB_SPELL_CAP_HARD_IS_VISIBLE.
     */
    fun bDSavedSpellCapGSHardIsVisible (context: Context, namePlayerSpellCap: String,  sCapGS: SpellsCapScreenState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_CAP_HARD_IS_VISIBLE, null, 1)
        val db: SQLiteDatabase = admin.writableDatabase
        val fila: Cursor = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()){
            val scoreBateria: Int = fila.getString(1).toInt()
            if ((sCapGS.correctHitsSpellCap) > (scoreBateria)){
                val updateValues = ContentValues()
                updateValues.put("nombre", namePlayerSpellCap)
                updateValues.put("score", sCapGS.correctHitsSpellCap)
                db.update("puntaje", updateValues, "score=$scoreBateria", null)
            }
        } else {
            val insertValues = ContentValues()
            insertValues.put("nombre", namePlayerSpellCap)
            insertValues.put("score", sCapGS.correctHitsSpellCap)
            db.insert("puntaje", null, insertValues)
        }
        fila.close()
        db.close()
        admin.close()
    }

    /**
     * Same best-score logic, on the database named by DB_SPELL_CAP_RANDOM_EASY.
     */
    fun baseDeDataSpellCapRandomEasy (context: Context, namePlayerSpellCap: String,  sCapGS: SpellsCapScreenState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_CAP_RANDOM_EASY, null, 1)
        val db: SQLiteDatabase = admin.writableDatabase
        val fila: Cursor = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()){
            val scoreBateria: Int = fila.getString(1).toInt()
            if ((sCapGS.correctHitsSpellCap) > (scoreBateria)){
                val updateValues = ContentValues()
                updateValues.put("nombre", namePlayerSpellCap)
                updateValues.put("score", sCapGS.correctHitsSpellCap)
                db.update("puntaje", updateValues, "score=$scoreBateria", null)
            }
        } else {
            val insertValues = ContentValues()
            insertValues.put("nombre", namePlayerSpellCap)
            insertValues.put("score", sCapGS.correctHitsSpellCap)
            db.insert("puntaje", null, insertValues)
        }
        fila.close()
        db.close()
        admin.close()
    }

    /**
     * Same best-score logic, on the database named by DB_SPELL_CAP_RANDOM_HARD.
     */
    fun baseDeDataSpellCapRandomHard (context: Context, namePlayerSpellCap: String,  sCapGS: SpellsCapScreenState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_CAP_RANDOM_HARD, null, 1)
        val db: SQLiteDatabase = admin.writableDatabase
        val fila: Cursor = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()){
            val scoreBateria: Int = fila.getString(1).toInt()
            if ((sCapGS.correctHitsSpellCap) > (scoreBateria)){
                val updateValues = ContentValues()
                updateValues.put("nombre", namePlayerSpellCap)
                updateValues.put("score", sCapGS.correctHitsSpellCap)
                db.update("puntaje", updateValues, "score=$scoreBateria", null)
            }
        } else {
            val insertValues = ContentValues()
            insertValues.put("nombre", namePlayerSpellCap)
            insertValues.put("score", sCapGS.correctHitsSpellCap)
            db.insert("puntaje", null, insertValues)
        }
        fila.close()
        db.close()
        admin.close()
    }

    /**
     * Opens DB_SPELL_CAP_NEW_EASY, the file baseDeDataSavedSpellCapGSEasy also writes. A higher
     * score saved by either method is the one the other compares against.
     */
    fun baseDeDataSpellCapNewEasy (context: Context, namePlayerSpellCap: String,  sCapGS: SpellsCapScreenState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_CAP_NEW_EASY, null, 1)
        val db: SQLiteDatabase = admin.writableDatabase
        val fila: Cursor = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()){
            val scoreBateria: Int = fila.getString(1).toInt()
            if ((sCapGS.correctHitsSpellCap) > (scoreBateria)){
                val updateValues = ContentValues()
                updateValues.put("nombre", namePlayerSpellCap)
                updateValues.put("score", sCapGS.correctHitsSpellCap)
                db.update("puntaje", updateValues, "score=$scoreBateria", null)
            }
        } else {
            val insertValues = ContentValues()
            insertValues.put("nombre", namePlayerSpellCap)
            insertValues.put("score", sCapGS.correctHitsSpellCap)
            db.insert("puntaje", null, insertValues)
        }
        fila.close()
        db.close()
        admin.close()
    }

    /**
     * Opens DB_SPELL_CAP_NEW_HARD, the file baseDeDataSavedSpellCapGSHard also writes, so the two
     * methods share one best-score record.
     */
    fun baseDeDataSpellCapNewHard (context: Context, namePlayerSpellCap: String,  sCapGS: SpellsCapScreenState){
        val admin = AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_CAP_NEW_HARD, null, 1)
        val db: SQLiteDatabase = admin.writableDatabase
        val fila: Cursor = db.rawQuery("select * from puntaje where score = (select max(score) from puntaje)", null)
        if (fila.moveToFirst()){
            val scoreBateria: Int = fila.getString(1).toInt()
            if ((sCapGS.correctHitsSpellCap) > (scoreBateria)){
                val updateValues = ContentValues()
                updateValues.put("nombre", namePlayerSpellCap)
                updateValues.put("score", sCapGS.correctHitsSpellCap)
                db.update("puntaje", updateValues, "score=$scoreBateria", null)
            }
        } else {
            val insertValues = ContentValues()
            insertValues.put("nombre", namePlayerSpellCap)
            insertValues.put("score", sCapGS.correctHitsSpellCap)
            db.insert("puntaje", null, insertValues)
        }
        fila.close()
        db.close()
        admin.close()
    }
}
