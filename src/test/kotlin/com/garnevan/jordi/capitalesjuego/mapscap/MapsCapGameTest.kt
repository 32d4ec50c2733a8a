/*
 * Drives the Maps > Capitals game through MainActivity under Robolectric, using openMapsCapitals,
 * options, tap and waitFor from the same package. One test plays an easy alphabetical game and
 * answers right, then wrong, checking the hit counter and the right and wrong markers. The other
 * starts a hard random game and checks the four offered capitals against the maps database. It
 * then checks that the save icon opens no dialog. The rule launches a fresh activity for each
 * test, so each starts from the home screen.
 */
package com.garnevan.jordi.capitalesjuego.mapscap

import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.garnevan.jordi.capitalesjuego.MainActivity
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Maps > Capitals game: a country's map, four capitals, right and wrong answers, Next. */
@RunWith(RobolectricTestRunner::class)
class MapsCapGameTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun answerRightThenWrong() {
        compose.openMapsCapitals("Easy alphabetical")
        // Alphabetical by country: Afghanistan comes first.
        compose.onNodeWithContentDescription("Flag of Afghanistan").assertIsDisplayed()
        compose.onNodeWithText("1/197").assertIsDisplayed()
        // openMapsCapitals has already waited for exactly four options, so this read sees the full
        // set.
        assertTrue("Kabul" in compose.options())
        compose.tap("Kabul")
        compose.waitFor("Next")
        // onNodeWithText needs exactly one match, so this only passes while the bare text 1
        // appears on a single node.
        compose.onNodeWithText("1").assertIsDisplayed() // hits beside the trophy
        compose.onNodeWithContentDescription("Correct answer").assertIsDisplayed()

        compose.tap("Next")
        compose.waitFor("2/197")
        compose.waitFor("Flag of Albania", description = true)
        // Any option other than Tirana is a wrong answer for Albania.
        compose.tap(compose.options().first { it != "Tirana" })
        compose.waitFor("Next")
        compose.onNodeWithContentDescription("Correct answer").assertIsDisplayed() // Tirana shown right
        compose.onNodeWithContentDescription("Wrong answer").assertIsDisplayed()
        compose.onNodeWithText("1").assertIsDisplayed() // a mistake adds no hit
    }

    @Test
    fun hardRandomOffersCapitalsOfTheSameRegionAndCannotBeSaved() {
        compose.openMapsCapitals("Hard random")
        val country = shownCountry()
        // The database is opened read-only from the app's database directory to find the shown
        // country's region.
        val db = SQLiteDatabase.openDatabase(
            compose.activity.getDatabasePath(DBFiles.DBB_MAPS_IN).path, null, SQLiteDatabase.OPEN_READONLY
        )
        // moveToFirst is assumed to land on a row; getString throws if the country has none.
        val section = db.rawQuery("select quiz_section from quizgametable where quiz_country = ?", arrayOf(country))
            .use { it.moveToFirst(); it.getString(0) }
        // generateSequence stops at the first null, which is returned once the cursor runs out of
        // rows.
        val regionCapitals = db.rawQuery("select quiz_capital from quizgametable where quiz_section = ?", arrayOf(section))
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() }
        db.close()
        val options = compose.options()
        assertEquals(4, options.size)
        // containsAll ignores order, so each of the four options must be a capital of that
        // section.
        assertTrue("$options not all in region $section", regionCapitals.containsAll(options))

        // In random mode the save icon takes no clicks: no save dialog opens.
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitForIdle()
        // A confirmation dialog would show Yes; finding no such node means the tap was ignored.
        assertTrue(compose.onAllNodesWithText("Yes").fetchSemanticsNodes().isEmpty())
    }

    /**
     * fetchSemanticsNode needs exactly one flag node; for example, the description Flag of Albania
     * gives Albania.
     */
    private fun shownCountry(): String {
        val node = compose.onNodeWithContentDescription("Flag of ", substring = true).fetchSemanticsNode()
        return node.config[SemanticsProperties.ContentDescription].first().removePrefix("Flag of ")
    }
}
