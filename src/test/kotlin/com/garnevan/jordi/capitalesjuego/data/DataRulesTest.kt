/*
 * Checks the data layer without the UI. The DatabaseCopyHelper classes copy a per-language asset
 * database whose file name follows the default locale. AllDAO's queries run on the English copy,
 * and LanguageChangeManager clears saved games. Locale.setDefault picks the language for each
 * step, and the @After method restores English so that one test's locale does not carry into the
 * next.
 */
package com.garnevan.jordi.capitalesjuego.data

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import com.garnevan.jordi.capitalesjuego.utils.LanguageChangeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The rules the start rests on: the language's database copy, the question queries, the language reset. */
@RunWith(RobolectricTestRunner::class)
class DataRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun restoreLanguage() = Locale.setDefault(Locale.ENGLISH)

    /**
     * The copy is created, opened and closed, so the file is in place before AllDatabase opens it
     * by the same name.
     */
    private fun englishDatabase(): AllDatabase {
        Locale.setDefault(Locale.ENGLISH)
        DatabaseCopyHelperAll(context, DBFiles.DBB_ALL_GOOD).apply { createDataBase(); openDataBase(); close() }
        return AllDatabase(context, DBFiles.DBB_ALL_GOOD)
    }

    @Test
    fun languageDatabaseIsCopiedOnFirstRunAndNotAgain() {
        // Setting the locale first matters: DBFiles.DBB_ALL_GOOD yields alldetc.db under German,
        // which the next assertion checks.
        Locale.setDefault(Locale.GERMAN)
        val helper = DatabaseCopyHelperAll(context, DBFiles.DBB_ALL_GOOD)
        helper.createDataBase()
        assertEquals("alldetc.db", DBFiles.DBB_ALL_GOOD)
        val file = context.getDatabasePath("alldetc.db")
        assertTrue(file.exists())
        // A change to the copy survives a second start: the asset is not copied over it again.
        AllDatabase(context, "alldetc.db").writableDatabase.use { it.execSQL("DELETE FROM quizgametable WHERE quiz_id = 1") }
        helper.createDataBase()
        assertEquals(196, AllDAO().getRandomAllQuestionsAll(AllDatabase(context, "alldetc.db")).size)
    }

    @Test
    fun mapsDatabaseOfTheNewLanguageIsCopiedAfterALanguageChange() {
        Locale.setDefault(Locale.ENGLISH)
        // English gives mapingc.db and Italian gives mapitc.db. Each language's file is copied on
        // its own once the locale points at it.
        DatabaseCopyHelperMaps(context, DBFiles.DBB_MAPS_GOOD).createDataBase()
        assertTrue(context.getDatabasePath("mapingc.db").exists())
        Locale.setDefault(Locale.ITALIAN)
        DatabaseCopyHelperMaps(context, DBFiles.DBB_MAPS_GOOD).apply { createDataBase(); openDataBase(); close() }
        assertTrue(context.getDatabasePath("mapitc.db").exists())
    }

    @Test
    fun questionQueriesOnTheEnglishDatabase() {
        val db = englishDatabase()
        val dao = AllDAO()
        val all = dao.getRandomAllQuestionsAll(db)
        assertEquals(197, all.size)
        // A size of 197 together with the set 1..197 means each id appears exactly once.
        assertEquals((1..197).toSet(), all.map { it.quiz_id }.toSet())

        val countries = dao.getAllAscAlphaQuestionsAllCountry(db).map { it.quiz_country }
        assertEquals(197, countries.size)
        assertEquals("Afghanistan", countries.first())
        val capitals = dao.getAllAscendantAlphaQuestionsAllCap(db).map { it.quiz_capital }
        // Accents sort with their base letter, as in a dictionary: São Tomé before Sarajevo.
        assertEquals(listOf("Abu Dhabi", "Zagreb"), listOf(capitals.first(), capitals.last()))
        assertTrue(capitals.indexOf("São Tomé") < capitals.indexOf("Sarajevo"))

        val live = MutableLiveData(db)
        val question = all.first { it.quiz_country == "Spain" }
        // The option queries take the database wrapped in LiveData and exclude the asked id. The
        // hard query also keeps to the asked question's section.
        val easy = dao.getRandomThreeOptionsAllEasy(live, question.quiz_id)
        assertEquals(3, easy.size)
        assertFalse(easy.any { it.quiz_id == question.quiz_id })
        val hard = dao.getRandomThreeOptionsAllHard(live, question.quiz_id, question.quiz_section)
        assertEquals(3, hard.size)
        assertTrue(hard.all { it.quiz_section == question.quiz_section && it.quiz_id != question.quiz_id })

        val fromSaved = dao.getAlphaSavedAscQuestionsAllCountry(db, "Spain").map { it.quiz_country }
        assertEquals("Spain", fromSaved.first())
        // Resuming from a saved country returns the alphabetical list from that country to the
        // end, Spain included.
        assertEquals(countries.dropWhile { it != "Spain" }, fromSaved)
    }

    @Test
    fun savedGamesAreClearedOnlyWhenTheLanguageChanges() {
        val saved = context.getSharedPreferences(DBFiles.sharedDataEasy, Context.MODE_PRIVATE)
        Locale.setDefault(Locale.ENGLISH)
        // The first call finds no stored language, so it only records en and clears nothing.
        LanguageChangeManager.checkAndResetSavedGamesOnLanguageChange(context)
        saved.edit().putString(DBFiles.DB_CAPITALS_NAME_EASY, "Madrid").commit()
        // Opening writable creates the saved-capitals database file that the reset must delete.
        AdminSQLiteOpenHelper(context, DBFiles.baseDeDataSavedCapitalsEasy, null, 1).writableDatabase.close()

        // Same language on the second call, so the saved name survives.
        LanguageChangeManager.checkAndResetSavedGamesOnLanguageChange(context)
        assertEquals("Madrid", saved.getString(DBFiles.DB_CAPITALS_NAME_EASY, null))

        Locale.setDefault(Locale.FRENCH)
        // The switch to fr clears the saved-game preferences and deletes the saved-capitals
        // database.
        LanguageChangeManager.checkAndResetSavedGamesOnLanguageChange(context)
        assertFalse(saved.contains(DBFiles.DB_CAPITALS_NAME_EASY))
        assertFalse(context.getDatabasePath(DBFiles.baseDeDataSavedCapitalsEasy).exists())
    }
}
