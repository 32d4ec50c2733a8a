/*
 * Reads rows of quizgametable into lists of MapsModel for the quiz screens. Each method runs one
 * SQL query, looks up the six column indexes once by name, and then turns every cursor row into a
 * MapsModel with the same six fields. One group of methods returns rows in random order: the whole
 * question set, or three other rows to use as wrong answers. The other group returns rows sorted
 * by capital or by country, optionally starting from a saved name. Each cursor is closed by use
 * when its method returns, early returns included.
 */
package com.garnevan.jordi.capitalesjuego.data

import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.LiveData

class MapsDAO {

    /**
     * Returns the table in a fresh random order on every call, capped at 197 rows; a smaller table
     * simply yields fewer rows.
     */
    fun getRandomAllQuestionsMaps(bd: MapsDatabase): ArrayList<MapsModel> {

        val sql = "SELECT * FROM quizgametable ORDER BY RANDOM () LIMIT 197"
        val mapQuestions = ArrayList<MapsModel>()
        val db = bd.writableDatabase //abrimos la base de datos
        val cursor = db.rawQuery(sql, null)

        // use closes the cursor even if building a MapsModel throws.
        cursor.use {
            val indexID = cursor.getColumnIndex("quiz_id")
            val indexCapital = cursor.getColumnIndex("quiz_capital")
            val indexFlag = cursor.getColumnIndex("quiz_flag")
            val indexCountry = cursor.getColumnIndex("quiz_country")
            val indexMap = cursor.getColumnIndex("quiz_map")
            val indexSection = cursor.getColumnIndex("quiz_section")

            // The cursor starts before the first row, so an empty result skips the loop and
            // returns an empty list.
            while (cursor.moveToNext()) {
                val quiz_id = cursor.getInt(indexID)
                val quiz_capital = cursor.getString(indexCapital)
                val quiz_flag = cursor.getString(indexFlag)
                val quiz_country = cursor.getString(indexCountry)
                val quiz_map = cursor.getString(indexMap)
                val quiz_section = cursor.getString(indexSection)

                val mapQuestion = MapsModel(quiz_id, quiz_capital, quiz_flag,
                    quiz_country, quiz_map, quiz_section)
                mapQuestions.add(mapQuestion)
            }
        }

        return mapQuestions
    }

    /**
     * Picks three random rows other than mapId, for use as wrong options. For example, with 197
     * rows and mapId 5, three rows are drawn from the other 196. A table with fewer than four rows
     * gives fewer than three.
     */
    fun getRandomThreeOptionsMapsEasy(bd: LiveData<MapsDatabase>, mapId:Int): ArrayList<MapsModel> {
        val mapQuestions = ArrayList<MapsModel>()
        // value is null while the LiveData holds nothing yet; then db is null and the method
        // returns an empty list.
        val db = bd.value?.writableDatabase

        if (db != null) {
            val sql = """
            SELECT quiz_id, quiz_capital, quiz_flag, quiz_country, quiz_map, quiz_section
            FROM quizgametable
            WHERE quiz_id != ?
            ORDER BY RANDOM()
            LIMIT 3
        """.trimIndent()

            val cursor = db.rawQuery(sql, arrayOf(mapId.toString()))

            cursor.use {
                // If a column is missing from the result, the method returns the list still empty,
                // and use still closes the cursor on that return.
                val indexID = it.getColumnIndex("quiz_id").takeIf { idx -> idx != -1 } ?: return mapQuestions

                val indexCapital = it.getColumnIndex("quiz_capital").takeIf { idx -> idx != -1 } ?: return mapQuestions
                val indexFlag = it.getColumnIndex("quiz_flag").takeIf { idx -> idx != -1 } ?: return mapQuestions
                val indexCountry = it.getColumnIndex("quiz_country").takeIf { idx -> idx != -1 } ?: return mapQuestions
                val indexMap = it.getColumnIndex("quiz_map").takeIf { idx -> idx != -1 } ?: return mapQuestions
                val indexSection = it.getColumnIndex("quiz_section").takeIf { idx -> idx != -1 } ?: return mapQuestions

                while (it.moveToNext()) {
                    val quizId = it.getInt(indexID)
                    val quizCapital = it.getString(indexCapital)
                    val quizFlag = it.getString(indexFlag)
                    val quizCountry = it.getString(indexCountry)
                    val quizMap = it.getString(indexMap)
                    val quizSection = it.getString(indexSection)

                    val mapQuestion = MapsModel(quizId, quizCapital, quizFlag, quizCountry, quizMap, quizSection)
                    mapQuestions.add(mapQuestion)
                }
            }
        }
        return mapQuestions
    }

    /**
     * Same as the easy variant, but it draws only from rows whose quiz_section equals mapSection.
     * For example, if that section has three rows including mapId, only two are returned.
     */
    fun getRandomThreeOptionsMapsHard(bd: LiveData<MapsDatabase>, mapId: Int, mapSection: String): ArrayList<MapsModel> {
        val mapQuestions = ArrayList<MapsModel>()
        val db = bd.value?.writableDatabase

        if (db != null) {
            // Usar un SQL seguro con placeholders y especificaciones de índices de columnas
            val sql = """
            SELECT quiz_id, quiz_capital, quiz_flag, quiz_country, quiz_map, quiz_section
            FROM quizgametable
            WHERE quiz_id != ? AND quiz_section = ?
            ORDER BY RANDOM()
            LIMIT 3
        """.trimIndent()

            // Ejecuta la consulta con argumentos para prevenir inyecciones SQL
            val cursor = db.rawQuery(sql, arrayOf(mapId.toString(), mapSection))

            // Column lookups and row mapping work as in getRandomThreeOptionsMapsEasy.
            cursor.use {
                val indexID = it.getColumnIndex("quiz_id").takeIf { idx -> idx != -1 } ?: return mapQuestions

                val indexCapital = it.getColumnIndex("quiz_capital").takeIf { idx -> idx != -1 } ?: return mapQuestions
                val indexFlag = it.getColumnIndex("quiz_flag").takeIf { idx -> idx != -1 } ?: return mapQuestions
                val indexCountry = it.getColumnIndex("quiz_country").takeIf { idx -> idx != -1 } ?: return mapQuestions
                val indexMap = it.getColumnIndex("quiz_map").takeIf { idx -> idx != -1 } ?: return mapQuestions
                val indexSection = it.getColumnIndex("quiz_section").takeIf { idx -> idx != -1 } ?: return mapQuestions

                while (it.moveToNext()) {
                    val quizId = it.getInt(indexID)
                    val quizCapital = it.getString(indexCapital)
                    val quizFlag = it.getString(indexFlag)
                    val quizCountry = it.getString(indexCountry)
                    val quizMap = it.getString(indexMap)
                    val quizSection = it.getString(indexSection)

                    val mapQuestion = MapsModel(quizId, quizCapital, quizFlag, quizCountry, quizMap, quizSection)
                    mapQuestions.add(mapQuestion)
                }
            }
        }
        return mapQuestions
    }

    /**
     * Returns every row sorted by quiz_capital using the UNICODE collation that Android registers
     * for SQLite, so accented names sort next to their plain letters rather than after Z.
     */
    fun getAllAscendantAlphaQuestionsMaps(bd: MapsDatabase): ArrayList<MapsModel> {
        val mapQuestions = ArrayList<MapsModel>()

        val db: SQLiteDatabase = bd.writableDatabase
        val sql = "SELECT * FROM quizgametable ORDER BY quiz_capital COLLATE unicode"
        val cursor = db.rawQuery(sql, null)
        cursor.use {
            val indexID = cursor.getColumnIndex("quiz_id")
            val indexCapital = cursor.getColumnIndex("quiz_capital")
            val indexFlag = cursor.getColumnIndex("quiz_flag")
            val indexCountry = cursor.getColumnIndex("quiz_country")
            val indexMap = cursor.getColumnIndex("quiz_map")
            val indexSection = cursor.getColumnIndex("quiz_section")

            while (cursor.moveToNext()) {
                // The values go to MapsModel in the same positions as in
                // getRandomAllQuestionsMaps: id first, then capital, flag, country, map and
                // section.
                val quiz_capital = cursor.getInt(indexID)
                val quiz_id = cursor.getString(indexCapital)
                val quiz_flag = cursor.getString(indexFlag)
                val quiz_country = cursor.getString(indexCountry)
                val quiz_map = cursor.getString(indexMap)
                val quiz_section = cursor.getString(indexSection)

                val mapQuestion = MapsModel(quiz_capital, quiz_id, quiz_flag, quiz_country, quiz_map, quiz_section)
                mapQuestions.add(mapQuestion)
            }
        }
        return mapQuestions
    }

    /**
     * Same as getAllAscendantAlphaQuestionsMaps, but sorted by quiz_country.
     */
    fun getAllAscAlphaQuestionsMapCap(bd: MapsDatabase): ArrayList<MapsModel> {
        val mapQuestions = ArrayList<MapsModel>()

        val db: SQLiteDatabase = bd.writableDatabase
        val sql = "SELECT * FROM quizgametable ORDER BY quiz_country COLLATE unicode"
        val cursor = db.rawQuery(sql, null)
        cursor.use {
            val indexID = cursor.getColumnIndex("quiz_id")
            val indexCapital = cursor.getColumnIndex("quiz_capital")
            val indexFlag = cursor.getColumnIndex("quiz_flag")
            val indexCountry = cursor.getColumnIndex("quiz_country")
            val indexMap = cursor.getColumnIndex("quiz_map")
            val indexSection = cursor.getColumnIndex("quiz_section")

            while (cursor.moveToNext()) {
                val quiz_capital = cursor.getInt(indexID)
                val quiz_id = cursor.getString(indexCapital)
                val quiz_flag = cursor.getString(indexFlag)
                val quiz_country = cursor.getString(indexCountry)
                val quiz_map = cursor.getString(indexMap)
                val quiz_section = cursor.getString(indexSection)

                val mapQuestion = MapsModel(quiz_capital, quiz_id, quiz_flag, quiz_country, quiz_map, quiz_section)
                mapQuestions.add(mapQuestion)
            }
        }
        return mapQuestions
    }

    /**
     * GROUP BY keeps one row for each capital name that compares equal under the collation, and
     * SQLite picks which row supplies the other columns. HAVING then keeps names at or after
     * quizCapitals. For example, with "M", "Madrid" stays and "Lima" is dropped. This lets a
     * sorted list resume from a saved capital.
     */
    fun getAlphaSavedAscendantQuestionsMaps(bd: MapsDatabase, quizCapitals: String): ArrayList<MapsModel> {
        val mapQuestions = ArrayList<MapsModel>()

        val db: SQLiteDatabase = bd.writableDatabase
        val sql = "SELECT * FROM quizgametable GROUP BY quiz_capital COLLATE unicode " +
                "HAVING quiz_capital COLLATE unicode >= ? ORDER BY quiz_capital COLLATE unicode"
        // quizCapitals is bound as an argument instead of being joined into the SQL text.
        val cursor = db.rawQuery(sql, arrayOf(quizCapitals))
        cursor.use {
            val indexID = cursor.getColumnIndex("quiz_id")
            val indexCapital = cursor.getColumnIndex("quiz_capital")
            val indexFlag = cursor.getColumnIndex("quiz_flag")
            val indexCountry = cursor.getColumnIndex("quiz_country")
            val indexMap = cursor.getColumnIndex("quiz_map")
            val indexSection = cursor.getColumnIndex("quiz_section")

            while (cursor.moveToNext()) {
                val quiz_capital = cursor.getInt(indexID)
                val quiz_id = cursor.getString(indexCapital)
                val quiz_flag = cursor.getString(indexFlag)
                val quiz_country = cursor.getString(indexCountry)
                val quiz_map = cursor.getString(indexMap)
                val quiz_section = cursor.getString(indexSection)

                val mapQuestion = MapsModel(quiz_capital, quiz_id, quiz_flag, quiz_country, quiz_map, quiz_section)
                mapQuestions.add(mapQuestion)
            }
        }
        return mapQuestions
    }

    /**
     * Same as getAlphaSavedAscendantQuestionsMaps, but it groups, filters and sorts by
     * quiz_country, starting from quizCountries.
     */
    fun getAlphaSavedAscQuestionsMapCap(bd: MapsDatabase, quizCountries: String): ArrayList<MapsModel> {
        val mapQuestions = ArrayList<MapsModel>()

        val db: SQLiteDatabase = bd.writableDatabase
        val sql = "SELECT * FROM quizgametable GROUP BY quiz_country COLLATE unicode " +
                "HAVING quiz_country COLLATE unicode >= ? ORDER BY quiz_country COLLATE unicode"
        val cursor = db.rawQuery(sql, arrayOf(quizCountries))
        cursor.use {
            val indexID = cursor.getColumnIndex("quiz_id")
            val indexCapital = cursor.getColumnIndex("quiz_capital")
            val indexFlag = cursor.getColumnIndex("quiz_flag")
            val indexCountry = cursor.getColumnIndex("quiz_country")
            val indexMap = cursor.getColumnIndex("quiz_map")
            val indexSection = cursor.getColumnIndex("quiz_section")

            while (cursor.moveToNext()) {
                val quiz_capital = cursor.getInt(indexID)
                val quiz_id = cursor.getString(indexCapital)
                val quiz_flag = cursor.getString(indexFlag)
                val quiz_country = cursor.getString(indexCountry)
                val quiz_map = cursor.getString(indexMap)
                val quiz_section = cursor.getString(indexSection)

                val mapQuestion = MapsModel(quiz_capital, quiz_id, quiz_flag, quiz_country, quiz_map, quiz_section)
                mapQuestions.add(mapQuestion)
            }
        }
        return mapQuestions
    }
}
