package com.garnevan.jordi.capitalesjuego.mapscap

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.garnevan.jordi.capitalesjuego.MainActivity

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

/** Waits until a node with this text (or content description) is on screen. */
fun AppRule.waitFor(text: String, description: Boolean = false) = waitUntil(15_000) {
    (if (description) onAllNodesWithContentDescription(text) else onAllNodesWithText(text))
        .fetchSemanticsNodes().isNotEmpty()
}

fun AppRule.tap(text: String) {
    waitFor(text)
    onNodeWithText(text).performClick()
}

/** Scrolls the options list to the card named [text]. */
fun AppRule.scrollTo(text: String) {
    waitFor("Easy random")
    onNode(hasScrollAction()).performScrollToNode(hasText(text))
}

/** Home > Maps > Maps: capitals > the card named [card]. */
fun AppRule.openMapsCapitals(card: String? = null) {
    waitFor("Choose your next destination")
    tap("Maps")
    tap("Maps: capitals")
    if (card != null) {
        scrollTo(card)
        tap(card)
        waitUntil(15_000) { options().size == 4 }
    }
}

/** The texts of the four answer buttons (clickable nodes with text, before Next shows). */
fun AppRule.options(): List<String> = onAllNodes(hasClickAction()).fetchSemanticsNodes()
    .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text }
    .filter { it.isNotEmpty() && it != "Next" }
