/*
 * Runs the Spell menu and the spell-the-capital game from the home screen. tapCard() waits for a
 * clickable node with the given text and taps the first one. openGame() scrolls the options list
 * to the wanted card before tapping it. tap(), spell() and miss() act on enabled, clickable
 * one-letter tiles. The last test stores a saved hard game at the final word, in preferences and a
 * score database, before opening the game.
 */
package com.garnevan.jordi.capitalesjuego.spellscap

import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.garnevan.jordi.capitalesjuego.MainActivity
import com.garnevan.jordi.capitalesjuego.data.AdminSQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import com.garnevan.jordi.capitalesjuego.utils.DatabaseUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Spell menu and Spell > Capital, run as a user runs them from the home screen. In alphabetical
 * mode the first words are Afghanistan (KABUL) and Albania (TIRANA); Zimbabwe (HARARE) is the last.
 */
@RunWith(RobolectricTestRunner::class)
class SpellsCapTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to 20 s until some node matches.
     */
    private fun waitFor(m: SemanticsMatcher) =
        compose.waitUntil(20_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }

    private fun tapCard(text: String) {
        waitFor(hasText(text) and hasClickAction())
        compose.onAllNodes(hasText(text) and hasClickAction())[0].performClick()
        // Lets the navigation settle before the next lookup.
        compose.waitForIdle()
    }

    /** Home > Spell > Spell the capital > the given option card. */
    private fun openGame(card: String) {
        tapCard("Spell")
        tapCard("Spell the capital")
        // The card may be off screen, so the scrollable options list is scrolled until the card is
        // composed.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(card) and hasClickAction())
        tapCard(card)
        // The title text shows that the game screen is up.
        waitFor(hasText("SPELL THE CAPITAL"))
    }

    /**
     * Matches only a free tile whose whole text is that one letter.
     */
    private fun tiles(c: Char) = hasText("$c") and hasClickAction() and isEnabled()
    private fun tileCount(c: Char) = compose.onAllNodes(tiles(c)).fetchSemanticsNodes().size
    private fun tap(c: Char) {
        // Clicks the first free tile with that letter; with none, the index lookup throws.
        compose.onAllNodes(tiles(c))[0].performClick()
        compose.waitForIdle()
    }

    private fun spell(word: String) = word.forEach { tap(it) }

    /** Taps one tile that fills no open slot: a letter outside the (untouched) word, or else a
     *  spare copy of a word letter once all its slots are filled. */
    private fun miss(word: String) {
        // Looks for the first letter from A to Z that is not in the word and still has a free
        // tile; for KABUL, C if a C tile is free.
        val outside = ('A'..'Z').firstOrNull { it !in word && tileCount(it) > 0 }
        if (outside != null) return tap(outside)
        // Otherwise it picks a word letter with more free tiles than occurrences in the word. The
        // count is only right while none of that letter has been tapped yet.
        val spare = word.first { tileCount(it) > word.count { c -> c == it } }
        // The first taps fill that letter's slots, and the extra tap misses; for the A in KABUL
        // that is two taps.
        repeat(word.count { it == spare } + 1) { tap(spare) }
    }

    /**
     * A getter, so "Next" is looked up again on every use.
     */
    private val next get() = compose.onAllNodesWithText("Next")
    private fun nextShown() = next.fetchSemanticsNodes().isNotEmpty()
    private val context: Context get() = compose.activity

    @Test
    fun menuShowsTheThreeSpellGamesAndTheCapitalCardReachesItsGame() {
        tapCard("Spell")
        listOf("Spell the capital", "Spell the country", "Spell the map")
            .forEach { compose.onNodeWithText(it).assertIsEnabled() }
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor(hasText("Choose your next destination"))

        openGame("Easy random")
        compose.onNodeWithText("1/197").assertExists()
        // Random games are not saved: the save icon is hidden and does nothing.
        compose.onNodeWithContentDescription("Save").assertIsNotEnabled()
    }

    @Test
    fun spellingTheCapitalRightCountsAHitAndNextGoesOn() {
        openGame("Easy alphabetical")
        waitFor(hasContentDescription("Flag of Afghanistan"))
        compose.onNodeWithContentDescription("Flag of Afghanistan").performClick()
        waitFor(hasContentDescription("afganistan"))
        // When the zoom is open there are two Back nodes, and index 1 is tapped to leave it.
        compose.onAllNodes(hasContentDescription("Back"))[1].performClick()
        compose.waitForIdle()

        spell("KABUL")
        compose.onNodeWithText("1").assertExists() // trophy score
        next[0].performClick()
        waitFor(hasContentDescription("Flag of Albania"))
        compose.onNodeWithText("2/197").assertExists()
        // The hit is stored in the easy score database as soon as the game moves on.
        assertEquals(1, DatabaseUtil.getBestScore(context, DBFiles.DB_SPELL_CAP_NEW_EASY))
    }

    @Test
    fun hardFailsTheWordOnTheFirstMiss() {
        openGame("Hard alphabetical")
        waitFor(hasContentDescription("Flag of Afghanistan"))
        miss("KABUL")
        // One miss fails the word in hard mode, so Next appears.
        assertTrue(nextShown())
        next[0].performClick()
        waitFor(hasContentDescription("Flag of Albania"))
        // The failed word adds no hit.
        compose.onNodeWithText("0").assertExists() // no hit counted
    }

    @Test
    fun easyFailsTheWordOnlyOnTheSecondMiss() {
        openGame("Easy alphabetical")
        waitFor(hasContentDescription("Flag of Afghanistan"))
        miss("KABUL")
        // In easy mode the first miss leaves the word open.
        assertFalse(nextShown())
        miss("KABUL")
        assertTrue(nextShown())
    }

    @Test
    fun savingAndExitingThenContinuingResumesTheGame() {
        openGame("Easy alphabetical")
        waitFor(hasContentDescription("Flag of Afghanistan"))
        spell("KABUL")
        next[0].performClick()
        waitFor(hasContentDescription("Flag of Albania"))
        compose.onNodeWithContentDescription("Save").performClick()
        tapCard("Yes")
        waitFor(hasText("Choose your next destination"))
        val prefs = context.getSharedPreferences(DBFiles.sharedDataSpellCapEasy, Context.MODE_PRIVATE)
        assertEquals(1, prefs.getInt(DBFiles.DB_SPELL_CAP_EASY_HITS, -1))
        // The question stored is the one on screen at save time, Albania, together with 1 hit.
        assertEquals("Albania", prefs.getString(DBFiles.DB_SPELL_CAP_EASY_QUESTION, ""))

        openGame("Easy A-Z")
        waitFor(hasContentDescription("Flag of Albania"))
        compose.onNodeWithText("2/197").assertExists()
        spell("TIRANA")
        // The score is 2: the saved hit plus TIRANA.
        compose.onNodeWithText("2").assertExists()
    }

    @Test
    fun theLastWordShowsTheResultsAndStoresTheRecord() {
        // 195 hits and 1 mistake mean 196 words are done, so Zimbabwe is counted 197/197.
        context.getSharedPreferences(DBFiles.sharedDataSpellCapHard, Context.MODE_PRIVATE).edit()
            .putInt(DBFiles.DB_SPELL_CAP_HARD_HITS, 195).putInt(DBFiles.DB_SPELL_CAP_HARD_MISTAKES, 1)
            .putString(DBFiles.DB_SPELL_CAP_HARD_QUESTION, "Zimbabwe").commit()
        // Adds a puntaje row with an empty name and score 1 to the hard IS_VISIBLE database.
        AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_CAP_HARD_IS_VISIBLE, null, 1).writableDatabase
            .execSQL("insert into puntaje values ('', 1)")

        openGame("Hard A-Z")
        waitFor(hasContentDescription("Flag of Zimbabwe"))
        compose.onNodeWithText("197/197").assertExists()
        spell("HARARE")
        next[0].performClick()
        waitFor(hasText("New record!"))
        // 196 is 195 + 1.
        compose.onNodeWithText("Hits: 196").assertExists()
        compose.onNodeWithText("Close").performClick()
        waitFor(hasText("Choose your next destination"))
        // The new result is stored as the best hard score.
        assertEquals(196, DatabaseUtil.getBestScore(context, DBFiles.DB_SPELL_CAP_NEW_HARD))
    }
}
