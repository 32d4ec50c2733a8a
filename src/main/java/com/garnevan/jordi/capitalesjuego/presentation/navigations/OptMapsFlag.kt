/*
 * Declares a serializable object holding no data, only a single shared instance.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object OptMapsFlag
