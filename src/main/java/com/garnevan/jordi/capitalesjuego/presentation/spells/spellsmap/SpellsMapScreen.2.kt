package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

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

// Requests an in-app review at the end of the game or after at least five answers,
// then runs the follow-up action.
private fun launchReviewAndNavigate(
    scope: CoroutineScope,
    state: SpellsMapScreenState,
    helper: InAppReviewHelper,
    isEndOfGame: Boolean,
    onAction: () -> Unit
) {
    scope.launch {
        // Counts answers given so far; for example, 3 correct plus 2 wrong gives 5, which meets
        // the threshold.
        val rounds = state.correctHitsSpellMap + state.wrongHitsSpellMap
        if (isEndOfGame || rounds >= 5) helper.requestReviewAndWait()
        // Runs whether or not a review was requested. When one was, it runs only after
        // requestReviewAndWait returns, so the action never overlaps the pending review call.
        onAction()
    }
}

@Composable
private fun SpellsMapScreenContent(
    state: SpellsMapScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    navController: NavController,
    isStartAnimationStartedMutableState: MutableState<Boolean>,
    correctHitsMutableIntStated: State<Int>,
    wrongHitsMutableIntStated: State<Int>
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface
    ) {
        SpellsMapScreenBody(
            state,
            scope,
            helper,
            navController,
            isStartAnimationStartedMutableState,
            correctHitsMutableIntStated,
            wrongHitsMutableIntStated
        )
    }
}
