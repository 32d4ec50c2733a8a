/*
 * Holds Compose state for a maps-capitals menu: four record labels, two saved-button visibility
 * flags and several string fields. Each property is backed by mutableStateOf, so composables that
 * read it recompose whenever it is assigned.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class MapsCapState : ViewModel() {
    var textTwoRandomEasyMapCap by mutableStateOf("")
    var textTwoRandomHardMapCap by mutableStateOf("")

    var textTwoNewEasyMapCap by mutableStateOf("")
    var textTwoNewHardMapCap by mutableStateOf("")

    var isVisibleBtnSavedEasyMapCap by mutableStateOf(false)
    var isVisibleBtnSavedHardMapCap by mutableStateOf(false)

    var isMapCapEasyOrHard by mutableStateOf("")

    var isMapCapEasy by mutableStateOf("")
    var isMapCapHard by mutableStateOf("")

    var maps_countries_random_map_cap by mutableStateOf("")
    var maps_countries_new_map_cap by mutableStateOf("")
    var maps_countries_saved_map_cap by mutableStateOf("")

    init {
        //Para mostrar o eliminar los TextButtons de los recuerdos guardados y preferencias
        textTwoRandomEasyMapCap = "Record: 0"
        textTwoRandomHardMapCap = "Record: 0"

        textTwoNewEasyMapCap = "Record: 0"
        textTwoNewHardMapCap = "Record: 0"

        isVisibleBtnSavedEasyMapCap = false
        isVisibleBtnSavedHardMapCap = false
    }
}
