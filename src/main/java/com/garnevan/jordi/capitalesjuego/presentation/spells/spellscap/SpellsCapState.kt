/*
 * Holds observable Compose state for a spells selection screen: four record labels that start as
 * "Record: 0", two visibility flags that start false, and six strings that start empty. Each
 * property is backed by mutableStateOf, so assigning it makes any composable that reads it
 * recompose.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class SpellsCapState : ViewModel() {

    //------------- Variables to SPELLS CAP SELECTION -------------
    var textTwoRandomEasySCapState by mutableStateOf("Record: 0")

    var textTwoRandomHardSCapState by mutableStateOf("Record: 0")

    var textTwoNewEasySCapState by mutableStateOf("Record: 0")

    var textTwoNewHardSCapState by mutableStateOf("Record: 0")

    /**
     * Both flags start false, so the buttons they control stay hidden until code sets them to
     * true.
     */
    var isVisibleBtnSavedEasySCapState by mutableStateOf(false)

    var isVisibleBtnSavedHardSCapState by mutableStateOf(false)

    /**
     * These strings start empty and mean nothing until other code assigns them.
     */
    var isSCapStateEasyOrHard by mutableStateOf("")

    var isSCapStateEasy by mutableStateOf("")

    var isSCapStateHard by mutableStateOf("")

    var spell_countries_random_SCapState by mutableStateOf("")

    var spell_countries_new_SCapState by mutableStateOf("")

    var spell_countries_saved_SCapState by mutableStateOf("")

}
