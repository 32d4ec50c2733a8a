/*
 * Covers saving and resuming a Maps > Capitals game and how the game ends. The first test answers
 * once, saves at question 2, then checks the stored question in shared preferences and that Easy
 * A-Z resumes there with its hit. The second seeds the preferences and the score stores before
 * opening the options, answers the last question, and checks the results dialog and the record on
 * the options card. Both tests share preference keys and store names with the app through DBFiles.
 */
package com.garnevan.jordi.capitalesjuego.mapscap

import android.content.ContentValues
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

/** Save and exit, continue the saved game; the end of the game after the 197th answer. */
@RunWith(RobolectricTestRunner::class)
class MapsCapSaveTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun saveAndContinue() {
        compose.openMapsCapitals()
        // No saved game yet: the saved card is locked and a tap stays on the options.
        compose.scrollTo("Easy A-Z")
        compose.tap("Easy A-Z")
        compose.waitForIdle()
        // Still seeing this options text shows the tap on the locked card started no game.
        compose.onNodeWithText("Continue game").assertIsDisplayed()

        compose.scrollTo("Easy alphabetical")
        compose.tap("Easy alphabetical")
        compose.waitUntil(15_000) { compose.options().size == 4 }
        // Kabul is the right answer to question 1, Afghanistan, so the resumed game later expects
        // one hit.
        compose.tap("Kabul")
        // While an answer shows, saving is refused with a hint.
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        // Robolectric's ShadowToast keeps the latest toast text, so the hint is read without any
        // screen node.
        assertEquals("Press the arrow button to save your game and leave", ShadowToast.getTextOfLatestToast())
        compose.tap("Next")
        compose.waitFor("2/197")
        // At question 2 with no answer shown, the save icon now opens the Yes dialog.
        compose.onNodeWithContentDescription("Save").performClick()
        compose.tap("Yes")
        compose.waitFor("Choose your next destination")
        val prefs = compose.activity.getSharedPreferences(DBFiles.DATA_MAP_CAP, Context.MODE_PRIVATE)
        // The stored question is the next unanswered country, not Afghanistan, the one just
        // answered.
        assertEquals("Albania", prefs.getString(DBFiles.DB_MAP_CAP_CAP_MAPS_QUESTION, ""))

        compose.openMapsCapitals("Easy A-Z")
        compose.waitFor("Flag of Albania", description = true)
        compose.onNodeWithText("2/197").assertIsDisplayed()
        // The single hit from Kabul is restored along with the question.
        compose.onNodeWithText("1").assertIsDisplayed()
        assertTrue("Tirana" in compose.options())
    }

    @Test
    fun endAfterThe197thAnswerShowsResultsAndStoresTheRecord() {
        // A saved easy game at its last question (Zimbabwe, last by country), 150 hits and 46
        // mistakes, over an old record of 100.
        val context = compose.activity
        // commit writes synchronously, so the values are stored before the options screen opens
        // and reads them.
        context.getSharedPreferences(DBFiles.DATA_MAP_CAP, Context.MODE_PRIVATE).edit()
            .putString(DBFiles.DB_MAP_CAP_CAP_MAPS_QUESTION, "Zimbabwe")
            .putInt(DBFiles.DB_MAP_CAP_CAP_MAPS_HITS, 150)
            .putInt(DBFiles.DB_MAP_CAP_CAP_MAPS_MISTAKES, 46).commit()
        // With a row in the first store the Easy A-Z card opens; the second store holds the record
        // of 100 to beat.
        mapOf(DBFiles.DB_BTN_MAP_CAP_EASY_IS_VISIBLE to 1, DBFiles.DB_MAP_CAP_NEW_EASY to 100).forEach { (name, score) ->
            AdminSQLiteOpenHelper(context, name, null, 1).writableDatabase.use {
                // Each store is a puntaje table with nombre and score columns, and nombre is left
                // empty.
                it.insert("puntaje", null, ContentValues().apply { put("nombre", ""); put("score", score) })
            }
        }

        compose.openMapsCapitals("Easy A-Z")
        compose.waitFor("197/197")
        // Harare is the right answer for Zimbabwe, so hits go from 150 to 151 and mistakes stay at
        // 46.
        compose.tap("Harare")
        compose.tap("Next")
        compose.waitFor("Game over")
        // 151 beats the seeded 100, hence New record!; 151 hits plus 46 mistakes make 197 answers.
        listOf("New record!", "Hits: 151", "Mistakes: 46").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        compose.tap("Close")
        compose.waitFor("Choose your next destination")

        compose.openMapsCapitals()
        compose.scrollTo("Easy alphabetical")
        compose.waitUntil(15_000) {
            // A substring match, since the card's text holds more than the record; note the two
            // spaces after the colon.
            compose.onAllNodesWithText("Record:  151/197", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
