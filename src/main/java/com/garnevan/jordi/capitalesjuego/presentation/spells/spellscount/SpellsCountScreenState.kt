/*
 * Keeps the spell-count screen's values as Compose snapshot state inside a ViewModel, so they
 * outlive configuration changes and composables that read them recompose when they change. The
 * class has no methods: every field is read and written directly by its callers.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.MapsModel

class SpellsCountScreenState : ViewModel() {

    /**
     * Stays null until a question is assigned, so readers must handle the empty case.
     */
    var correctSpellCountModel by mutableStateOf<MapsModel?>(null)
    var correctSpellCountText by mutableStateOf("")
    var correctSpellCountFlag by mutableStateOf("")
    var questionTextSpellCount by mutableStateOf("")
    /**
     * Holds a drawable resource id as a primitive Int and starts on a real drawable, so an image
     * is available before the first question is set.
     */
    var questionImageSpellCount by mutableIntStateOf(R.drawable.a_blancos)
    var correctHitsSpellCount by mutableIntStateOf(0)
    var counterHitsSpellCount by mutableIntStateOf(0)
    var counterHitsHardSpellCount by mutableIntStateOf(0)
    var wrongHitsSpellCount by mutableIntStateOf(0)
    var counterErrorsSpellCount by mutableIntStateOf(0)
    var counterErrorsHardSpellCount by mutableIntStateOf(0)
    var counterQuestionsSpellCount by mutableIntStateOf(0)
    var questionHitsSpellCount by mutableIntStateOf(0)
    var counterQuestionsHardSpellCount by mutableIntStateOf(0)
    var isFirstHitSpellCount by mutableStateOf(true)
    var namePlayerSpellCount by mutableStateOf("")
    var wrongSpellCount by mutableIntStateOf(0)
    var correctSpellCount by mutableIntStateOf(0)
    /**
     * The mode and list-source choices are kept as plain strings that start empty, not as booleans
     * or enums.
     */
    var isEasyOrHardSpellCount by mutableStateOf("")
    var isRandomOrNewSpellCount by mutableStateOf("")
    var isSpellCountEasy by mutableStateOf("")
    var isSpellCountHard by mutableStateOf("")
    var maps_countries_random_SpellCount by mutableStateOf("")
    var maps_countries_new_SpellCount by mutableStateOf("")
    var maps_countries_saved_SpellCount by mutableStateOf("")
    /**
     * Starts true, so the letters accept clicks from the start.
     */
    var isClickableAllLetters by mutableStateOf(true)
    var soundCorrectSpellCount by mutableStateOf(false)
    var soundWrongSpellCount by mutableStateOf(false)

    /**
     * This is a plain Int, not snapshot state, so changing it never triggers recomposition.
     */
    var counterRedsSpellCount: Int = 0

    var seeAllLettersWhite by mutableStateOf(false)


}
