/*
 * Plays the Maps flag quiz through MainActivity the way a user would, then checks the screen,
 * toasts, shared preferences and score databases after each step. Each test reaches the options
 * screen through openOptions. startGame taps a mode card and waits until the map node appears;
 * that node's content description starts with "Flag of ". country() reads the right answer from
 * that description, and flag() and flagNames() find the option nodes, so the tests pick answers
 * from the screen without knowing the question order. The last test writes preferences and score
 * rows before it calls openOptions, so the saved game is already stored when the options screen is
 * shown.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.garnevan.jordi.capitalesjuego.MainActivity
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import com.garnevan.jordi.capitalesjuego.utils.DatabaseUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Maps > Flags: the map of a country is shown, the player picks its flag among four. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapsFlagTest {
    /**
     * Launches MainActivity for each test; every lookup and click below runs against that
     * activity.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The application context opens the same preference and database files that the app uses.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Polls for up to 10 s until some node's text equals the given text, or contains it when
     * substring is true. If no node appears in time, waitUntil throws and the test fails.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /** Launch, wait for the home screen, then home > Maps > Maps flags. */
    private fun openOptions() {
        // onNodeWithText fails on zero or on several matches, so the home screen must be composed
        // before "Maps" is looked up.
        waitFor("Choose your next destination")
        compose.onNodeWithText("Maps").performClick()
        waitFor("Maps: flags")
        compose.onNodeWithText("Maps: flags").performClick()
        // The "Easy random" card only appears once the options screen has loaded.
        waitFor("Easy random")
    }

    /**
     * onOptions runs on the options screen before the card is tapped, so a test can check card
     * states there, as answerRightThenWrong does.
     */
    private fun startGame(card: String, onOptions: () -> Unit = {}) {
        openOptions()
        onOptions()
        compose.onNodeWithText(card).performClick()
        // The map node shows that the first question has loaded, and country() needs it to be
        // present.
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Flag of ", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The country whose map is shown (the map's description names it). */
    private fun country() = compose.onNode(hasContentDescription("Flag of ", substring = true)).fetchSemanticsNode()
        .config[SemanticsProperties.ContentDescription].first().removePrefix("Flag of ")

    /**
     * The exact description "Flag", a click action and the name as text together pick out one
     * option. The map node is left out because its description is longer than "Flag".
     */
    private fun flag(name: String): SemanticsNodeInteraction = compose.onNode(hasContentDescription("Flag") and hasClickAction() and hasText(name))

    /**
     * Returns the first text of every clickable option whose description is exactly "Flag", one
     * entry per option shown.
     */
    private fun flagNames() = compose.onAllNodes(hasContentDescription("Flag") and hasClickAction()).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].first().text }

    /**
     * Inserts a row with an empty nombre and the given score into puntaje of the named database,
     * and use closes the database afterwards.
     */
    private fun putScore(db: String, score: Int) = AdminSQLiteOpenHelper(context, db, null, 1).writableDatabase.use {
        it.insert("puntaje", null, ContentValues().apply { put("nombre", ""); put("score", score) })
    }

    @Test
    fun answerRightThenWrong() {
        // With no saved game the saved card is locked.
        startGame("Easy random") { compose.onNode(hasText("Easy A-Z") and hasClickAction()).assertIsNotEnabled() }
        // Random games are not saved: the save icon is hidden and does nothing.
        compose.onNodeWithContentDescription("Save").assertIsNotEnabled()
        // Every question offers four flags.
        assertEquals(4, flagNames().size)
        // A tap on the map zooms it.
        compose.onNode(hasContentDescription("Flag of ", substring = true)).performClick()
        // Tapping the map opens a zoomed view, found here by a description that contains "map".
        compose.onNode(hasContentDescription("map", substring = true)).assertIsDisplayed()
        // While the zoom is open there can be more than one Back node, and the last one is tapped
        // to return to the question.
        compose.onAllNodes(hasContentDescription("Back")).onLast().performClick()

        // The option named by the map's description is the right answer, so the score shown
        // becomes 1.
        flag(country()).performClick()
        compose.onNodeWithText("1").assertIsDisplayed()
        compose.onNodeWithText("Next").performClick()
        // The counter "2/197" shows that Next loaded question two of 197.
        waitFor("2/197")
        // The hit is already in the random-easy score database by the time question two shows.
        assertEquals(1, DatabaseUtil.getBestScore(context, DBFiles.DB_MAP_FLAG_RANDOM_EASY))

        val answer = country()
        // The answer is read before any tap, and any other option is wrong.
        val wrong = flagNames().first { it != answer }
        flag(wrong).performClick()
        // Only the first tap of a question counts.
        flag(answer).performClick()
        // The score is still 1, so neither the wrong tap nor the later right tap changed it.
        compose.onNodeWithText("1").assertIsDisplayed()
        compose.onNodeWithText("Next").performClick()
        waitFor("3/197")
        // The stored best score also stays at 1.
        assertEquals(1, DatabaseUtil.getBestScore(context, DBFiles.DB_MAP_FLAG_RANDOM_EASY))
    }

    @Test
    fun hardOptionsShareTheRegion() {
        startGame("Hard random")
        // Opens the app's copy of the maps database read-only, so the section of each option can
        // be checked.
        val db = SQLiteDatabase.openDatabase(context.getDatabasePath(DBFiles.DBB_MAPS_GOOD).path, null, SQLiteDatabase.OPEN_READONLY)
        // Looks up quiz_section for each of the four option names.
        val sections = flagNames().map { name ->
            db.rawQuery("SELECT quiz_section FROM quizgametable WHERE quiz_country = ?", arrayOf(name)).use { it.moveToFirst(); it.getInt(0) }
        }
        db.close()
        assertEquals(4, sections.size)
        // Only one distinct section means all four options come from the same region.
        assertEquals(1, sections.toSet().size)
    }

    @Test
    fun saveAndContinue() {
        startGame("Easy alphabetical")
        // The easy alphabetical game starts at Afghanistan.
        assertEquals("Afghanistan", country())
        flag("Afghanistan").performClick()
        // With an answer on screen the game cannot be saved yet.
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        // Pressing Save while an answer is on screen only shows this toast.
        assertEquals("Press the arrow button to save your game and leave", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Next").performClick()
        waitFor("2/197")
        // Kept so it can be compared with the saved question and with the question shown after
        // resuming.
        val second = country()

        compose.onNodeWithContentDescription("Save").performClick()
        // Confirming the save leaves the game and returns to the home screen.
        compose.onNodeWithText("Yes").performClick()
        waitFor("Choose your next destination")
        val prefs = context.getSharedPreferences(DBFiles.DATA_MAP_FLAG, Context.MODE_PRIVATE)
        // The saved question is the one on screen when saving, not the one after it, and the saved
        // hit count is 1.
        assertEquals(second, prefs.getString(DBFiles.DB_MAP_FLAG_FLAG_MAPS_QUESTION, null))
        assertEquals(1, prefs.getInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HITS, -1))

        openOptions()
        // Once a game is saved the saved-game card is enabled, and it resumes at question 2 with
        // the score at 1.
        compose.onNode(hasText("Easy A-Z") and hasClickAction()).assertIsEnabled().performClick()
        waitFor("2/197")
        assertEquals(second, country())
        compose.onNodeWithText("1").assertIsDisplayed()
    }

    /**
     * The seeded state has 150 hits and 46 mistakes, so 196 questions are answered and Zimbabwe is
     * question 197. commit writes the values synchronously, before the options screen reads them.
     */
    @Test
    fun theEndShowsResultsAndStoresTheRecord() {
        // A saved easy game one answer before the end, and an older record of 100.
        context.getSharedPreferences(DBFiles.DATA_MAP_FLAG, Context.MODE_PRIVATE).edit()
            .putString(DBFiles.DB_MAP_FLAG_FLAG_MAPS_QUESTION, "Zimbabwe")
            .putInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HITS, 150)
            .putInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_MISTAKES, 46).commit()
        // Gives the IS_VISIBLE database a row holding the saved hits, next to the saved
        // preferences.
        putScore(DBFiles.DB_BTN_MAP_FLAG_EASY_IS_VISIBLE, 150)
        // Seeds an older best score of 100, which the options card shows as "Record:  100/197"
        // with two spaces.
        putScore(DBFiles.DB_MAP_FLAG_NEW_EASY, 100)

        openOptions()
        compose.onNodeWithText("Record:  100/197", substring = true).assertIsDisplayed()
        compose.onNode(hasText("Easy A-Z") and hasClickAction()).performClick()
        // 150 + 46 + 1 gives the counter 197/197.
        waitFor("197/197")
        assertEquals("Zimbabwe", country())
        flag("Zimbabwe").performClick()
        compose.onNodeWithText("Next").performClick()

        waitFor("Game over")
        compose.onNodeWithText("New record!").assertIsDisplayed()
        // Hits go from 150 to 151, and mistakes stay at 46.
        compose.onNodeWithText("Hits: 151").assertIsDisplayed()
        compose.onNodeWithText("Mistakes: 46").assertIsDisplayed()
        // 151 beats the old record of 100, so it is stored as the new best score.
        assertEquals(151, DatabaseUtil.getBestScore(context, DBFiles.DB_MAP_FLAG_NEW_EASY))
        compose.onNodeWithText("Close").performClick()
        waitFor("Choose your next destination")
    }
}
