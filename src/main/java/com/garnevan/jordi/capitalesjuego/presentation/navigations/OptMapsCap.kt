/*
 * Declares a serializable object without fields; it has exactly one instance and no state.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object OptMapsCap
