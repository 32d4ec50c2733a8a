/*
 * Serializable singleton with no fields, so it encodes without any arguments.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object Initial //without arg
