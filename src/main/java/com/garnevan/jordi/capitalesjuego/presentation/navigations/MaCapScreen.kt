/*
 * Serializable data class whose two string fields are encoded along with it.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
data class MaCapScreen (
    val isMaCapEasyOrHard: String,
    val randomOrNewMaCap: String
)
