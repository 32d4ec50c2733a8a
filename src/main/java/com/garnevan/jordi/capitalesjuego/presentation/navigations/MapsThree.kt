/*
 * Declares a property-less serializable singleton; its serialized form carries only its type.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object MapsThree
