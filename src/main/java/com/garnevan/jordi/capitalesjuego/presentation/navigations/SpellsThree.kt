/*
 * Declares a kotlinx-serializable singleton object that has no fields, so it carries no data.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object SpellsThree
