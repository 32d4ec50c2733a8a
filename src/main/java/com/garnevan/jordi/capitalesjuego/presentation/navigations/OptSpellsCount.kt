/*
 * Declares a field-less serializable object; its one instance is shared everywhere.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object OptSpellsCount
