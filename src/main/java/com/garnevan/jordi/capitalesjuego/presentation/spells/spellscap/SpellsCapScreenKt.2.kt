package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.utils.InAppReviewHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Asks for an in-app review at the end of the game or after at least 5 answers, then runs the action.
private fun launchReviewAndNavigate(scope: CoroutineScope, state: SpellsCapScreenState, helper: InAppReviewHelper, isEndOfGame: Boolean, action: () -> Unit) {
    scope.launch {
        // Counts both correct and wrong hits, so 3 correct plus 2 wrong reaches 5; at game end the
        // count is ignored.
        if (isEndOfGame || state.correctHitsSpellCap + state.wrongHitsSpellCap >= 5) helper.requestReviewAndWait()
        // Runs only after the review wait returns, so navigation never overlaps the review flow;
        // it also runs when no review is asked.
        action()
    }
}

@Composable
fun SpellsCapScreenBody(
    state: SpellsCapScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    controller: NavController,
    showSaveScoreDialog: MutableState<Boolean>,
    showGameOverDialog: State<Boolean>,
    showNextLevelDialog: State<Boolean>
) {

    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface // Fondo coherente
    ) {
        // This wrapper only adds the full-width surface background.
        SpellsCapScreenBodyContent(
            state = state,
            scope = scope,
            helper = helper,
            controller = controller,
            showSaveScoreDialog = showSaveScoreDialog,
            showGameOverDialog = showGameOverDialog,
            showNextLevelDialog = showNextLevelDialog
        )
    }


    }
