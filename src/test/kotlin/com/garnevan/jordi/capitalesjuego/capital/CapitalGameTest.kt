/*
 * Drives the Capitals quiz through MainActivity under Robolectric. Screens are found by text and
 * content description, and each answer is checked against the quiz asset database, opened
 * read-only from the source tree. The helpers chain together: country() reads the asked country
 * from the flag's description, capitalOf maps it to its capital, answer() picks a matching or a
 * non-matching button, and next() taps the unlabelled arrow. Each test starts at the home screen,
 * so card() navigates there first. One test seeds the saved game and its score database beforehand
 * so that play resumes at the last question.
 */
package com.garnevan.jordi.capitalesjuego.capital

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.garnevan.jordi.capitalesjuego.MainActivity
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The Capitals game as the program runs it: home > Capitals > options > game. */
@RunWith(RobolectricTestRunner::class)
class CapitalGameTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use reads the activity that the rule has already launched.
     */
    private val context: Context get() = compose.activity
    /**
     * Lazy: the database opens on the first query. closeQuiz touches it after every test, so it is
     * opened then closed even in a test that never queried it.
     */
    private val quiz: SQLiteDatabase by lazy {
        SQLiteDatabase.openDatabase("src/main/assets/allingc.db", null, SQLiteDatabase.OPEN_READONLY)
    }

    @After
    fun closeQuiz() = quiz.close()

    /**
     * moveToFirst's result is ignored. An unknown country leaves the cursor empty, getString then
     * throws, and the test fails at that point.
     */
    private fun capitalOf(country: String) = quiz.rawQuery(
        "select quiz_capital from quizgametable where quiz_country = ?", arrayOf(country)
    ).use { it.moveToFirst(); it.getString(0) }

    /**
     * quiz_section is the grouping that the hard-mode test compares between the right capital and
     * the wrong ones.
     */
    private fun sectionOfCapital(capital: String) = quiz.rawQuery(
        "select quiz_section from quizgametable where quiz_capital = ?", arrayOf(capital)
    ).use { it.moveToFirst(); it.getInt(0) }

    /**
     * hasText without substring matches the whole text, so "1/197" does not match "11/197".
     */
    private fun waitText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Home > Capitals > the card [card] of the options screen, scrolled into view. */
    private fun card(card: String): SemanticsNodeInteraction {
        // Waiting for "Capitals" also covers the splash, which stays until settings load.
        waitText("Capitals")
        compose.onNodeWithText("Capitals").performClick()
        waitText("Easy random")
        // The options screen scrolls, so the card is brought into view before its interaction is
        // returned.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(card))
        return compose.onNodeWithText(card)
    }

    private fun play(card: String) {
        card(card).performClick()
    }

    /** The country asked: the flag's description is "Flag of <country>". */
    private fun country(): String {
        // The flag node can exist before its question loads. The wait ends only once the
        // description holds more than the bare "Flag of " prefix.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasContentDescription("Flag of ", substring = true))
                .fetchSemanticsNodes().any { it.description().length > "Flag of ".length }
        }
        // onNode needs exactly one match, so a second flag node on screen fails here.
        return compose.onNode(hasContentDescription("Flag of ", substring = true))
            .fetchSemanticsNode().description().removePrefix("Flag of ")
    }

    /**
     * Several descriptions on one node are joined with ", ".
     */
    private fun androidx.compose.ui.semantics.SemanticsNode.description() =
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().joinToString()

    /** The texts of the four answer buttons. */
    private fun options(): List<String> = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

    private fun answer(right: Boolean) {
        val capital = capitalOf(country())
        // Picks the first option whose match with the right capital equals right. true selects the
        // correct capital, and false selects the first wrong one.
        val choice = options().first { (it == capital) == right }
        // Requiring a click action keeps a revealed answer text that is not a button from matching
        // the same string.
        compose.onNode(hasText(choice) and hasClickAction()).performClick()
    }

    /** The Next arrow: the lowest clickable node without text or description. */
    private fun next() {
        // Waiting for idle lets the arrow appear after the answer before the nodes are read.
        compose.waitForIdle()
        val nodes = compose.onAllNodes(hasClickAction())
        val all = nodes.fetchSemanticsNodes()
        // The filter and maxBy use the indices of the fetched list to index the same node
        // collection. The largest top is the node lowest on screen.
        nodes[all.indices.filter { all[it].config.getOrNull(SemanticsProperties.Text) == null && all[it].description().isEmpty() }
            .maxBy { all[it].boundsInRoot.top }].performClick()
    }

    @Test
    fun playEasyRandomZoomAndAnswerRightThenWrong() {
        // Easy random fills the counter as 1/197, and waiting for it ensures the first question is
        // shown.
        play("Easy random")
        waitText("1/197")
        // quiz_flag is the drawable name, which the zoom dialog uses as its image description.
        val flag = quiz.rawQuery("select quiz_flag from quizgametable where quiz_country = ?", arrayOf(country()))
            .use { it.moveToFirst(); it.getString(0) }
        // Tapping the flag opens the zoom dialog, and Back closes it before answering.
        compose.onNode(hasContentDescription("Flag of ", substring = true)).performClick()
        compose.onNodeWithContentDescription(flag).assertIsDisplayed()
        compose.onNodeWithContentDescription("Back").performClick()
        answer(right = true)
        compose.onNodeWithContentDescription("Correct answer").assertIsDisplayed()
        // After one right answer a counter reads 1.
        compose.onNode(hasText("1")).assertIsDisplayed()
        next()
        waitText("2/197")
        answer(right = false)
        compose.onNodeWithContentDescription("Wrong answer").assertIsDisplayed()
        compose.onNode(hasText("1")).assertIsDisplayed()
    }

    /**
     * In hard mode all four options, the right capital included, must come from the asked
     * capital's section.
     */
    @Test
    fun hardModeWrongOptionsComeFromTheSameSection() {
        play("Hard random")
        val section = sectionOfCapital(capitalOf(country()))
        assertEquals(listOf(section, section, section, section), options().map { sectionOfCapital(it) })
    }

    @Test
    fun saveAndExitInAlphabeticalModeThenContinue() {
        // With no saved game the Easy A-Z card is locked.
        card("Easy A-Z").assertIsNotEnabled()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Easy alphabetical"))
        compose.onNodeWithText("Easy alphabetical").performClick()
        answer(right = true)
        next()
        answer(right = false)
        // an answer shown and Next not pressed: saving is refused with a toast
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        // The toast text is the English string, read through Robolectric's toast shadow.
        assertEquals("Press the arrow button to save your game and leave", ShadowToast.getTextOfLatestToast())
        next()
        waitText("3/197")
        val asked = country()
        // Saving now is allowed because Next has been pressed. The game was saved at question 3
        // after one hit and one mistake.
        compose.onNodeWithContentDescription("Save").performClick()
        waitText("Yes")
        compose.onNodeWithText("Yes").performClick()
        waitText("Spell")
        val prefs = context.getSharedPreferences(DBFiles.sharedDataEasy, Context.MODE_PRIVATE)
        assertEquals(1, prefs.getInt(DBFiles.DB_CAPITALS_HITS_EASY, -1))
        assertEquals(1, prefs.getInt(DBFiles.DB_CAPITALS_MISTAKES_EASY, -1))
        // The saved question is stored as the country name, not an id.
        assertEquals(asked, prefs.getString(DBFiles.DB_CAPITALS_QUESTION_EASY, ""))

        // The saved game unlocks the card, and resuming shows question 3 with the same country.
        card("Easy A-Z").assertIsEnabled().performClick()
        waitText("3/197")
        assertEquals(asked, country())
        compose.onNode(hasText("1")).assertIsDisplayed()
    }

    @Test
    fun lastAnswerShowsResultsAndStoresTheRecord() {
        // 150 hits plus 46 mistakes is 196 answered, so resuming lands on question 197 with
        // Zimbabwe.
        context.getSharedPreferences(DBFiles.sharedDataEasy, Context.MODE_PRIVATE).edit()
            .putInt(DBFiles.DB_CAPITALS_HITS_EASY, 150).putInt(DBFiles.DB_CAPITALS_MISTAKES_EASY, 46)
            .putString(DBFiles.DB_CAPITALS_QUESTION_EASY, "Zimbabwe").commit()
        // Creating this score database with a best of 150 also unlocks the Easy A-Z card, and it
        // sets the record to beat.
        AdminSQLiteOpenHelper(context, DBFiles.baseDeDataSavedCapitalsEasy, null, 1).use {
            it.writableDatabase.insert("puntaje", null, ContentValues().apply { put("nombre", ""); put("score", 150) })
        }
        play("Easy A-Z")
        waitText("197/197")
        // One more right answer makes 151 hits, which beats 150, so the results show New record!
        // and mistakes stay at 46.
        answer(right = true)
        next()
        waitText("New record!")
        compose.onNodeWithText("Game over").assertIsDisplayed()
        compose.onNodeWithText("Hits: 151").assertIsDisplayed()
        compose.onNodeWithText("Mistakes: 46").assertIsDisplayed()
        compose.onNodeWithText("Close").performClick()
        // The options card shows the new record in the form "Record:  151/197  ", with double
        // spaces.
        card("Easy alphabetical").assert(hasText("Record:  151/197  "))
    }
}
