package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Clears the score-changed flag shortly after it was raised.
internal class ScaleScoreAction(private val scoreChanged: MutableState<Boolean>) {
    suspend operator fun invoke() {
        // If cancelled during this 100 ms delay, the flag stays true.
        delay(100)
        scoreChanged.value = false
    }
}
