/*
 * Serializable data class holding two required strings, both needed to construct or decode it.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
data class SpeCapScreen(
    val isSpeCapEasyOrHard: String,
    val randomOrNewSpeCap: String
)
