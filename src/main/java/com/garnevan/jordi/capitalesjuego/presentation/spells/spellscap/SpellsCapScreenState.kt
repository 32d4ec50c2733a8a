package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.MapsModel

/**
 * Screen state is kept in a ViewModel so it outlives configuration changes. Each property wraps a
 * private Compose state, so a composable that reads it recomposes when it is set. Setters do no
 * range or consistency checks, and counters accept any value, including negative ones. Nothing in
 * this class resets any value, and the current model starts as null.
 */
class SpellsCapScreenState: ViewModel() {

    /**
     * Plain field, not Compose state, so writing it never triggers recomposition. The UI only
     * shows a new value when something else recomposes.
     */
    var counterRedsSpellCap = 0

    // Question
    private val correctSpellCapModelState = mutableStateOf<MapsModel?>(null)
    private val correctSpellCapTextState = mutableStateOf("")
    private val correctSpellCapFlagState = mutableStateOf("")
    private val questionTextSpellCapState = mutableStateOf("")
    /**
     * Holds a drawable resource ID, and this default is shown until a question sets its own image.
     */
    private val questionImageSpellCapState = mutableIntStateOf(R.drawable.a_blancos)
    /**
     * Int counters use mutableIntStateOf so reads and writes avoid boxing, and all of them start
     * at 0.
     */
    private val correctHitsSpellCapState = mutableIntStateOf(0)
    private val counterHitsSpellCapState = mutableIntStateOf(0)
    private val counterHitsHardSpellCapState = mutableIntStateOf(0)
    private val wrongHitsSpellCapState = mutableIntStateOf(0)
    private val counterErrorsSpellCapState = mutableIntStateOf(0)
    private val counterErrorsHardSpellCapState = mutableIntStateOf(0)
    private val counterQuestionsSpellCapState = mutableIntStateOf(0)
    private val questionHitsSpellCapState = mutableIntStateOf(0)
    private val counterQuestionsHardSpellCapState = mutableIntStateOf(0)
    /**
     * Starts true, unlike the sound and white-letter flags, which start false. It changes only
     * through its setter.
     */
    private val isFirstHitSpellCapState = mutableStateOf(true)

    // Summary
    private val namePlayerSpellCapState = mutableStateOf("")
    private val wrongSpellCapState = mutableIntStateOf(0)
    private val correctSpellCapState = mutableIntStateOf(0)
    /**
     * These selection strings start empty and accept any text. Checking them against expected
     * values is left to callers.
     */
    private val isEasyOrHardSpellCapState = mutableStateOf("")
    private val isRandomOrNewSpellCapState = mutableStateOf("")
    private val isSpellCapEasyState = mutableStateOf("")
    private val isSpellCapHardState = mutableStateOf("")
    private val maps_countries_random_SpellCapState = mutableStateOf("")
    private val maps_countries_new_SpellCapState  = mutableStateOf("")
    private val maps_countries_saved_SpellCapState  = mutableStateOf("")

    // Utils
    private val isClickableAllLettersSpellCapState = mutableStateOf(true)
    /**
     * Setting a sound flag to true is only a state change. This class plays nothing and never
     * clears the flag afterwards.
     */
    private val soundCorrectSpellCapState = mutableStateOf(false)
    private val soundWrongSpellCapState = mutableStateOf(false)
    private val seeAllLettersWhiteSpellCapState = mutableStateOf(false)

    // Question

    var correctSpellCapModel : MapsModel?
        get() = correctSpellCapModelState.value
        set(value) {
            // Actualiza correctSpellCapModelState con el nuevo valor
            correctSpellCapModelState.value = value
        }

    var correctSpellCapText : String
        get() = correctSpellCapTextState.value
        set(value) {
            // Actualiza correctSpellCapTextState con el nuevo valor
            correctSpellCapTextState.value = value
        }

    var correctSpellCapFlag : String
        get() = correctSpellCapFlagState.value
        set(value) {
            // Actualiza correctSpellCapFlagState con el nuevo valor
            correctSpellCapFlagState.value = value
        }

    var questionTextSpellCap : String
        get() = questionTextSpellCapState.value
        set(value) {
            // Actualiza questionTextSpellCapState con el nuevo valor
            questionTextSpellCapState.value = value
        }


    /**
     * Must be a drawable resource ID rather than an index, because its default is one.
     */
    var questionImageSpellCap : Int
        get() = questionImageSpellCapState.intValue
        set(value) {
            // Actualiza questionImageSpellCapState con el nuevo valor
            questionImageSpellCapState.intValue = value
        }

    /**
     * correctHits, counterHits and questionHits are independent states, and no relation between
     * them is enforced here.
     */
    var correctHitsSpellCap : Int
        get() = correctHitsSpellCapState.intValue
        set(value) {
            // Actualiza correctHitsSpellCapState con el nuevo valor
            correctHitsSpellCapState.intValue = value
        }

    var counterHitsSpellCap : Int
        get() = counterHitsSpellCapState.intValue
        set(value) {
            // Actualiza counterHitsSpellCapState con el nuevo valor
            counterHitsSpellCapState.intValue = value
        }

    /**
     * The Hard variants are separate counters, and nothing here keeps them in step with the plain
     * ones. Updating one leaves the other unchanged.
     */
    var counterHitsHardSpellCap : Int
        get() = counterHitsHardSpellCapState.intValue
        set(value) {
            // Actualiza counterHitsHardSpellCapState con el nuevo valor
            counterHitsHardSpellCapState.intValue = value
        }

    var wrongHitsSpellCap : Int
        get() = wrongHitsSpellCapState.intValue
        set(value) {
            // Actualiza wrongHitsSpellCapState con el nuevo valor
            wrongHitsSpellCapState.intValue = value
        }

    var counterErrorsSpellCap : Int
        get() = counterErrorsSpellCapState.intValue
        set(value) {
            // Actualiza counterErrorsSpellCapState con el nuevo valor
            counterErrorsSpellCapState.intValue = value
        }

    var counterErrorsHardSpellCap : Int
        get() = counterErrorsHardSpellCapState.intValue
        set(value) {
            // Actualiza counterErrorsHardSpellCapState con el nuevo valor
            counterErrorsHardSpellCapState.intValue = value
        }

    var counterQuestionsSpellCap : Int
        get() = counterQuestionsSpellCapState.intValue
        set(value) {
            // Actualiza counterQuestionsSpellCapState con el nuevo valor
            counterQuestionsSpellCapState.intValue = value
        }

    var questionHitsSpellCap : Int
        get() = questionHitsSpellCapState.intValue
        set(value) {
            // Actualiza questionHitsSpellCapState con el nuevo valor
            questionHitsSpellCapState.intValue = value
        }

    var counterQuestionsHardSpellCap : Int
        get() = counterQuestionsHardSpellCapState.intValue
        set(value) {
            // Actualiza counterQuestionsHardSpellCapState con el nuevo valor
            counterQuestionsHardSpellCapState.intValue = value
        }

    var isFirstHitSpellCap : Boolean
        get() = isFirstHitSpellCapState.value
        set(value) {
            // Actualiza isFirstHitSpellCapState con el nuevo valor
            isFirstHitSpellCapState.value = value
        }

    // Summary
    var namePlayerSpellCap : String
        get() = namePlayerSpellCapState.value
        set(value) {
            // Actualiza namePlayerSpellCapState con el nuevo valor
            namePlayerSpellCapState.value = value
        }

    /**
     * Summary counts are separate from the question counters above, and copying values across is
     * up to callers.
     */
    var wrongSpellCap : Int
        get() = wrongSpellCapState.intValue
        set(value) {
            // Actualiza wrongSpellCapState con el nuevo valor
            wrongSpellCapState.intValue = value
        }

    var correctSpellCap : Int
        get() = correctSpellCapState.intValue
        set(value) {
            // Actualiza correctSpellCapState con el nuevo valor
            correctSpellCapState.intValue = value
        }

    var isEasyOrHardSpellCap : String
        get() = isEasyOrHardSpellCapState.value
        set(value) {
            // Actualiza isEasyOrHardSpellCapState con el nuevo valor
            isEasyOrHardSpellCapState.value = value
        }

    var isRandomOrNewSpellCap : String
        get() = isRandomOrNewSpellCapState.value
        set(value) {
            // Actualiza isRandomOrNewSpellCapState con el nuevo valor
            isRandomOrNewSpellCapState.value = value
        }

    var isSpellCapEasy : String
        get() = isSpellCapEasyState.value
        set(value) {
            // Actualiza isSpellCapEasyState con el nuevo valor
            isSpellCapEasyState.value = value
        }

    var isSpellCapHard : String
        get() = isSpellCapHardState.value
        set(value) {
            // Actualiza isSpellCapHardState con el nuevo valor
            isSpellCapHardState.value = value
        }

    /**
     * Random, new and saved are three independent strings, so setting one does not clear the
     * others.
     */
    var maps_countries_random_SpellCap : String
        get() = maps_countries_random_SpellCapState.value
        set(value) {
            // Actualiza maps_countries_random_SpellCapState con el nuevo valor
            maps_countries_random_SpellCapState.value = value
        }

    var maps_countries_new_SpellCap : String
        get() = maps_countries_new_SpellCapState.value
        set(value) {
            // Actualiza maps_countries_new_SpellCapState con el nuevo valor
            maps_countries_new_SpellCapState.value = value
        }

    var maps_countries_saved_SpellCap : String
        get() = maps_countries_saved_SpellCapState.value
        set(value) {
            // Actualiza maps_countries_saved_SpellCapState con el nuevo valor
            maps_countries_saved_SpellCapState.value = value
        }

    // Utils
    var isClickableAllLettersSpellCap : Boolean
        get() = isClickableAllLettersSpellCapState.value
        set(value) {
            // Actualiza isClickableAllLettersSpellCapState con el nuevo valor
            isClickableAllLettersSpellCapState.value = value
        }

    var soundCorrectSpellCap : Boolean
        get() = soundCorrectSpellCapState.value
        set(value) {
            // Actualiza soundCorrectSpellCapState con el nuevo valor
            soundCorrectSpellCapState.value = value
        }

    var soundWrongSpellCap : Boolean
        get() = soundWrongSpellCapState.value
        set(value) {
            // Actualiza soundWrongSpellCapState con el nuevo valor
            soundWrongSpellCapState.value = value
        }

    var seeAllLettersWhiteSpellCap : Boolean
        get() = seeAllLettersWhiteSpellCapState.value
        set(value) {
            // Actualiza seeAllLettersWhiteSpellCapState con el nuevo valor
            seeAllLettersWhiteSpellCapState.value = value
        }
}
