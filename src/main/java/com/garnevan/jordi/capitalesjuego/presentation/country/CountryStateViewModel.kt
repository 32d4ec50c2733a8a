/*
 * Each property is Compose snapshot state backed by mutableStateOf, so composables that read it
 * recompose when it is assigned. As a ViewModel, the state survives configuration changes.
 */
package com.garnevan.jordi.capitalesjuego.presentation.country

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/**
 * ViewModel que almacena el estado compartido (textos, visibilidad y flags) para CountryScreen.
 */
class CountryStateViewModel : ViewModel() {
    /**
     * The four record texts each start at "Record: 0". The saved-button flags start hidden, and
     * the remaining strings start empty.
     */
    var textTwoRandomEasyCount by mutableStateOf("Record: 0")
    var textTwoRandomHardCount by mutableStateOf("Record: 0")
    var textTwoNewEasyCount by mutableStateOf("Record: 0")
    var textTwoNewHardCount by mutableStateOf("Record: 0")
    var isVisibleBtnSavedEasyCount by mutableStateOf(false)
    var isVisibleBtnSavedHardCount by mutableStateOf(false)
    var isCountEasyOrHard by mutableStateOf("")
    var isCountEasy by mutableStateOf("")
    var isCountHard by mutableStateOf("")
    var maps_count_random by mutableStateOf("")
    var maps_count_new by mutableStateOf("")
    var maps_count_saved by mutableStateOf("")


}
