/*
 * Waits 100 ms on the caller's coroutine, then sets scoreChanged back to false.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun scaleScoreReset(
    scoreChanged: MutableState<Boolean>
) {

    val mills: Long = 100L

    delay(mills)
    scoreChanged.value = false

}
