package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Clears the score-changed flag after a short delay
internal suspend fun resetScoreChanged(scoreChanged: MutableState<Boolean>) {
    // The flag stays true for 100 ms. Cancellation during the delay leaves it true.
    delay(100)
    scoreChanged.value = false
}
