/*
 * Holds the country screen's state as Compose snapshot state inside a ViewModel, so the values
 * survive configuration changes and any composable that reads a property recomposes when that
 * property is reassigned. The class has no logic of its own. Other code writes the country data,
 * options, button labels and images, scores and mode strings straight into these properties. Int
 * counters use mutableIntStateOf, which stores them without boxing.
 */
package com.garnevan.jordi.capitalesjuego.presentation.country

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.AllModel

class CountryScreenState : ViewModel() {
    // Datos del país
    var correctCountModel by mutableStateOf<AllModel?>(null)
    /**
     * Empty strings stand for text that has not been set yet, so composables show blanks until it
     * is assigned.
     */
    var correctCountText by mutableStateOf("")
    var correctCountFlag by mutableStateOf("")

    // Listas
    var wrongOptionsListCount by mutableStateOf<ArrayList<AllModel>?>(null)
    /**
     * Mutating this HashSet or the list below in place does not notify Compose. Only assigning a
     * new collection to the property triggers recomposition.
     */
    var mixOptionsCount by mutableStateOf(hashSetOf<AllModel>())
    var optionsCount by mutableStateOf(arrayListOf<AllModel>())

    // Botones y UI
    var button1Count by mutableStateOf("")
    var button2Count by mutableStateOf("")
    var button3Count by mutableStateOf("")
    var button4Count by mutableStateOf("")
    var questionTextCount by mutableStateOf("")
    /**
     * Every image id starts as the a_blancos drawable until code assigns another resource id.
     */
    var questionImageCount by mutableIntStateOf(R.drawable.a_blancos)
    var button1ImageCount by mutableIntStateOf(R.drawable.a_blancos)
    var button2ImageCount by mutableIntStateOf(R.drawable.a_blancos)
    var button3ImageCount by mutableIntStateOf(R.drawable.a_blancos)
    var button4ImageCount by mutableIntStateOf(R.drawable.a_blancos)


    // Puntuación
    var correctHitsCount by mutableIntStateOf(0)
    var counterHitsCount by mutableIntStateOf(0)
    var counterHitsHardCount by mutableIntStateOf(0)
    var wrongHitsCount by mutableIntStateOf(0)
    var counterErrorsCount by mutableIntStateOf(0)
    var counterErrorsHardCount by mutableIntStateOf(0)
    var counterQuestionsCount by mutableIntStateOf(0)
    var questionHitsCount by mutableIntStateOf(0)
    var counterQuestionsHardCount by mutableIntStateOf(0)
    var isFirstHitCount by mutableStateOf(true)

    // Jugador y configuración
    var namePlayerCount by mutableStateOf("")
    var wrongCount by mutableIntStateOf(0)
    var correctCount by mutableIntStateOf(0)
    // Modos de juego
    var isEasyOrHardCount by mutableStateOf("")
    var isRandomOrNewCount by mutableStateOf("")
    var isCountEasy by mutableStateOf("")
    var isCountHard by mutableStateOf("")
    var maps_countries_random_count by mutableStateOf("")
    var maps_countries_new_count by mutableStateOf("")
    var maps_countries_saved_count by mutableStateOf("")

}
