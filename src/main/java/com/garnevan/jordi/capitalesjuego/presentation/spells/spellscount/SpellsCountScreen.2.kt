package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.utils.InAppReviewHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Asks for an in-app review at the end of the game or once at least 5 answers were given,
// then runs the action.
private fun launchReviewAndNavigate(
    scope: CoroutineScope,
    state: SpellsCountScreenState,
    helper: InAppReviewHelper,
    isEndOfGame: Boolean,
    onAction: () -> Unit
) {
    scope.launch {
        val total = state.correctHitsSpellCount + state.wrongHitsSpellCount
        // Example: 3 correct plus 2 wrong answers gives 5, enough to ask mid-game; with 4 answers
        // the review is asked only when isEndOfGame is true.
        if (isEndOfGame || total >= 5) {
            helper.requestReviewAndWait()
        }
        // Runs in the same coroutine after requestReviewAndWait returns, so the action never
        // starts before the review request has finished.
        onAction()
    }
}

private fun readFlag(
    savedVolumeDialogShown: MutableState<Boolean>
) = savedVolumeDialogShown.value

fun writeFlag(
    savedVolumeDialogShown: MutableState<Boolean>,
    value: Boolean
) {
    // Writing the MutableState value triggers recomposition of any composable that read it.
    savedVolumeDialogShown.value = value
}

private fun readCount(
    savedLastShowAdCount: MutableIntState
) = savedLastShowAdCount.intValue

private fun readTotal(
    savedLastAddedCount: MutableIntState
) = savedLastAddedCount.intValue

private fun readFlagAlt(
    savedVolumeDialogShown: MutableState<Boolean>
) = savedVolumeDialogShown.value

private fun writeFlagAlt(
    savedVolumeDialogShown: MutableState<Boolean>,
    value: Boolean
) {
    savedVolumeDialogShown.value = value
}

@Composable
fun SpellsCountScreen(
    state: SpellsCountScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    nav: NavController,
    savedVolumeDialogShown: MutableState<Boolean>,
    savedLastShowAdCount: State<Int>,
    savedLastAddedCount: State<Int>
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface
    ) {
        // The state holders are passed through as-is, so writes made inside the content are
        // visible to the caller.
        SpellsCountContent(
            state,
            scope,
            helper,
            nav,
            savedVolumeDialogShown,
            savedLastShowAdCount,
            savedLastAddedCount
        )
    }
}
