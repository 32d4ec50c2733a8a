/*
 * Declares a serializable object with no state; it always encodes the same way.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object OptionsSettings
