/*
 * Property-less serializable singleton, so any two references to it are equal.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object OptFlags
