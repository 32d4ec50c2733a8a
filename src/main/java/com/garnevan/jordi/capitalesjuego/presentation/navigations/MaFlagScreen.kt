/*
 * Serializable data class whose two string fields are encoded along with it.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
data class MaFlagScreen (
    val isMaFlagEasyOrHard: String,
    val  randomOrNewMaFlag: String
)
