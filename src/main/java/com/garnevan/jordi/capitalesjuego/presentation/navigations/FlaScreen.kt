/*
 * Serializable data class holding two plain string values, encoded by kotlinx.serialization.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
data class FlaScreen(
    val isFlagEasyOrHard: String,
    val randomOrNewFlag: String
)
