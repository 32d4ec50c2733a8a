package com.garnevan.jordi.capitalesjuego.presentation.flag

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
    state: FlagScreenState,
    helper: InAppReviewHelper,
    isEndOfGame: Boolean,
    onAction: () -> Unit
) {
    // This function returns at once and onAction fires later in this coroutine, so cancelling the
    // scope can drop it.
    scope.launch {
        // 3 correct and 2 wrong gives 5, enough to ask.
        val answered = state.correctHitsFlag + state.wrongHitsFlag
        // Ask for a review at the end of a game or once at least five flags were answered
        if (isEndOfGame || answered >= 5) {
            helper.requestReviewAndWait()
        }
        // Runs only after the review request returns, and runs even when no review was asked, so
        // the action is never skipped.
        onAction()
    }
}

@Composable
private fun flagScreenContent(
    state: FlagScreenState,
    scope: kotlinx.coroutines.CoroutineScope,
    helper: InAppReviewHelper,
    controller: NavController,
    state3: MutableState<Boolean>,
    state4: State<Boolean>,
    state5: State<Boolean>
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
    ) {
        flagScreenBody(state, scope, helper, controller, state3, state4, state5)
    }
}
