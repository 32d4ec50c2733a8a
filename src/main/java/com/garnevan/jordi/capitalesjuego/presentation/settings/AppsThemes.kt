package com.garnevan.jordi.capitalesjuego.presentation.settings

/**
 * The two themes the settings screen offers: Claro (light) and Oscuro (dark).
 */
enum class AppsThemes {
    Claro,
    Oscuro
}
