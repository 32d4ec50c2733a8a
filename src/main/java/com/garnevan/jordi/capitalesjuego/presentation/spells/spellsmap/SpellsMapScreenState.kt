/*
 * Holds the observable state of the spell-map game screen as a ViewModel with no logic of its own,
 * so the values outlive recomposition and configuration changes. Nearly every field is Compose
 * snapshot state, so any composable that reads one is redrawn when another part of the screen
 * writes it.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.MapsModel

class SpellsMapScreenState : ViewModel() {

    /**
     * This is a plain Int, not snapshot state, so changing it does not by itself cause
     * recomposition, unlike the other fields.
     */
    var counterRedsSpellMap = 0
    /**
     * Stays null until a question is chosen, so readers must handle the null case.
     */
    var correctSpellMapModel: MapsModel? by mutableStateOf(null)
    var correctSpellMapText by mutableStateOf("")
    var correctSpellMapFlag by mutableStateOf("")
    var questionTextSpellMap by mutableStateOf("")
    /**
     * Holds a drawable resource id and starts at R.drawable.a_blancos until a question image is
     * assigned.
     */
    var questionImageSpellMap by mutableIntStateOf(R.drawable.a_blancos)
    var correctHitsSpellMap by mutableIntStateOf(0)
    var counterHitsSpellMap by mutableIntStateOf(0)
    var counterHitsHardSpellMap by mutableIntStateOf(0)
    var wrongHitsSpellMap by mutableIntStateOf(0)
    var counterErrorsSpellMap by mutableIntStateOf(0)
    var counterErrorsHardSpellMap by mutableIntStateOf(0)
    var counterQuestionsSpellMap by mutableIntStateOf(0)
    var questionHitsSpellMap by mutableIntStateOf(0)
    var counterQuestionsHardSpellMap by mutableIntStateOf(0)
    var isFirstHitSpellMap by mutableStateOf(true)
    var namePlayerSpellMap by mutableStateOf("")
    var wrongSpellMap by mutableIntStateOf(0)
    var correctSpellMap by mutableIntStateOf(0)
    var isEasyOrHardSpellMap by mutableStateOf("")
    var isRandomOrNewSpellMap by mutableStateOf ("")
    var isSpellMapEasy by mutableStateOf ("")
    var isSpellMapHard by mutableStateOf ("")
    var maps_countries_random_SpellMap by mutableStateOf ("")
    var maps_countries_new_SpellMap by mutableStateOf ("")
    var maps_countries_saved_SpellMap by mutableStateOf ("")
    var isClickableAllLettersSpellMap by mutableStateOf (true)
    var soundCorrectSpellMap by mutableStateOf(false)
    var soundWrongSpellMap by mutableStateOf(false)
    var seeAllLettersWhiteSpellMap by mutableStateOf(false)

}
