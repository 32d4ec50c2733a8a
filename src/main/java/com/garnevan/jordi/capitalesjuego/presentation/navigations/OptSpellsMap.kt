/*
 * Property-less serializable singleton, so its serialized form holds no field values.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object OptSpellsMap
