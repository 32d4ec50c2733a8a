package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.garnevan.jordi.capitalesjuego.data.MapsModel
import com.garnevan.jordi.capitalesjuego.presentation.settings.UserPreferences

// Small readers for observed state values and setters for integer state, used by the
// spells-count screen's composables.
private fun State<UserPreferences>.userPreferences(): UserPreferences = value
private fun State<Color>.backgroundColor(): Color = value
private fun State<Float>.sliderValue(): Float = value
/**
 * Stores the value as given with no range check, so callers must keep it a valid index.
 */
private fun MutableIntState.setPageIndex(value: Int) {
    intValue = value
}
private fun MutableIntState.setRoundIndex(value: Int) {
    intValue = value
}
/**
 * Returns the held list itself, not a copy; changing its contents in place does not write the
 * State, so observers are not notified.
 */
private fun State<ArrayList<MapsModel>>.mapsFirst(): ArrayList<MapsModel> = value
private fun State<ArrayList<MapsModel>>.mapsSecond(): ArrayList<MapsModel> = value
private fun State<ArrayList<MapsModel>>.mapsThird(): ArrayList<MapsModel> = value
private fun State<ArrayList<MapsModel>>.mapsFourth(): ArrayList<MapsModel> = value
private fun State<ArrayList<MapsModel>>.mapsFifth(): ArrayList<MapsModel> = value
