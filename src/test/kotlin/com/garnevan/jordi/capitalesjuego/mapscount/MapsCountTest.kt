/*
 * Plays the Maps > Countries game through the UI with its own private helpers. The map's content
 * description names a capital, and the right answer is worked out through the maps database:
 * capital() reads the description, rightCountry() looks that capital up, and options() keeps only
 * the clickable texts that are country names there. Saved games are seeded by writing the
 * preferences and a button store, then reopening the options screen so it reads them. The tests
 * cover scoring, save and resume, the last question, zooming, hard-mode regions and both refusals
 * to save.
 */
package com.garnevan.jordi.capitalesjuego.mapscount

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

/** Maps > Countries, run as a user runs it: home > Maps > Maps: countries > a card > the game. */
@RunWith(RobolectricTestRunner::class)
class MapsCountTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The application context resolves the app's own database paths and preferences without
     * waiting for the activity.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Polls for up to ten seconds until at least one node carries exactly this text.
     */
    private fun waitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun openOptions() {
        waitText("Maps")
        compose.onNodeWithText("Maps").performClick()
        waitText("Maps: countries")
        compose.onNodeWithText("Maps: countries").performClick()
        // The Easy random card appearing marks the options screen as loaded.
        waitText("Easy random")
    }

    private fun play(card: String) {
        // Cards can lie outside the visible list, so it is scrolled to the card first; onNode
        // fails if more than one node can scroll.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(card))
        compose.onNodeWithText(card).performClick()
        // The game counts as loaded once the map's description yields a non-empty capital.
        compose.waitUntil(10_000) { capital() != null }
    }

    /** The capital the map stands for, read from the map's description ("Flag of <capital>"). */
    private fun capital(): String? = compose.onAllNodes(hasContentDescription("Flag of ", substring = true))
        .fetchSemanticsNodes().firstOrNull()
        ?.config?.getOrNull(SemanticsProperties.ContentDescription)?.first()?.removePrefix("Flag of ")
        ?.takeIf { it.isNotEmpty() }

    /**
     * Each call opens and closes the database and returns rows as lists of strings, read as [0][0]
     * for one value; an empty result makes [0][0] throw.
     */
    private fun query(sql: String, vararg args: String): List<List<String>> =
        SQLiteDatabase.openDatabase(context.getDatabasePath(DBFiles.DBB_MAPS_GOOD).path, null, SQLiteDatabase.OPEN_READONLY)
            .use { db ->
                db.rawQuery(sql, args).use { c ->
                    generateSequence { if (c.moveToNext()) List(c.columnCount) { c.getString(it) } else null }.toList()
                }
            }

    /**
     * capital()!! throws if no map is shown; the first matching row gives the right country.
     */
    private fun rightCountry() = query("select quiz_country from quizgametable where quiz_capital = ?", capital()!!)[0][0]

    /** The four answer buttons, in screen order. */
    private fun options(): List<String> {
        // Only texts found in the country column count, which leaves out the counters and other
        // clickable texts.
        val countries = query("select quiz_country from quizgametable").map { it[0] }.toSet()
        return compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text }
            .filter { it in countries }
    }

    /** The Next button shows only an arrow: the lowest enabled clickable node once an answer is given. */
    private fun next() {
        // The Next button has no text, so it is found by position: the enabled clickable node with
        // the lowest top edge. maxBy throws if no node is enabled.
        val node = compose.onAllNodes(hasClickAction() and isEnabled()).fetchSemanticsNodes()
            .maxBy { it.boundsInRoot.top }
        // The node is matched by its semantics id; the name Next only labels the matcher in
        // failure messages.
        compose.onNode(SemanticsMatcher("Next") { it.id == node.id }).performClick()
        compose.waitForIdle()
    }

    /** A saved easy game at the last map in alphabetical order, as save-and-exit leaves it (options open). */
    private fun saveAtLastMap(hits: Int, mistakes: Int) {
        // Sorting the capitals in descending order with the Unicode collation puts the last one
        // alphabetically in the first row.
        val last = query("select quiz_capital from quizgametable order by quiz_capital collate unicode desc limit 1")
        context.getSharedPreferences(DBFiles.DATA_MAP_COUNTRY, Context.MODE_PRIVATE).edit()
            .putString(DBFiles.DB_MAP_CAP_COUNT_MAPS_QUESTION, last[0][0])
            .putInt(DBFiles.DB_MAP_CAP_COUNT_MAPS_HITS, hits)
            .putInt(DBFiles.DB_MAP_CAP_COUNT_MAPS_MISTAKES, mistakes).commit()
        // A row scored with the hits marks a saved game as present, which lets Easy A-Z open.
        AdminSQLiteOpenHelper(context, DBFiles.DB_BTN_MAP_IS_VISIBLE, null, 1).writableDatabase
            .use { it.execSQL("insert into puntaje values ('', $hits)") }
        // The options screen reads the stores when it opens: leave it and come back.
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // Back has returned to the Maps menu, from which the countries card is opened again.
        waitText("Maps: countries")
        compose.onNodeWithText("Maps: countries").performClick()
        waitText("Easy random")
    }

    @Test
    fun answerRightThenWrongCountsAndKeepsTheRecord() {
        openOptions()
        play("Easy random")
        assertEquals(4, options().size)
        // Clicking the right country by its text makes hits 1.
        compose.onNodeWithText(rightCountry()).performClick()
        compose.onNodeWithContentDescription("Correct answer").assertExists()
        compose.onNodeWithText("1").assertExists()
        next()
        // Next moves the counter from 1/197 to 2/197.
        waitText("2/197")
        val right = rightCountry()
        // Any option other than the right country is a mistake, so hits stay at 1.
        compose.onNodeWithText(options().first { it != right }).performClick()
        compose.onNodeWithContentDescription("Wrong answer").assertExists()
        compose.onNodeWithText("1").assertExists()
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // After back leaves the game, the options show 1 as the record, with the trailing spaces
        // matched exactly.
        waitText("Record:  1/197  ")
    }

    @Test
    fun saveAndExitThenContinueWhereLeft() {
        openOptions()
        play("Easy alphabetical")
        compose.onNodeWithText(rightCountry()).performClick()
        next()
        waitText("2/197")
        // The capital of question 2 is the one the save should restore.
        val saved = capital()
        compose.onNodeWithContentDescription("Save").performClick()
        compose.onNodeWithText("Yes").performClick()
        waitText("Choose your next destination")
        openOptions()
        play("Easy A-Z")
        waitText("2/197")
        // Resuming shows the same map at 2/197 with the one hit kept.
        assertEquals(saved, capital())
        compose.onNodeWithText("1").assertExists()
    }

    @Test
    fun lastAnswerShowsResultsAndStoresTheRecord() {
        openOptions()
        // 150 plus 46 answers already given, so the resumed game opens at 197/197.
        saveAtLastMap(150, 46)
        play("Easy A-Z")
        waitText("197/197")
        // The last right answer lifts hits to 151, which the results and then the options card
        // report.
        compose.onNodeWithText(rightCountry()).performClick()
        next()
        waitText("New record!")
        compose.onNodeWithText("Hits: 151").assertExists()
        compose.onNodeWithText("Close").performClick()
        waitText("Choose your next destination")
        openOptions()
        waitText("Record:  151/197  ")
    }

    @Test
    fun tappingTheMapZoomsIt() {
        openOptions()
        play("Easy random")
        // The zoomed map is described by the quiz_map value of the shown capital.
        val map = query("select quiz_map from quizgametable where quiz_capital = ?", capital()!!)[0][0]
        // Tapping the small map opens the zoom; Back closes it, and the game stays on question 1.
        compose.onNode(hasContentDescription("Flag of ", substring = true)).performClick()
        compose.onNodeWithContentDescription(map).assertExists()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithContentDescription(map).assertDoesNotExist()
        compose.onNodeWithText("1/197").assertExists()
    }

    @Test
    fun hardWrongOptionsComeFromTheSameRegion() {
        openOptions()
        play("Hard random")
        // [0][0] throws if an option is not a country in the database.
        val sections = options().map { query("select quiz_section from quizgametable where quiz_country = ?", it)[0][0] }
        assertEquals(4, sections.size)
        // One distinct section means the right answer and all three wrong ones share a region.
        assertEquals(1, sections.toSet().size)
    }

    @Test
    fun savingAfterAnAnswerIsRefused() {
        openOptions()
        play("Easy alphabetical")
        // An answer is now on screen, so Save only gives the hint toast and no Yes dialog.
        compose.onNodeWithText(rightCountry()).performClick()
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        assertEquals("Press the arrow button to save your game and leave", ShadowToast.getTextOfLatestToast())
        assertTrue(compose.onAllNodesWithText("Yes").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun randomGameOffersNoSave() {
        openOptions()
        play("Easy random")
        // A random game shows the Save icon, but tapping it opens no dialog.
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("Yes").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun nextPastTheLastMapShowsNoMoreQuestions() {
        openOptions()
        // No hits or mistakes but the last map as the question, so the game opens at 1/197 on the
        // last capital.
        saveAtLastMap(0, 0)
        play("Easy A-Z")
        compose.onNodeWithText(rightCountry()).performClick()
        next()
        // Past the last alphabetical map there is no question left, so the toast shows and the
        // counter stays at 1/197.
        assertEquals("There are no more questions available", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("1/197").assertExists()
    }
}
