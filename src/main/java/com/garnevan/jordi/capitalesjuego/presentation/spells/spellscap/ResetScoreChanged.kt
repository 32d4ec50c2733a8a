package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

// Clears the score-changed flag shortly after it was set, ending the score scale animation.
suspend fun resetScoreChanged(scoreChanged: MutableState<Boolean>) {
    // delay is cancellable, so cancelling the caller skips the reset below.
    delay(100)
    scoreChanged.value = false
}
