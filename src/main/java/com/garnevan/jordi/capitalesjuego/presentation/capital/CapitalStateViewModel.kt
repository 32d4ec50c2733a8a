/*
 * Holds the capitals screen's UI state as Compose snapshot state: record texts for each mode and
 * difficulty, whether the saved-game buttons show, and several string selections. Any composable
 * reading these properties recomposes when they are assigned, for example by DataSavedBtnCapital's
 * loaders.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class CapitalStateViewModel : ViewModel() {

    /**
     * These defaults show until a loader overwrites them, and loaded texts use a different shape,
     * such as "Record:  5/197  12".
     */
    var textTwoRandomEasyCap by mutableStateOf("Record: 0")
    var textTwoRandomHardCap by mutableStateOf("Record: 0")
    var textTwoNewEasyCap by mutableStateOf("Record: 0")
    var textTwoNewHardCap by mutableStateOf("Record: 0")

    var isVisibleBtnSavedEasyCap by mutableStateOf(false)
    var isVisibleBtnSavedHardCap by mutableStateOf(false)

    var isCapEasyOrHard by mutableStateOf("")
    var isCapEasy by mutableStateOf("")
    var isCapHard by mutableStateOf("")

    var maps_countries_random by mutableStateOf("")
    var maps_countries_new by mutableStateOf("")
    var maps_countries_saved by mutableStateOf("")

}
