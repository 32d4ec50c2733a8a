/*
 * Runs the spell-the-map game from the home screen. It uses the same steps as the capital game:
 * tapCard() waits and taps, openGame() scrolls to the card, and tap() and spell() act on free
 * one-letter tiles. This miss() differs in that it takes the list of slots still open and updates
 * it, so two misses in a row stay consistent. The last test stores a saved hard game at Zagreb
 * before opening the game.
 */
package com.garnevan.jordi.capitalesjuego.spellsmap

import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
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
import org.robolectric.shadows.ShadowToast

/**
 * Spell > Map, run as a user runs it from the home screen. The word is the country of the map; the
 * alphabetical mode goes by capital: Abu Dhabi (UNITED ARAB EMIRATES), Abuja (NIGERIA) first,
 * Zagreb (CROATIA) last. The card's description names the capital.
 */
@RunWith(RobolectricTestRunner::class)
class SpellsMapTest {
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
        compose.waitForIdle()
    }

    /** Home > Spell > Spell the map > the given option card. */
    private fun openGame(card: String) {
        tapCard("Spell")
        tapCard("Spell the map")
        // The options list is scrolled to the card so that it is composed before tapping.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(card) and hasClickAction())
        tapCard(card)
        // The title text shows that the game screen is up.
        waitFor(hasText("SPELL THE MAP"))
    }

    /**
     * Matches only a free tile whose whole text is that one letter.
     */
    private fun tiles(c: Char) = hasText("$c") and hasClickAction() and isEnabled()
    private fun tileCount(c: Char) = compose.onAllNodes(tiles(c)).fetchSemanticsNodes().size
    private fun tap(c: Char) {
        // Taps the first free tile with that letter; with none, the index lookup throws.
        compose.onAllNodes(tiles(c))[0].performClick()
        compose.waitForIdle()
    }

    private fun spell(word: String) = word.forEach { tap(it) }

    /** Taps one tile that fills no open slot: a letter with more tiles left than open slots
     *  (the random fillers guarantee one), after filling those slots. */
    private fun miss(open: MutableList<Char>) {
        // Takes the first letter from A to Z with more free tiles than open slots. With the three
        // A's of UNITED ARAB EMIRATES and 4 free A tiles, A is chosen. Letters A to Z never
        // include the space, so space slots are never picked.
        val c = ('A'..'Z').first { c -> tileCount(c) > open.count { it == c } }
        // Fills every open slot of that letter and removes each one from open, so a later call
        // does not count it again.
        while (open.remove(c)) tap(c)
        // This extra tap finds no open slot, which makes it the miss.
        tap(c)
    }

    /**
     * A getter, so "Next" is looked up again on every use.
     */
    private val next get() = compose.onAllNodesWithText("Next")
    private fun nextShown() = next.fetchSemanticsNodes().isNotEmpty()
    private val context: Context get() = compose.activity

    @Test
    fun theMapCardReachesARandomGameThatCannotBeSaved() {
        openGame("Easy random")
        compose.onNodeWithText("1/197").assertExists()
        // The trophy score is shown in random mode too, starting at 0.
        compose.onNodeWithText("0").assertExists() // trophy score, shown in random mode too
        // Random games cannot be saved, so Save is disabled.
        compose.onNodeWithContentDescription("Save").assertIsNotEnabled()
    }

    @Test
    fun spellingTheCountryRightCountsAHitAndNextGoesOn() {
        openGame("Easy alphabetical")
        waitFor(hasContentDescription("Flag of Abu Dhabi"))
        compose.onNodeWithContentDescription("Flag of Abu Dhabi").performClick()
        waitFor(hasContentDescription("mapemiratos"))
        // With the zoom open there are two Back nodes, and index 1 closes it.
        compose.onAllNodes(hasContentDescription("Back"))[1].performClick()
        compose.waitForIdle()

        spell("UNITED ARAB EMIRATES")
        compose.onNodeWithText("1").assertExists()
        next[0].performClick()
        waitFor(hasContentDescription("Flag of Abuja"))
        compose.onNodeWithText("2/197").assertExists()
        // The hit is stored in the easy score database once Next is tapped.
        assertEquals(1, DatabaseUtil.getBestScore(context, DBFiles.DB_SPELL_MAP_NEW_EASY))
    }

    @Test
    fun hardFailsTheWordOnTheFirstMiss() {
        openGame("Hard alphabetical")
        waitFor(hasContentDescription("Flag of Abu Dhabi"))
        // One miss fails the word in hard mode.
        miss("UNITED ARAB EMIRATES".toMutableList())
        assertTrue(nextShown())
        next[0].performClick()
        waitFor(hasContentDescription("Flag of Abuja"))
        compose.onNodeWithText("0").assertExists() // no hit counted
    }

    @Test
    fun easyFailsTheWordOnlyOnTheSecondMiss() {
        openGame("Easy alphabetical")
        waitFor(hasContentDescription("Flag of Abu Dhabi"))
        // The same list is passed to both calls, so the second miss skips the slots that the first
        // one filled.
        val open = "UNITED ARAB EMIRATES".toMutableList()
        miss(open)
        // One miss in easy mode leaves the word open.
        assertFalse(nextShown())
        miss(open)
        assertTrue(nextShown())
    }

    @Test
    fun savingAndExitingThenContinuingResumesTheGame() {
        openGame("Easy alphabetical")
        waitFor(hasContentDescription("Flag of Abu Dhabi"))
        spell("UNITED ARAB EMIRATES")
        // A finished word must be passed with Next before saving.
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        // Saving is refused until Next has been tapped.
        assertEquals("Press the arrow button to save your game and leave", ShadowToast.getTextOfLatestToast())
        next[0].performClick()
        waitFor(hasContentDescription("Flag of Abuja"))
        compose.onNodeWithContentDescription("Save").performClick()
        tapCard("Yes")
        waitFor(hasText("Choose your next destination"))
        val prefs = context.getSharedPreferences(DBFiles.sharedDataSpellMapEasy, Context.MODE_PRIVATE)
        assertEquals(1, prefs.getInt(DBFiles.DB_SPELL_MAP_EASY_HITS, -1))
        // The stored question is the capital on screen, Abuja, together with 1 hit.
        assertEquals("Abuja", prefs.getString(DBFiles.DB_SPELL_MAP_EASY_QUESTION, ""))

        openGame("Easy A-Z")
        waitFor(hasContentDescription("Flag of Abuja"))
        compose.onNodeWithText("2/197").assertExists()
        spell("NIGERIA")
        // The score is 2: the saved hit plus NIGERIA.
        compose.onNodeWithText("2").assertExists()
    }

    @Test
    fun theLastWordShowsTheResultsAndStoresTheRecord() {
        // 195 hits and 1 mistake mean 196 words are done, so the Zagreb question is counted
        // 197/197.
        context.getSharedPreferences(DBFiles.sharedDataSpellMapHard, Context.MODE_PRIVATE).edit()
            .putInt(DBFiles.DB_SPELL_MAP_HARD_HITS, 195).putInt(DBFiles.DB_SPELL_MAP_HARD_MISTAKES, 1)
            .putString(DBFiles.DB_SPELL_MAP_HARD_QUESTION, "Zagreb").commit()
        // Adds a puntaje row with an empty name and score 1 to the hard IS_VISIBLE database.
        AdminSQLiteOpenHelper(context, DBFiles.DB_SPELL_MAP_HARD_IS_VISIBLE, null, 1).writableDatabase
            .execSQL("insert into puntaje values ('', 1)")

        openGame("Hard A-Z")
        waitFor(hasContentDescription("Flag of Zagreb"))
        compose.onNodeWithText("197/197").assertExists()
        spell("CROATIA")
        next[0].performClick()
        waitFor(hasText("New record!"))
        // 196 is 195 + 1.
        compose.onNodeWithText("Hits: 196").assertExists()
        compose.onNodeWithText("Close").performClick()
        waitFor(hasText("Choose your next destination"))
        // The new result is stored as the best hard score.
        assertEquals(196, DatabaseUtil.getBestScore(context, DBFiles.DB_SPELL_MAP_NEW_HARD))
    }
}
