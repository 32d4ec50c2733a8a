/*
 * Stateless serializable singleton; encoding and decoding it needs no arguments at all.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object OptMapsCount
