/*
 * Declares a kotlinx-serializable data class holding two required, non-null string fields.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
data class SpeCountScreen (val isSpeCountEasyOrHard: String, val randomOrNewSpeCount: String)
