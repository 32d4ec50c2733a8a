package com.garnevan.jordi.capitalesjuego.presentation.country

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

/**
 * Resetear scoreChanged después de un delay
 */
suspend fun resetScoreChanged(scoreChanged: MutableState<Boolean>) {
    // The flag stays true for 100 ms. If the coroutine is cancelled during the delay, the flag is
    // never cleared.
    delay(100)
    scoreChanged.value = false
}
