/*
 * Reads rows of the quizgametable table into lists of AllModel, either shuffled, as three random
 * other rows for one question, or sorted by capital or country name. Every method follows the same
 * path: build a SQL string, run it with rawQuery, look up the seven column indexes by name, and
 * copy each row into a new AllModel. If any column is missing, the method returns an empty list.
 * The class keeps no state, and each call gets its database as an argument. The two option methods
 * take it wrapped in LiveData and return an empty list when that holds no value.
 */
package com.garnevan.jordi.capitalesjuego.data

import android.annotation.SuppressLint
import android.database.Cursor
import androidx.lifecycle.LiveData

/**
 * Has no fields, so one instance can be shared and its methods called in any order. Each method
 * opens its own cursor and closes it before returning.
 */
class AllDAO {

    /**
     * Returns up to 197 rows in a new random order on each call. If the table holds fewer rows,
     * all of them come back, still shuffled.
     */
    @SuppressLint("SuspiciousIndentation")
    fun getRandomAllQuestionsAll(bd: AllDatabase): ArrayList<AllModel> {
        val lista = ArrayList<AllModel>()

        // ORDER BY RANDOM() shuffles inside SQLite, so no shuffling is needed in Kotlin. The LIMIT
        // only caps the count and does not choose which rows are kept.
        val query = """
        SELECT quiz_id, quiz_capital, quiz_flag, quiz_country,
               quiz_map, quiz_section, quiz_image
        FROM quizgametable
        ORDER BY RANDOM()
        LIMIT 197
    """.trimIndent()

        // The query has no placeholders, so the argument array is null. The cursor is closed by
        // the use block below, even on early return or exception.
        val cursor: Cursor = bd.writableDatabase.rawQuery(query, null)

        cursor.use {
            // Validación para evitar accesos inválidos a columnas
            val idIndex = it.getColumnIndex("quiz_id")
            // getColumnIndex gives -1 for a name not in the result. Looking the indexes up once,
            // before the loop, avoids a name search for every row.
            val capitalIndex = it.getColumnIndex("quiz_capital")
            val flagIndex = it.getColumnIndex("quiz_flag")
            val countryIndex = it.getColumnIndex("quiz_country")
            val mapIndex = it.getColumnIndex("quiz_map")
            val sectionIndex = it.getColumnIndex("quiz_section")
            val imageIndex = it.getColumnIndex("quiz_image")

            // Si faltan campos esenciales, retorna una lista vacía
            if (idIndex == -1 || capitalIndex == -1 || flagIndex == -1 ||
                countryIndex == -1 || mapIndex == -1 || sectionIndex == -1 || imageIndex == -1) {
                // Because use is inline, this return leaves the whole function, not just the
                // lambda, and use still closes the cursor on the way out.
                return lista
            }

            // A fresh cursor sits before the first row, so moveToNext both advances and tests.
            // With no rows, the loop never runs and the list stays empty.
            while (it.moveToNext()) {
                // Each column maps to the AllModel field of the same name, so a column added to
                // the SELECT also needs a field here.
                val all = AllModel(
                    quiz_id = it.getInt(idIndex),
                    quiz_capital = it.getString(capitalIndex),
                    quiz_flag = it.getString(flagIndex),
                    quiz_country = it.getString(countryIndex),
                    quiz_map = it.getString(mapIndex),
                    quiz_section = it.getString(sectionIndex),
                    quiz_image = it.getString(imageIndex)
                )
                lista.add(all)
            }
        }

        return lista
    }

    /**
     * Returns up to three random rows whose quiz_id differs from allId, drawn from the whole table
     * regardless of section.
     */
    fun getRandomThreeOptionsAllEasy(bd: LiveData<AllDatabase>, allId: Int): ArrayList<AllModel> {
        val lista = ArrayList<AllModel>()
        // A LiveData whose value has never been set yields null here, and the method then returns
        // an empty list without touching the database.
        val database = bd.value ?: return lista  // ✅ Evita null con elvis operator
        val db = database.writableDatabase ?: return lista  // ✅ Evita null en writableDatabase

        // Example: with 10 rows and allId 5, three of the other nine rows are picked at random.
        // With only 3 rows in total, one of them id 5, just two come back.
        val query = """
        SELECT quiz_id, quiz_capital, quiz_flag, quiz_country, quiz_map, quiz_section, quiz_image 
        FROM quizgametable 
        WHERE quiz_id != ? 
        ORDER BY RANDOM() 
        LIMIT 3
    """.trimIndent()

        // rawQuery binds its arguments as strings, so the id is converted with toString before it
        // fills the single placeholder.
        db.rawQuery(query, arrayOf(allId.toString())).use { cursor ->  // ✅ Cierra el cursor con `use`
            val idIndex = cursor.getColumnIndex("quiz_id")
            val capitalIndex = cursor.getColumnIndex("quiz_capital")
            val flagIndex = cursor.getColumnIndex("quiz_flag")
            val countryIndex = cursor.getColumnIndex("quiz_country")
            val mapIndex = cursor.getColumnIndex("quiz_map")
            val sectionIndex = cursor.getColumnIndex("quiz_section")
            val imageIndex = cursor.getColumnIndex("quiz_image")

            // ✅ Verifica que los índices sean válidos antes de continuar
            if (idIndex == -1 || capitalIndex == -1 || flagIndex == -1 ||
                countryIndex == -1 || mapIndex == -1 || sectionIndex == -1 || imageIndex == -1) {
                return lista  // Si hay problemas en las columnas, no sigue
            }

            // Yields zero to three AllModel objects, so callers cannot assume exactly three.
            while (cursor.moveToNext()) {
                val all = AllModel(
                    quiz_id = cursor.getInt(idIndex),
                    quiz_capital = cursor.getString(capitalIndex),
                    quiz_flag = cursor.getString(flagIndex),
                    quiz_country = cursor.getString(countryIndex),
                    quiz_map = cursor.getString(mapIndex),
                    quiz_section = cursor.getString(sectionIndex),
                    quiz_image = cursor.getString(imageIndex)
                )
                lista.add(all)
            }
        }

        return lista
    }

    /**
     * Like the easy variant, but the three rows must also have quiz_section equal to allSection.
     * Small sections can therefore give fewer than three rows.
     */
    fun getRandomThreeOptionsAllHard(bd: LiveData<AllDatabase>, allId: Int, allSection: String): ArrayList<AllModel> {
        val lista = ArrayList<AllModel>()
        val database = bd.value ?: return lista  // ✅ Evita null con elvis operator
        val db = database.writableDatabase ?: return lista  // ✅ Evita null en writableDatabase

        // The section test is an exact match with SQLite's default comparison. Example: if only
        // two other rows share the section of allId, the list has two entries.
        val query = """
        SELECT quiz_id, quiz_capital, quiz_flag, quiz_country, quiz_map, quiz_section, quiz_image 
        FROM quizgametable 
        WHERE quiz_id != ? 
        AND quiz_section = ?
        ORDER BY RANDOM()
        LIMIT 3
    """.trimIndent()

        // The array order must follow the placeholder order: the id fills the first ? and the
        // section the second. Swapping them would compare each value against the wrong column.
        db.rawQuery(query, arrayOf(allId.toString(), allSection)).use { cursor ->  // ✅ Cierra el cursor con use
            val idIndex = cursor.getColumnIndex("quiz_id")
            val capitalIndex = cursor.getColumnIndex("quiz_capital")
            val flagIndex = cursor.getColumnIndex("quiz_flag")
            val countryIndex = cursor.getColumnIndex("quiz_country")
            val mapIndex = cursor.getColumnIndex("quiz_map")
            val sectionIndex = cursor.getColumnIndex("quiz_section")
            val imageIndex = cursor.getColumnIndex("quiz_image")

            // ✅ Verifica que los índices sean válidos antes de continuar
            if (idIndex == -1 || capitalIndex == -1 || flagIndex == -1 ||
                countryIndex == -1 || mapIndex == -1 || sectionIndex == -1 || imageIndex == -1) {
                return lista  // Si hay problemas en las columnas, no sigue
            }

            while (cursor.moveToNext()) {
                val all = AllModel(
                    quiz_id = cursor.getInt(idIndex),
                    quiz_capital = cursor.getString(capitalIndex),
                    quiz_flag = cursor.getString(flagIndex),
                    quiz_country = cursor.getString(countryIndex),
                    quiz_map = cursor.getString(mapIndex),
                    quiz_section = cursor.getString(sectionIndex),
                    quiz_image = cursor.getString(imageIndex)
                )
                lista.add(all)
            }
        }

        return lista
    }

    /**
     * Returns every row, with no limit, ordered by capital name.
     */
    fun getAllAscendantAlphaQuestionsAllCap(bd: AllDatabase): ArrayList<AllModel> {
        val lista = ArrayList<AllModel>()

        // COLLATE UNICODE needs a collation by that name on the connection, which Android's SQLite
        // registers. It sorts by Unicode rules rather than raw byte order, so accented and plain
        // letters are ordered together.
        val query = """
        SELECT quiz_id, quiz_capital, quiz_flag, quiz_country,
                quiz_map, quiz_section, quiz_image
        FROM quizgametable
        ORDER BY quiz_capital COLLATE UNICODE 
        """.trimIndent()

        bd.writableDatabase.rawQuery(query, null).use { cursor ->
            val idIndex = cursor.getColumnIndex("quiz_id")
            val capitalIndex = cursor.getColumnIndex("quiz_capital")
            val flagIndex = cursor.getColumnIndex("quiz_flag")
            val countryIndex = cursor.getColumnIndex("quiz_country")
            val mapIndex = cursor.getColumnIndex("quiz_map")
            val sectionIndex = cursor.getColumnIndex("quiz_section")
            val imageIndex = cursor.getColumnIndex("quiz_image")

            // Verificar si la columna es válida (0 o mayor)
            if (idIndex == -1 || capitalIndex == -1 || flagIndex == -1 || countryIndex == -1 ||
                mapIndex == -1 || sectionIndex == -1 || imageIndex == -1) {
                return lista
            }

            while (cursor.moveToNext()) {
                val all = AllModel(
                    quiz_id = cursor.getInt(idIndex),
                    quiz_capital = cursor.getString(capitalIndex),
                    quiz_flag = cursor.getString(flagIndex),
                    quiz_country = cursor.getString(countryIndex),
                    quiz_map = cursor.getString(mapIndex),
                    quiz_section = cursor.getString(sectionIndex),
                    quiz_image = cursor.getString(imageIndex)
                )
                lista.add(all)
            }
        }
        return lista
    }

    /**
     * Returns every row, with no limit, ordered by country name, using the same UNICODE collation
     * as the capital listing.
     */
    fun getAllAscAlphaQuestionsAllCountry(bd: AllDatabase): ArrayList<AllModel> {
        val lista = ArrayList<AllModel>()

        val query = """
        SELECT quiz_id, quiz_capital, quiz_flag, quiz_country, 
               quiz_map, quiz_section, quiz_image 
        FROM quizgametable 
        ORDER BY quiz_country COLLATE UNICODE
    """.trimIndent()


        bd.writableDatabase.rawQuery(query, null).use { cursor ->
            val idIndex = cursor.getColumnIndex("quiz_id")
            val capitalIndex = cursor.getColumnIndex("quiz_capital")
            val flagIndex = cursor.getColumnIndex("quiz_flag")
            val countryIndex = cursor.getColumnIndex("quiz_country")
            val mapIndex = cursor.getColumnIndex("quiz_map")
            val sectionIndex = cursor.getColumnIndex("quiz_section")
            val imageIndex = cursor.getColumnIndex("quiz_image")

            if (idIndex == -1 || capitalIndex == -1 || flagIndex == -1 || countryIndex == -1 ||
                mapIndex == -1 || sectionIndex == -1 || imageIndex == -1) {
                return lista
            }

            while (cursor.moveToNext()) {
                val all = AllModel(
                    quiz_id = cursor.getInt(idIndex),
                    quiz_capital = cursor.getString(capitalIndex),
                    quiz_flag = cursor.getString(flagIndex),
                    quiz_country = cursor.getString(countryIndex),
                    quiz_map = cursor.getString(mapIndex),
                    quiz_section = cursor.getString(sectionIndex),
                    quiz_image = cursor.getString(imageIndex)
                )
                lista.add(all)
            }
        }

        return lista // ✅ Retornamos fuera del bloque `use`
    }

    /**
     * Returns one row per distinct capital, keeping only capitals that sort at or after
     * quizCapitals, in ascending order.
     */
    fun getAlphaSavedAscendantQuestionsAllCap(bd: AllDatabase, quizCapitals: String): ArrayList<AllModel> {
        val lista = ArrayList<AllModel>()

        // GROUP BY folds rows with equal capitals under the collation into one, and SQLite takes
        // the other columns from one row of that group. HAVING keeps groups whose capital is not
        // below the argument. Example: with capitals A, B, B and C and argument B, the result is B
        // once, then C.
        val query = """
        SELECT quiz_id, quiz_capital, quiz_flag, quiz_country,
               quiz_map, quiz_section, quiz_image
        FROM quizgametable 
        GROUP BY quiz_capital COLLATE unicode
        HAVING quiz_capital COLLATE unicode >= ?
        ORDER BY quiz_capital COLLATE unicode
    """.trimIndent()


        // The single argument fills the HAVING threshold. Rows before it in collation order are
        // left out, not just moved to the end.
        bd.writableDatabase.rawQuery(query, arrayOf(quizCapitals)).use { cursor ->
            val idIndex = cursor.getColumnIndex("quiz_id")
            val capitalIndex = cursor.getColumnIndex("quiz_capital")
            val flagIndex = cursor.getColumnIndex("quiz_flag")
            val countryIndex = cursor.getColumnIndex("quiz_country")
            val mapIndex = cursor.getColumnIndex("quiz_map")
            val sectionIndex = cursor.getColumnIndex("quiz_section")
            val imageIndex = cursor.getColumnIndex("quiz_image")

            if (idIndex == -1 || capitalIndex == -1 || flagIndex == -1 || countryIndex == -1 ||
                mapIndex == -1 || sectionIndex == -1 || imageIndex == -1) {
                return lista
            }

            // The cursor is already in collation order, so the list keeps the ascending order
            // without further sorting.
            while (cursor.moveToNext()) {
                val all = AllModel(
                    quiz_id = cursor.getInt(idIndex),
                    quiz_capital = cursor.getString(capitalIndex),
                    quiz_flag = cursor.getString(flagIndex),
                    quiz_country = cursor.getString(countryIndex),
                    quiz_map = cursor.getString(mapIndex),
                    quiz_section = cursor.getString(sectionIndex),
                    quiz_image = cursor.getString(imageIndex)
                )
                lista.add(all)
            }
        }

        return lista
    }

    /**
     * The country version of the method above: one row per distinct country that sorts at or after
     * quizCountries, in ascending order.
     */
    fun getAlphaSavedAscQuestionsAllCountry(bd: AllDatabase, quizCountries: String): ArrayList<AllModel> {
        val lista = ArrayList<AllModel>()

        // Works like the capital query: grouping drops duplicate countries, HAVING applies the
        // lower bound, and ORDER BY gives ascending order, all under the same collation.
        val query = """
        SELECT quiz_id, quiz_capital, quiz_flag, quiz_country,
               quiz_map, quiz_section, quiz_image
        FROM quizgametable 
        GROUP BY quiz_country COLLATE unicode 
        HAVING quiz_country COLLATE unicode >= ? 
        ORDER BY quiz_country COLLATE unicode
    """.trimIndent()


        // Binds quizCountries as the only argument, which is the lower bound for the HAVING test.
        bd.writableDatabase.rawQuery(query, arrayOf(quizCountries)).use { cursor ->
            val idIndex = cursor.getColumnIndex("quiz_id")
            val capitalIndex = cursor.getColumnIndex("quiz_capital")
            val flagIndex = cursor.getColumnIndex("quiz_flag")
            val countryIndex = cursor.getColumnIndex("quiz_country")
            val mapIndex = cursor.getColumnIndex("quiz_map")
            val sectionIndex = cursor.getColumnIndex("quiz_section")
            val imageIndex = cursor.getColumnIndex("quiz_image")

            if (idIndex == -1 || capitalIndex == -1 || flagIndex == -1 || countryIndex == -1 ||
                mapIndex == -1 || sectionIndex == -1 || imageIndex == -1) {
                return lista
            }

            while (cursor.moveToNext()) {
                val all = AllModel(
                    quiz_id = cursor.getInt(idIndex),
                    quiz_capital = cursor.getString(capitalIndex),
                    quiz_flag = cursor.getString(flagIndex),
                    quiz_country = cursor.getString(countryIndex),
                    quiz_map = cursor.getString(mapIndex),
                    quiz_section = cursor.getString(sectionIndex),
                    quiz_image = cursor.getString(imageIndex)
                )
                lista.add(all)
            }
        }

        // If no country reaches the threshold, the cursor has no rows and an empty list is
        // returned.
        return lista
    }

}
