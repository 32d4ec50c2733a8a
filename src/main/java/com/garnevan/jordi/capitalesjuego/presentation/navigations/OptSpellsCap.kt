/*
 * Serializable singleton with no properties, so it serializes without any field values.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object OptSpellsCap
