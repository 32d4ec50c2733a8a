/*
 * Holds screen state as Compose snapshot state inside a ViewModel. Each private MutableState is
 * paired with a public var whose getter and setter go through .value, so composables that read the
 * var recompose whenever any caller assigns it. No logic links the fields to each other, and
 * callers may set them in any order.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class SpellsMapState: ViewModel() {

    /**
     * The four record texts start as the literal string "Record: 0". They are plain strings, so a
     * caller must format any new number into the text before assigning it.
     */
    private val textTwoRandomEasySMapStateState: MutableState<String> = mutableStateOf("Record: 0")
    var textTwoRandomEasySMapState: String
        get() = textTwoRandomEasySMapStateState.value
        set(value) { textTwoRandomEasySMapStateState.value = value }

    private val textTwoRandomHardSMapStateState: MutableState<String> = mutableStateOf("Record: 0")
    var textTwoRandomHardSMapState: String
        get() = textTwoRandomHardSMapStateState.value
        set(value) { textTwoRandomHardSMapStateState.value = value }

    private val textTwoNewEasySMapStateState: MutableState<String> = mutableStateOf("Record: 0")
    var textTwoNewEasySMapState: String
        get() = textTwoNewEasySMapStateState.value
        set(value) { textTwoNewEasySMapStateState.value = value }

    private val textTwoNewHardSMapStateState: MutableState<String> = mutableStateOf("Record: 0")
    var textTwoNewHardSMapState: String
        get() = textTwoNewHardSMapStateState.value
        set(value) { textTwoNewHardSMapStateState.value = value }

    /**
     * Both visibility flags start false. The buttons they control stay hidden until a caller sets
     * them to true.
     */
    private val isVisibleBtnSavedEasySMapStateState: MutableState<Boolean> = mutableStateOf(false)
    var isVisibleBtnSavedEasySMapState: Boolean
        get() = isVisibleBtnSavedEasySMapStateState.value
        set(value) { isVisibleBtnSavedEasySMapStateState.value = value }

    private val isVisibleBtnSavedHardSMapStateState: MutableState<Boolean> = mutableStateOf(false)
    var isVisibleBtnSavedHardSMapState: Boolean
        get() = isVisibleBtnSavedHardSMapStateState.value
        set(value) { isVisibleBtnSavedHardSMapStateState.value = value }

    /**
     * These three selectors start as an empty string, and nothing here restricts which strings may
     * be stored in them.
     */
    private val isSMapStateEasyOrHardState: MutableState<String> = mutableStateOf("")
    var isSMapStateEasyOrHard: String
        get() = isSMapStateEasyOrHardState.value
        set(value) { isSMapStateEasyOrHardState.value = value }

    private val isSMapStateEasyState: MutableState<String> = mutableStateOf("")
    var isSMapStateEasy: String
        get() = isSMapStateEasyState.value
        set(value) { isSMapStateEasyState.value = value }

    private val isSMapStateHardState: MutableState<String> = mutableStateOf("")
    var isSMapStateHard: String
        get() = isSMapStateHardState.value
        set(value) { isSMapStateHardState.value = value }

    /**
     * The spell_countries fields also start empty. Like every field here, reading one inside a
     * composable subscribes it to the next write.
     */
    private val spell_countries_random_SMapStateState: MutableState<String> = mutableStateOf("")
    var spell_countries_random_SMapState: String
        get() = spell_countries_random_SMapStateState.value
        set(value) { spell_countries_random_SMapStateState.value = value }

    private val spell_countries_new_SMapStateState: MutableState<String> = mutableStateOf("")
    var spell_countries_new_SMapState: String
        get() = spell_countries_new_SMapStateState.value
        set(value) { spell_countries_new_SMapStateState.value = value }

    private val spell_countries_saved_SMapStateState: MutableState<String> = mutableStateOf("")
    var spell_countries_saved_SMapState: String
        get() = spell_countries_saved_SMapStateState.value
        set(value) { spell_countries_saved_SMapStateState.value = value }

}
