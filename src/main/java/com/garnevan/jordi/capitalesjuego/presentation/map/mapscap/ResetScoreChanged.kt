package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

// Clears the score-changed flag after a short pause so the score scale animation returns to normal
suspend fun resetScoreChanged(scoreChanged: MutableState<Boolean>) {
    // Waits 100 ms. If the coroutine is cancelled here, the flag stays true.
    delay(100)
    scoreChanged.value = false
}
