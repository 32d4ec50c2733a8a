/*
 * Suspends the caller for 100 ms, then sets the score-changed flag back to false.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal suspend fun resetScoreChanged(scoreChanged: MutableState<Boolean>) {
    delay(100L)
    scoreChanged.value = false
}
