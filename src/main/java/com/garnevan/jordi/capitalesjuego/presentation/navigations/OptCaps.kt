/*
 * Serializable singleton with no fields, so every encoded instance is the same value.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object OptCaps
