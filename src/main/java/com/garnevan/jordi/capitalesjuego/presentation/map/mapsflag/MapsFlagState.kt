/*
 * Holds Compose state for the map-flag menu in both difficulty modes: record labels for random and
 * new play, whether each mode's saved button shows, and the string selections for mode and
 * question list. Because it is a ViewModel, these values outlive configuration changes.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class MapsFlagState : ViewModel() {


    // ----------------------  preguntas de Mapa ----------------------
    // ------------------ Modo Easy ------------------ //
    // Nivel TWO Easy
    var textTwoRandomEasyMapFlag by mutableStateOf(value = "Record: 0")
    var textTwoNewEasyMapFlag by mutableStateOf(value = "Record: 0")
    /**
     * Starts false, so the saved-questions button stays hidden until something sets it.
     */
    var isVisibleBtnSavedEasyMapFlag by mutableStateOf(value = false)

    // ------------------ Modo Hard ------------------ //
    // Nivel TWO Hard
    var textTwoRandomHardMapFlag by mutableStateOf(value = "Record: 0")
    var textTwoNewHardMapFlag by mutableStateOf(value = "Record: 0")
    var isVisibleBtnSavedHardMapFlag by mutableStateOf(value = false)

    // -- Buttons Estados -- //
    var isMapFlagEasyOrHard by mutableStateOf(value = "")
    var isMapFlagEasy by mutableStateOf(value = "")
    var isMapFlagHard by mutableStateOf(value = "")
    var maps_countries_random_map_flag by mutableStateOf(value = "")
    var maps_countries_new_map_flag by mutableStateOf(value = "")
    var maps_countries_saved_map_flag by mutableStateOf(value = "")
}
