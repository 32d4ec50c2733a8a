/*
 * Bundles the chosen app theme with one sound-effects on/off flag for each of five game modes.
 */
package com.garnevan.jordi.capitalesjuego.presentation.settings

data class UserPreferences(
    val theme: AppsThemes,
    val isSfxEnabledCapitals: Boolean,
    val isSfxEnabledCountries: Boolean,
    val isSfxEnabledFlags: Boolean,
    val isSfxEnabledMaps: Boolean,
    val isSfxEnabledSpell: Boolean
) {

}
