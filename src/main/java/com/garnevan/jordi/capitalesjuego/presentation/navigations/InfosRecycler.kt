/*
 * Serializable singleton object with no properties, so it encodes with no fields.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object InfosRecycler
