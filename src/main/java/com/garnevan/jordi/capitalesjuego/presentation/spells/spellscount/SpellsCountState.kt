/*
 * Holds Compose-observable state for a spells count screen. It covers record labels for the random
 * and new modes at easy and hard levels, visibility flags for the saved-game buttons, and string
 * mode markers. Because it is a ViewModel, the values survive configuration changes.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class SpellsCountState: ViewModel() {

    /**
     * Each record label starts as "Record: 0" until it is overwritten, and writing through these
     * delegates recomposes any composable that reads them.
     */
    var textTwoRandomEasySCountState by mutableStateOf("Record: 0")
    var textTwoRandomHardSCountState by mutableStateOf("Record: 0")
    var textTwoNewEasySCountState by mutableStateOf("Record: 0")
    var textTwoNewHardSCountState by mutableStateOf("Record: 0")
    /**
     * Both saved-button flags start hidden.
     */
    var isVisibleBtnSavedEasySCountState by mutableStateOf(false)
    var isVisibleBtnSavedHardSCountState by mutableStateOf(false)
    /**
     * These mode markers start empty, so code that reads them must handle the blank case.
     */
    var isSCountStateEasyOrHard by mutableStateOf("")

    var isSCountStateEasy by mutableStateOf("")
    var isSCountStateHard by mutableStateOf("")

    var spell_countries_random_SCountState by mutableStateOf("")
    var spell_countries_new_SCountState by mutableStateOf("")
    var spell_countries_saved_SCountState by mutableStateOf("")

}
