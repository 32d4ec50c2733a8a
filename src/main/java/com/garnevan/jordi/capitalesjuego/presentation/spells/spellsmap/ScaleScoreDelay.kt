/*
 * Suspends for 100 ms, then sets the passed-in flag back to false.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun scaleScoreDelay(scoreChanged: MutableState<Boolean>){
    delay(100)
    // Skipped if the coroutine is cancelled during the delay.
    scoreChanged.value = false

}
