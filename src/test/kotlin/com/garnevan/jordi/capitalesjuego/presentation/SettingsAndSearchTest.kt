/*
 * Checks the two screens reached from the home bottom bar. The settings test picks the dark theme
 * and turns off the first toggle, recreates the activity, then checks both on screen and through
 * SettingsManager's stored values. The search test types into the search field and checks the
 * filtered country list, the text for no results and the dialog a result opens. Text nodes drive
 * the checks, and the theme is read from the colour of a label.
 */
package com.garnevan.jordi.capitalesjuego.presentation

import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import com.garnevan.jordi.capitalesjuego.MainActivity
import com.garnevan.jordi.capitalesjuego.presentation.settings.AppsThemes
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The two screens of the home screen's bottom bar: Settings and Search. */
@RunWith(RobolectricTestRunner::class)
class SettingsAndSearchTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits up to twenty seconds; with substring set, a text inside a longer one also matches.
     */
    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(20_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /** Dark theme: the text drawn in onSurface is light. */
    private fun screenIsDark(): Boolean {
        // Waits for idle first so the theme change has recomposed before the colour is read.
        compose.waitForIdle()
        val layouts = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the layout of the Theme label, whose style holds
        // the colour the text is drawn in.
        compose.onNodeWithText("Theme").fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action?.invoke(layouts)
        // Luminance above 0.5 counts as light text; single() fails unless exactly one layout was
        // returned.
        return layouts.single().layoutInput.style.color.luminance() > 0.5f
    }

    @Test
    fun darkThemeAndSoundSwitchAreKeptAcrossRestarts() {
        waitForText("Capitals")
        compose.onNodeWithContentDescription("Settings").performClick()
        waitForText("Dark")
        assertFalse(screenIsDark())
        compose.onNodeWithText("Dark").performClick()
        // The first toggleable node is switched off; the stored settings below show it is the
        // capitals sound switch.
        compose.onAllNodes(isToggleable())[0].performClick()
        // The theme applies at once.
        assertTrue(screenIsDark())

        // recreate rebuilds the activity, so the theme and switch must come back from storage.
        compose.activityRule.scenario.recreate()
        waitForText("Dark")
        compose.onAllNodes(isToggleable())[0].assertIsOff()
        assertTrue(screenIsDark())
        // runBlocking runs the suspending load on the test thread and waits for it.
        val kept = runBlocking { SettingsManager(compose.activity).loadPreferences() }
        assertEquals(AppsThemes.Oscuro, kept.theme)
        assertFalse(kept.isSfxEnabledCapitals)
        // The countries sound stays on because only the first switch was touched.
        assertTrue(kept.isSfxEnabledCountries)
    }

    @Test
    fun searchFiltersTheCountriesAndOpensTheResultDialog() {
        waitForText("Capitals")
        compose.onNodeWithContentDescription("Search").performClick()
        waitForText("Afghanistan")
        val field = compose.onNode(hasSetTextAction())
        // Typing spa keeps Spain and drops Afghanistan, which does not contain those letters.
        field.performTextInput("spa")
        waitForText("Spain")
        assertEquals(0, compose.onAllNodesWithText("Afghanistan").fetchSemanticsNodes().size)

        field.performTextReplacement("zzz")
        waitForText("No results found")

        field.performTextReplacement("Spain")
        waitForText("Spain")
        // The field also shows Spain, so the result is told apart by having no set-text action.
        compose.onNode(hasText("Spain") and !hasSetTextAction()).performClick()
        // Madrid appears inside a longer text of the dialog, hence the substring match.
        waitForText("Madrid", substring = true)
    }
}
