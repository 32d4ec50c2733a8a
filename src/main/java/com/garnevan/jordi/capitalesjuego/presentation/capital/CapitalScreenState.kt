/*
 * Holds the Compose-observable state of the capital screen in a ViewModel that has no methods. It
 * covers the correct answer and option lists, the four buttons' texts and drawable ids, score
 * counters and mode strings. Every property is Compose snapshot state, so a composable that reads
 * one recomposes when any caller assigns it. Because the values live in a ViewModel, they are kept
 * across configuration changes.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.AllModel

class CapitalScreenState : ViewModel() {

    //data vals
    var correctCapModel by mutableStateOf<AllModel?>(null)
    var correctCapText by mutableStateOf("")
    var correctCapFlag by mutableStateOf("")
    /**
     * Stays null until a caller assigns a list.
     */
    var wrongOptionsListCap by mutableStateOf<ArrayList<AllModel>?>(null)
    /**
     * Because this is a HashSet, adding an AllModel equal to one already inside leaves the size
     * unchanged, and iteration order is not insertion order.
     */
    var mixOptionsCap by mutableStateOf(HashSet<AllModel>())
    var optionsCap by mutableStateOf(arrayListOf<AllModel>())
    //values buttons
    var button1Cap by mutableStateOf("")
    var button2Cap by mutableStateOf("")
    var button3Cap by mutableStateOf("")
    var button4Cap by mutableStateOf("")
    var questionTextCap by mutableStateOf("")
    //values buttons (images)
    var questionImageCap by mutableIntStateOf(R.drawable.a_blancos)
    var button1ImageCap by mutableIntStateOf(R.drawable.a_blancos)
    var button2ImageCap by mutableIntStateOf(R.drawable.a_blancos)
    var button3ImageCap by mutableIntStateOf(R.drawable.a_blancos)
    var button4ImageCap by mutableIntStateOf(R.drawable.a_blancos)
    //values counters
    var correctHitsCap by mutableIntStateOf(0)
    var counterHitsCap by mutableIntStateOf(0)
    var counterHitsHardCap by mutableIntStateOf(0)
    var wrongHitsCap by mutableIntStateOf(0)
    var counterErrorsCap by mutableIntStateOf(0)
    var counterErrorsHardCap by mutableIntStateOf(0)
    var counterQuestionsCap by mutableIntStateOf(0)
    var questionHitsCap by mutableIntStateOf(0)
    var counterQuestionsHardCap by mutableIntStateOf(0)
    /**
     * Starts true, while the counters above start at zero and the strings below start empty.
     */
    var isFirstHitCap by mutableStateOf(true)
    var namePlayerCap by mutableStateOf("")
    var wrongCap by mutableIntStateOf(0)
    var correctCap by mutableIntStateOf(0)
    var isEasyOrHardCap by mutableStateOf("")
    var isRandomOrNewCap by mutableStateOf("")
    var isCapEasy by mutableStateOf("")
    var isCapHard by mutableStateOf("")
    var maps_countries_random_cap by mutableStateOf("")
    var maps_countries_new_cap by mutableStateOf("")
    var maps_countries_saved_cap by mutableStateOf("")

}
