/*
 * Plays the Flags game through the UI on a fixed 360 by 800 dp screen, with native graphics so the
 * drawn window can be sampled for colours. Each question shows four flag buttons labelled with
 * countries, and question() finds the asked one as the label that also appears as the question
 * text. ringColor reads the answer ring by drawing the window into a bitmap. Saved games are
 * seeded through the preferences and button store a save writes. The question database is read
 * directly for capitals, images, the last country and regions.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import com.garnevan.jordi.capitalesjuego.MainActivity
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import com.garnevan.jordi.capitalesjuego.utils.DatabaseUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Flags game as a user plays it: home > Flags > options > game. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class FlagGameTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so the activity is fetched on each use rather than when the test object is built,
     * before the rule has launched it.
     */
    private val context: Context get() = compose.activity
    /**
     * Matches each flag button, which is clickable and described as Flag.
     */
    private val flagButton = hasClickAction() and hasContentDescription("Flag")

    private fun waitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Home > Flags: the options screen (this also copies the question database). */
    private fun openOptions() {
        // Waits for the home screen so that the Flags text clicked is the home entry.
        waitText("Choose your next destination")
        compose.onNodeWithText("Flags").performClick()
        waitText("Easy random")
    }

    private fun openGame(card: String) {
        compose.onNodeWithText(card).performClick()
        // Waits until there are four buttons and every one of them has a label.
        compose.waitUntil(10_000) { labels().size == 4 && labels().none { it.isEmpty() } }
    }

    /** The labels of the four flag buttons. */
    private fun labels(): List<String> = compose.onAllNodes(flagButton).fetchSemanticsNodes()
        .map { it.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { t -> t.text } }

    /** The country asked: the one label that is also shown as the question. */
    private fun question(): String = labels().single {
        // In the unmerged tree the asked country's text appears twice, on its button and as the
        // question, while the others appear once; single() fails unless exactly one label
        // qualifies.
        compose.onAllNodesWithText(it, useUnmergedTree = true).fetchSemanticsNodes().size == 2
    }

    /**
     * Clicks the button whose merged text is this country.
     */
    private fun tapFlag(name: String) = compose.onNode(flagButton and hasText(name)).performClick()

    /** The colour of the ring around a flag button (the tint of a right or wrong answer). */
    private fun ringColor(name: String): Int {
        // Climbs from the button's parent to the nearest ancestor with a click action, and its
        // bounds are used as the ring's.
        var node: SemanticsNode? = compose.onNode(flagButton and hasText(name)).fetchSemanticsNode().parent
        while (node != null && !node.config.contains(SemanticsActions.OnClick)) node = node.parent
        val bounds = node!!.boundsInWindow
        val view = compose.activity.window.decorView
        // Draws the whole decor view into a bitmap; NATIVE graphics mode lets Robolectric render
        // real pixels.
        val image = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(image))
        // Samples 2 px inside the left edge at mid-height, where the ring is rather than the flag.
        return image.getPixel(bounds.left.toInt() + 2, bounds.center.y.toInt())
    }

    /**
     * The caller closes the database; each use here wraps it in use.
     */
    private fun questionDb(): SQLiteDatabase =
        SQLiteDatabase.openDatabase(context.getDatabasePath(DBFiles.DBB_ALL_IN).path, null, SQLiteDatabase.OPEN_READONLY)

    /** A saved easy game as the save-and-exit writes it: the prefs and the "saved exists" store. */
    private fun seedSavedEasyGame(question: String, hits: Int, mistakes: Int) {
        context.getSharedPreferences(DBFiles.DB_GAME_FLAGS_DATA_EASY, Context.MODE_PRIVATE).edit()
            .putString(DBFiles.DB_GAME_FLAGS_QUESTION_EASY, question)
            .putInt(DBFiles.DB_GAME_FLAGS_HITS_EASY, hits)
            .putInt(DBFiles.DB_GAME_FLAGS_MISTAKES_EASY, mistakes)
            .commit()
        // A row scored with the hits in the saved-flags-easy store lets the Easy A-Z card open.
        AdminSQLiteOpenHelper(context, DBFiles.baseDeDataBtnSavedFlagsEasy, null, 1).writableDatabase.use {
            it.insert("puntaje", null, ContentValues().apply { put("nombre", ""); put("score", hits) })
        }
    }

    @Test
    fun answerRightThenWrong() {
        openOptions()
        openGame("Easy random")
        waitText("1/197")

        val first = question()
        tapFlag(first)
        waitText("Next")
        compose.onNodeWithText("1").assertExists() // the trophy count
        // 0xFF037D08, read as ARGB, is the ring colour expected after a right answer.
        assertEquals(0xFF037D08.toInt(), ringColor(first))
        // Answers are locked once one is picked: another tap scores nothing.
        tapFlag(labels().first { it != first })
        compose.onNodeWithText("1").assertExists()
        // Random games cannot be saved: the save icon does nothing.
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("Yes").fetchSemanticsNodes().isEmpty())

        // Next advances the counter to 2/197.
        compose.onNodeWithText("Next").performClick()
        waitText("2/197")
        val second = question()
        val wrong = labels().first { it != second }
        tapFlag(wrong)
        waitText("Next")
        compose.onNodeWithText("1").assertExists()
        // The wrong pick gets the second tint, while the right flag keeps the right-answer colour.
        assertEquals(0xFFDA1111.toInt(), ringColor(wrong))
        assertEquals(0xFF037D08.toInt(), ringColor(second)) // the right flag is shown

        // Tapping the capital picture opens it zoomed.
        val (capital, image) = questionDb().use { db ->
            db.rawQuery("SELECT quiz_capital, quiz_image FROM quizgametable WHERE quiz_country = ?", arrayOf(second))
                .use { it.moveToFirst(); it.getString(0) to it.getString(1) }
        }
        // The capital picture is described by the capital's name; after the tap, a node described
        // by quiz_image appears.
        compose.onNodeWithContentDescription(capital).performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasContentDescription(image)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun saveAndContinue() {
        openOptions()
        openGame("Easy alphabetical")
        tapFlag(question())
        waitText("Next")
        // While an answer is on screen the game cannot be saved: press Next first.
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        assertEquals("Press the arrow button to save your game and leave", ShadowToast.getTextOfLatestToast())

        compose.onNodeWithText("Next").performClick()
        waitText("2/197")
        val second = question()
        compose.onNodeWithContentDescription("Save").performClick()
        waitText("Yes")
        compose.onNodeWithText("Yes").performClick()
        waitText("Choose your next destination")
        val prefs = context.getSharedPreferences(DBFiles.DB_GAME_FLAGS_DATA_EASY, Context.MODE_PRIVATE)
        assertEquals(second, prefs.getString(DBFiles.DB_GAME_FLAGS_QUESTION_EASY, null))

        openOptions()
        openGame("Easy A-Z")
        assertEquals(second, question())
        waitText("2/197")
        compose.onNodeWithText("1").assertExists()
    }

    @Test
    fun lastAnswerEndsTheGameWithResultsAndRecord() {
        // 150 plus 46 answers already given, so the resumed game opens at 197/197.
        seedSavedEasyGame("", hits = 150, mistakes = 46)
        openOptions()
        openGame("Easy A-Z")
        waitText("197/197")
        tapFlag(question())
        waitText("Next")
        compose.onNodeWithText("Next").performClick()

        waitText("Game over")
        // 151 hits plus 46 mistakes make 197, and 151 beats any earlier record, hence New record!.
        listOf("New record!", "Hits: 151", "Mistakes: 46").forEach { compose.onNodeWithText(it).assertExists() }
        // getBestScore reads the new-easy record store directly, with no screen involved.
        assertEquals(151, DatabaseUtil.getBestScore(context, DBFiles.baseDeDataFlagsNewEasy))
        compose.onNodeWithText("Close").performClick()
        openOptions()
        waitText("Record:  151/197  ")
    }

    @Test
    fun noMoreQuestionsBeforeTheEndShowsAToast() {
        openOptions()
        // The last country in descending Unicode order is the final question of an alphabetical
        // game.
        val last = questionDb().use { db ->
            db.rawQuery("SELECT quiz_country FROM quizgametable ORDER BY quiz_country COLLATE UNICODE DESC LIMIT 1", null)
                .use { it.moveToFirst(); it.getString(0) }
        }
        seedSavedEasyGame(last, hits = 3, mistakes = 0)
        // pressBack leaves the options screen, so reopening it reads the seeded stores.
        Espresso.pressBack()
        openOptions()
        openGame("Easy A-Z")
        assertEquals(last, question())
        // With 3 hits and no mistakes the game is far from 197 answers, so Next after the last
        // country gives the toast rather than the results.
        tapFlag(last)
        waitText("Next")
        compose.onNodeWithText("Next").performClick()
        compose.waitForIdle()
        assertEquals("There are no more questions available", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun hardQuestionsOfferFlagsOfTheSameRegion() {
        openOptions()
        openGame("Hard random")
        val sections = questionDb().use { db ->
            labels().map { name ->
                db.rawQuery("SELECT quiz_section FROM quizgametable WHERE quiz_country = ?", arrayOf(name))
                    .use { it.moveToFirst(); it.getString(0) }
            }
        }
        // All four labels share one section, so every flag comes from the same region.
        assertEquals(1, sections.distinct().size)
    }
}
