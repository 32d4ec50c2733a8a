/*
 * Waits 100 milliseconds, then clears the given flag so it reads false.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun resetScoreChangedAfterDelay(scoreChanged: MutableState<Boolean>) {
    delay(100)
    scoreChanged.value = false
}
