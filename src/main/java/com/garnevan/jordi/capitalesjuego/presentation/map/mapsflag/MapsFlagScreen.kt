package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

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

private fun launchReviewAndNavigate(
    scope: kotlinx.coroutines.CoroutineScope,
    mapFlagS: MapFlagScreenState,
    helper: InAppReviewHelper,
    isEndOfGame: Boolean,
    onAction: () -> Unit
) {
    // onAction runs inside this coroutine, so the caller returns before navigation happens; a
    // scope cancelled before the coroutine starts never navigates.
    scope.launch {
        // For example, 3 correct plus 2 wrong makes 5, enough to ask mid-game.
        val totalAnswers = mapFlagS.correctHitsMFlagGS + mapFlagS.wrongHitsMFlagGS
        // Ask for a review at the end of the game or once at least 5 answers were given
        if (isEndOfGame || (totalAnswers >= 5)) {
            // Suspends here, holding navigation back until the review call returns.
            helper.requestReviewAndWait()
        }
        onAction() // Navegar después de que el popup haya terminado
    }
}

@Composable
private fun MapsFlagScreenSurface(
    state: MapFlagScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    controller: NavController,
    state1: MutableState<Boolean>,
    state2: State<Int>,
    state3: State<Int>
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
    ) {
        MapsFlagScreenBody(state, scope, helper, controller, state1, state2, state3)
    }
}
