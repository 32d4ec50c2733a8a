/*
 * Serializable data class holding two plain string values, encoded by kotlinx.serialization.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
data class CountScreen(
    val isCountEasyOrHard: String,
    val randomOrNewCount: String
)
