/*
 * Plays the Countries quiz through MainActivity: each question shows a capital, and the buttons
 * are countries. The helpers navigate home > Countries > a card, read the texts of clickable nodes
 * as answers, and read or seed the best score straight in the puntaje table of the
 * AdminSQLiteOpenHelper score databases. The tests cover answering, saving and resuming, the
 * results after the last question, the records on the options screen, random mode's separate
 * record and its refusal to save, the refusal to save while an answer shows, and hard mode drawing
 * wrong answers from one region.
 */
package com.garnevan.jordi.capitalesjuego.country

import android.content.ContentValues
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.garnevan.jordi.capitalesjuego.MainActivity
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Home > Countries > options > game, run through MainActivity as the user runs it. */
@RunWith(RobolectricTestRunner::class)
class CountryGameTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The application context reaches the same preferences and databases as the activity, and it
     * exists before the rule launches anything.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun waitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Scrolling first makes items below the fold clickable. It fails when the text matches more
     * than one node.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun openOptions() {
        // This home-screen subtitle appears only after the splash has ended.
        waitText("Choose your next destination")
        compose.onNodeWithText("Countries").performClick()
        waitText("Easy random")
    }

    private fun scrollTo(text: String) =
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    /** Opens home > Countries and taps the options card with this title. */
    private fun openGame(card: String) {
        openOptions()
        scrollTo(card)
        click(card)
    }

    /** Texts of the clickable nodes that carry text: the four answers (and Next once answered). */
    private fun answers() = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /**
     * SQL max over an empty table gives one NULL row, so the isNull check turns "no score" into
     * null, distinct from a stored 0.
     */
    private fun bestScore(db: String): Int? {
        val admin = AdminSQLiteOpenHelper(context, db, null, 1)
        val cursor = admin.readableDatabase.rawQuery("select max(score) from puntaje", null)
        val score = if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getInt(0) else null
        cursor.close(); admin.close()
        return score
    }

    /**
     * Only adds a row. Because bestScore takes the maximum, storing a lower score never lowers the
     * best.
     */
    private fun storeScore(db: String, score: Int) {
        val admin = AdminSQLiteOpenHelper(context, db, null, 1)
        admin.writableDatabase.insert("puntaje", null, ContentValues().apply { put("nombre", ""); put("score", score) })
        admin.close()
    }

    @Test
    fun answerRightThenWrong() {
        // Alphabetical by capital starts at Abu Dhabi (United Arab Emirates), then Abuja
        // (Nigeria).
        openGame("Easy alphabetical")
        waitText("Abu Dhabi")
        compose.onNodeWithText("1/197").assertExists()
        // Before answering, the only clickable texts are the four answers.
        assertEquals(4, answers().size)
        click("United Arab Emirates")
        compose.onNodeWithContentDescription("Correct answer").assertExists()
        click("Next")
        waitText("Abuja")
        compose.onNodeWithText("2/197").assertExists()
        // The hit of question 1 is stored as the alphabetical easy record when Next is pressed.
        assertEquals(1, bestScore(DBFiles.baseDeDataCountryEasy))
        // Any answer other than Nigeria is wrong. Both marks then show, and the right country
        // stays visible.
        click(answers().first { it != "Nigeria" })
        compose.onNodeWithContentDescription("Wrong answer").assertExists()
        compose.onNodeWithContentDescription("Correct answer").assertExists()
        compose.onNodeWithText("Nigeria").assertExists()
    }

    @Test
    fun saveAndExitThenContinue() {
        openOptions()
        scrollTo("Easy A-Z")
        // With no saved game the saved card is locked.
        compose.onNodeWithText("Easy A-Z").assertIsNotEnabled()
        scrollTo("Easy alphabetical")
        click("Easy alphabetical")
        waitText("Abu Dhabi")
        click("United Arab Emirates")
        click("Next")
        waitText("Abuja")
        compose.onNodeWithContentDescription("Save").performClick()
        waitText("Yes")
        compose.onNodeWithText("Yes").performClick()
        waitText("Choose your next destination")
        // The save stores the question as the capital text shown, Abuja, along with one hit.
        val prefs = context.getSharedPreferences(DBFiles.DB_DATA2_EASY, Context.MODE_PRIVATE)
        assertEquals(1, prefs.getInt(DBFiles.DB_COUNTRIES_HITS_EASY, -1))
        assertEquals("Abuja", prefs.getString(DBFiles.DB_COUNTRIES_QUESTION_EASY, null))
        openGame("Easy A-Z")
        waitText("Abuja")
        compose.onNodeWithText("2/197").assertExists()
        // A node with text 1 must show after resuming, from the one stored hit.
        compose.onNodeWithText("1").assertExists()
    }

    @Test
    fun lastAnswerShowsResultsAndStoresRecord() {
        // 150 hits plus 46 mistakes is 196 answered, so resuming on Zagreb is question 197.
        context.getSharedPreferences(DBFiles.DB_DATA2_HARD, Context.MODE_PRIVATE).edit()
            .putInt(DBFiles.DB_COUNTRIES_HITS_HARD, 150).putInt(DBFiles.DB_COUNTRIES_MISTAKES_HARD, 46)
            .putString(DBFiles.DB_COUNTRIES_QUESTION_HARD, "Zagreb").commit()
        // The score database of the hard save holds 150, and the hard alphabetical record database
        // holds 120. 151 beats both, and the record database's best becomes 151.
        storeScore(DBFiles.baseDeData2PHard, 150)
        storeScore(DBFiles.baseDeDataCountryHard, 120)
        openGame("Hard A-Z")
        waitText("Zagreb")
        compose.onNodeWithText("197/197").assertExists()
        click("Croatia")
        click("Next")
        waitText("Game over")
        compose.onNodeWithText("New record!").assertExists()
        compose.onNodeWithText("Hits: 151").assertExists()
        compose.onNodeWithText("Mistakes: 46").assertExists()
        assertEquals(151, bestScore(DBFiles.baseDeDataCountryHard))
    }

    @Test
    fun optionsShowStoredRecords() {
        // Easy alphabetical and hard random keep separate record stores, and each card shows its
        // own record in the form "Record:  N/197  ".
        storeScore(DBFiles.baseDeDataCountryEasy, 42)
        storeScore(DBFiles.bDHitsCountryHard, 7)
        openOptions()
        waitText("Record:  42/197  ")
        scrollTo("Record:  7/197  ")
    }

    @Test
    fun randomModeStoresItsOwnRecordAndCannotSave() {
        openGame("Easy random")
        // Random questions have no known text to wait for, so the wait is for four answers.
        compose.waitUntil(10_000) { answers().size == 4 }
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        // Random mode opens no save confirmation, so no Yes button appears.
        assertTrue(compose.onAllNodesWithText("Yes").fetchSemanticsNodes().isEmpty())
        click(answers().first())
        click("Next")
        compose.onNodeWithText("2/197").assertExists()
        // Whatever the first answer was, the random record store gets a row, even a score of 0.
        // The alphabetical store stays empty.
        assertTrue(bestScore(DBFiles.bDHitsCountryEasy) != null)
        assertEquals(null, bestScore(DBFiles.baseDeDataCountryEasy))
    }

    @Test
    fun saveRefusedWhileAnswerShows() {
        openGame("Hard alphabetical")
        waitText("Abu Dhabi")
        click("United Arab Emirates")
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        // Saving after answering and before Next gives the toast and no dialog.
        assertEquals("Press the arrow button to save your game and leave", ShadowToast.getTextOfLatestToast())
        assertTrue(compose.onAllNodesWithText("Yes").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun hardLevelWrongOptionsComeFromTheSameRegion() {
        openGame("Hard alphabetical")
        waitText("Abu Dhabi")
        // Reads the installed all-in-one database straight from the database path.
        val db = context.openOrCreateDatabase(DBFiles.DBB_ALL_IN, Context.MODE_PRIVATE, null)
        val region = mutableSetOf<String>()
        // Section 2 is the section the test expects for the first question, Abu Dhabi. Every shown
        // country must belong to it.
        val cursor = db.rawQuery("select quiz_country from quizgametable where quiz_section = 2", null)
        while (cursor.moveToNext()) region += cursor.getString(0)
        cursor.close(); db.close()
        val shown = answers()
        assertEquals(4, shown.size)
        // The shown list is the failure message, so a stray country is visible in the report.
        assertTrue(shown.toString(), region.containsAll(shown))
        // No wrong mark may be visible yet, because no answer has been given.
        assertTrue(compose.onAllNodesWithContentDescription("Wrong answer").fetchSemanticsNodes().isEmpty())
    }
}
