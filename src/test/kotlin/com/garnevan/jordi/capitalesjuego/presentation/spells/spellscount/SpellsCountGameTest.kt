/*
 * Plays the spell-the-country game through MainActivity. capital() reads the current capital from
 * the flag's description, and word() looks up the country for that capital in the app's maps
 * database. spell() and miss() then tap letter tiles to finish the word or to fail it. The map
 * tapped counts the taps on each letter since the current question began. openGame() and next()
 * clear it, and miss() uses it to work out which slots are still open. seedSavedEasyGame() stores
 * a saved game before openGame(), so the continue card resumes it.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import android.content.ContentValues
import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.garnevan.jordi.capitalesjuego.MainActivity
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.data.DatabaseCopyHelperMaps
import com.garnevan.jordi.capitalesjuego.data.MapsDAO
import com.garnevan.jordi.capitalesjuego.data.MapsDatabase
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import com.garnevan.jordi.capitalesjuego.utils.DatabaseUtil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Spell > Country, played through MainActivity: home > Spell > Spell the country > a mode card. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SpellsCountGameTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Read from the activity on every access, so it is only usable once the rule has launched
     * MainActivity.
     */
    private val ctx: Context get() = compose.activity
    /**
     * Maps each uppercase letter to the number of times it was tapped during the current question.
     */
    private val tapped = mutableMapOf<String, Int>()

    /** A letter tile: a clickable node whose text is one character. */
    private val tile = SemanticsMatcher("letter tile") {
        // A tile has a click action and exactly one text entry, and that entry is a single
        // character long.
        it.config.contains(SemanticsActions.OnClick) &&
            it.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text?.length == 1
    }

    /**
     * Waits up to 10 s for some node whose text is exactly the given text.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun openGame(card: String) {
        // The text "Capitals" shows that the home screen has loaded.
        waitFor("Capitals")
        compose.onNodeWithText("Spell").performClick()
        waitFor("Spell the country")
        // Several nodes can show "Spell the country", so the first one is tapped.
        compose.onAllNodesWithText("Spell the country")[0].performClick()
        waitFor(card)
        compose.onNodeWithText(card).performClick()
        // capital() returns an empty string until the flag node exists, so this waits for the
        // first question.
        compose.waitUntil(10_000) { capital().isNotEmpty() }
        // Taps made before the question appeared must not count toward it.
        tapped.clear()
    }

    /** The capital of the current question, read from the flag's description "Flag of <capital>". */
    private fun capital(): String = compose.onAllNodesWithContentDescription("Flag of ", substring = true)
        .fetchSemanticsNodes().firstOrNull()
        ?.config?.getOrNull(SemanticsProperties.ContentDescription)?.first()?.removePrefix("Flag of ").orEmpty()

    /** The English questions in alphabetical order, from the app's copy of the asset database. */
    private fun questions() = MapsDatabase(ctx, DBFiles.DBB_MAPS_IN).let { db ->
        DatabaseCopyHelperMaps(ctx, DBFiles.DBB_MAPS_IN).apply { createDataBase(); close() }
        // The database copy step runs before the DAO query. The list's order is the order the
        // alphabetical mode follows, as saveAndContinue checks with list[2].
        MapsDAO().getAllAscendantAlphaQuestionsMaps(db).also { db.close() }
    }

    /** The country to spell now. */
    private fun word() = questions().first { it.quiz_capital == capital() }.quiz_country

    /**
     * Lists the letters of enabled tiles only, since a tapped tile becomes disabled, as
     * tileInALaterRowMarksItself shows.
     */
    private fun tiles() = compose.onAllNodes(tile and isEnabled()).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].single().text }

    /**
     * Clicks the first enabled tile showing exactly that letter; with none, the index lookup
     * throws.
     */
    private fun tap(letter: String) {
        compose.onAllNodes(tile and isEnabled() and SemanticsMatcher.expectValue(
            SemanticsProperties.Text, listOf(androidx.compose.ui.text.AnnotatedString(letter))))[0].performClick()
        // Records the tap so that miss() can later tell how many slots of this letter are still
        // open.
        tapped[letter] = (tapped[letter] ?: 0) + 1
        compose.waitForIdle()
    }

    /**
     * Letters are uppercased to match the tile texts.
     */
    private fun spell(word: String) = word.forEach { tap(it.toString().uppercase()) }

    /** Taps a letter until exactly one tap finds no free box: one miss. */
    private fun miss(word: String) {
        // Counts each letter needed by the word; for example, "Afghanistan" gives A=3, N=2 and 1
        // for each other letter.
        val need = word.map { it.toString().uppercase() }.groupingBy { it }.eachCount()
        // Counts the enabled tiles for each letter.
        val left = tiles().groupingBy { it }.eachCount()
        // Picks a letter that has more free tiles than still-open slots, where open slots are the
        // letters needed minus those already tapped. For example, with N needed twice, none tapped
        // and 3 N tiles free, N qualifies.
        val letter = left.keys.first { left.getValue(it) > (need[it] ?: 0) - (tapped[it] ?: 0) }
        // Taps open slots + 1 times, so the final tap is the only one that misses; in the N
        // example that is 3 taps.
        repeat((need[letter] ?: 0) - (tapped[letter] ?: 0) + 1) { tap(letter) }
    }

    private fun next() {
        compose.onNodeWithText("Next").performClick()
        compose.waitForIdle()
        // The new question starts with no taps counted.
        tapped.clear()
    }

    private fun assertShown(text: String) = compose.onNodeWithText(text).assertExists()

    /** A saved easy game standing at [capital] after [hits] hits and [mistakes] mistakes. */
    private fun seedSavedEasyGame(capital: String, hits: Int, mistakes: Int) {
        // commit writes the hits, mistakes and question synchronously, before the game reads them.
        ctx.getSharedPreferences(DBFiles.sharedDataSpellCountEasy, Context.MODE_PRIVATE).edit()
            .putInt(DBFiles.DB_SPELL_COUNT_EASY_HITS, hits)
            .putInt(DBFiles.DB_SPELL_COUNT_EASY_MISTAKES, mistakes)
            .putString(DBFiles.DB_SPELL_COUNT_EASY_QUESTION, capital).commit()
        // Adds a puntaje row scored with the seeded hits to the IS_VISIBLE database, next to the
        // preferences.
        AdminSQLiteOpenHelper(ctx, DBFiles.DB_SPELL_COUNT_EASY_IS_VISIBLE, null, 1).writableDatabase.use {
            it.insert("puntaje", null, ContentValues().apply { put("nombre", ""); put("score", hits) })
        }
    }

    @Test
    fun spellTheCountryRight() {
        openGame("Easy random")
        assertShown("1/197")
        // Random games cannot be saved, so the Save icon is disabled.
        compose.onNodeWithContentDescription("Save").assertIsNotEnabled()
        // Reads the expected flag description from the question row whose capital is on screen.
        val flag = questions().first { it.quiz_capital == capital() }.quiz_flag
        // Tapping the node whose description contains the capital opens the zoom, which shows the
        // flag description.
        compose.onNodeWithContentDescription(capital(), substring = true).performClick()
        compose.onNodeWithContentDescription(flag).assertExists()
        // The last Back node closes the zoom and returns to the game.
        compose.onAllNodesWithContentDescription("Back").onLast().performClick()

        spell(word())
        // After the word is done, one extra tap leaves the number of enabled tiles unchanged, so
        // the finished word takes no more input.
        compose.onAllNodes(tile and isEnabled()).fetchSemanticsNodes().size.let { free ->
            tap(tiles().first())
            assertEquals(free, tiles().size)
        }
        assertShown("1")
        next()
        assertShown("2/197")
        // After Next, the button is gone until the new word is finished or failed.
        compose.onNodeWithText("Next").assertDoesNotExist()
    }

    @Test
    fun hardFailsOnTheFirstMiss() {
        openGame("Hard alphabetical")
        // A single miss ends the word in hard mode, so Next appears.
        miss(word())
        assertShown("Next")
        next()
        assertShown("2/197")
        // The failed word added no hit, so the score stays 0.
        assertShown("0")
    }

    @Test
    fun tileInALaterRowMarksItself() {
        openGame("Easy alphabetical")
        val tiles = compose.onAllNodes(tile)
        // Needs at least ten tiles. Tapping the tenth disables only that tile, while the first
        // stays enabled.
        assert(tiles.fetchSemanticsNodes().size > 9)
        tiles[9].performClick()
        tiles[9].assertIsNotEnabled()
        tiles[0].assertIsEnabled()
    }

    @Test
    fun saveAndContinue() {
        openGame("Easy alphabetical")
        val list = questions()
        spell(word())
        next()
        // In easy mode the first miss leaves the word open.
        miss(word())
        compose.onNodeWithText("Next").assertDoesNotExist()
        // The second miss fails the word, which adds the single mistake checked below.
        miss(word())
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        // Saving is refused while a failed word is still on screen.
        assertEquals("Press the arrow button to save your game and leave", ShadowToast.getTextOfLatestToast())
        next()
        compose.onNodeWithContentDescription("Save").performClick()
        waitFor("Yes")
        compose.onNodeWithText("Yes").performClick()
        waitFor("Capitals")

        val prefs = ctx.getSharedPreferences(DBFiles.sharedDataSpellCountEasy, Context.MODE_PRIVATE)
        assertEquals(1, prefs.getInt(DBFiles.DB_SPELL_COUNT_EASY_HITS, -1))
        assertEquals(1, prefs.getInt(DBFiles.DB_SPELL_COUNT_EASY_MISTAKES, -1))
        // The third question, which was on screen when saving, is stored, along with 1 hit and 1
        // mistake.
        assertEquals(list[2].quiz_capital, prefs.getString(DBFiles.DB_SPELL_COUNT_EASY_QUESTION, ""))

        openGame("Easy A-Z")
        assertEquals(list[2].quiz_capital, capital())
        assertShown("3/197")
        // The game resumes at 3/197 with the score at 1.
        assertShown("1")
    }

    @Test
    fun theEndShowsResultsAndStoresTheRecord() {
        waitFor("Capitals")
        // The last question in the list with 150 + 46 answered makes the counter 197/197.
        seedSavedEasyGame(questions().last().quiz_capital, 150, 46)
        openGame("Easy A-Z")
        assertShown("197/197")
        spell(word())
        next()
        waitFor("Game over")
        // 151 is 150 + 1; the mistakes stay at 46.
        listOf("New record!", "Hits: 151", "Mistakes: 46").forEach { assertShown(it) }
        compose.onNodeWithText("Close").performClick()
        waitFor("Capitals")
        assertEquals(151, DatabaseUtil.getBestScore(ctx, DBFiles.DB_SPELL_COUNT_NEW_EASY))
    }

    @Test
    fun nextAtTheEndOfTheListOnlyWarns() {
        waitFor("Capitals")
        // The counter reads 6/197 (3 + 2 + 1) even though the question is the last one in the
        // list.
        seedSavedEasyGame(questions().last().quiz_capital, 3, 2)
        openGame("Easy A-Z")
        spell(word())
        next()
        // Past the last question, Next only shows this toast; Next stays on screen and the counter
        // does not move.
        assertEquals("There are no more questions available", ShadowToast.getTextOfLatestToast())
        assertShown("Next")
        assertShown("6/197")
    }
}
