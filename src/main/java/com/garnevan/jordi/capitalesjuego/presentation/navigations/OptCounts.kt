/*
 * Declares a stateless serializable object; encoding it carries no data beyond its type.
 */
package com.garnevan.jordi.capitalesjuego.presentation.navigations

import kotlinx.serialization.Serializable

@Serializable
object OptCounts
