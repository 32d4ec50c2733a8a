/*
 * Holds Compose UI state for the flag menu: record labels starting at "Record: 0", whether the
 * saved-question buttons are visible, and difficulty and map strings starting empty. Each property
 * is a mutableStateOf delegate, so assigning a value recomposes the composables that read it.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class FlagStateViewModel : ViewModel() {
    var textTwoRandomEasyFlag by mutableStateOf("Record: 0")
    var textTwoRandomHardFlag by mutableStateOf("Record: 0")
    var textTwoNewEasyFlag by mutableStateOf("Record: 0")
    var textTwoNewHardFlag by mutableStateOf("Record: 0")
    var isVisibleBtnSavedEasyFlag by mutableStateOf(false)
    var isVisibleBtnSavedHardFlag by mutableStateOf(false)
    var isFlagEasyOrHard by mutableStateOf("")
    var isFlagEasy by mutableStateOf("")
    var isFlagHard by mutableStateOf("")
    var maps_flag_random by mutableStateOf("")
    var maps_flag_new by mutableStateOf("")
    var maps_flag_saved by mutableStateOf("")
}
