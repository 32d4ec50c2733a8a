/*
 * Walks Home > Maps > Maps: capitals and back again. It checks that the capitals options list
 * carries all seven cards and that each Back arrow returns one level, to the Maps menu and then
 * home.
 */
package com.garnevan.jordi.capitalesjuego.mapscap

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.garnevan.jordi.capitalesjuego.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home > Maps: the menu's three cards; the capitals card opens its options; back arrows return. */
@RunWith(RobolectricTestRunner::class)
class MapsCapMenuTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun menuShowsThreeMapGamesAndCapitalsLeadsToItsOptions() {
        compose.openMapsCapitals()
        compose.waitFor("Start a new game")
        // Each card is scrolled into view first because assertIsDisplayed fails for a card outside
        // the visible part of the list.
        listOf("Easy random", "Easy alphabetical", "Hard random", "Hard alphabetical", "Continue game", "Easy A-Z", "Hard A-Z")
            .forEach { compose.scrollTo(it); compose.onNodeWithText(it).assertIsDisplayed() }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitFor("Maps: flags")
        // All four texts must be on screen together, so the Maps menu shows its title and three
        // cards.
        listOf("Maps", "Maps: capitals", "Maps: countries", "Maps: flags")
            .forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitFor("Choose your next destination")
    }
}
