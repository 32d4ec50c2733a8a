/*
 * Holds the state of a quiz screen as a ViewModel, so it outlives configuration changes while
 * composables read and write its fields directly. Each property is Compose snapshot state, so
 * assigning a value recomposes readers; with no methods here, callers keep related fields
 * consistent.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.MapsModel

class MapCapScreenState : ViewModel() {
    /**
     * Null until a caller sets it, so readers must handle null before the first question is built.
     */
    var correctMCapGSModel by mutableStateOf<MapsModel?>(null)
    var correctMCapGSText by mutableStateOf("")
    var correctMCapGSFlag by mutableStateOf("")
    /**
     * Replacing any of these three collections notifies readers, but adding to or removing from
     * the held instance does not, since the state tracks only the reference; assign a new
     * collection to refresh the screen.
     */
    var wrongOptionsListMCapGS by mutableStateOf<ArrayList<MapsModel>?>(null)
    var mixOptionsMCapGS by mutableStateOf<HashSet<MapsModel>>(hashSetOf())
    var optionsMCapGS by mutableStateOf<ArrayList<MapsModel>>(arrayListOf())
    var button1MCapGS by mutableStateOf("")
    var button2MCapGS by mutableStateOf("")
    var button3MCapGS by mutableStateOf("")
    var button4MCapGS by mutableStateOf("")
    var questionTextMCapGS by mutableStateOf("")
    /**
     * Image fields hold drawable resource ids and share one starting drawable until a caller
     * assigns another.
     */
    var questionImageMCapGS by mutableIntStateOf(R.drawable.a_blancos)
    var button1ImageMCapGS by mutableIntStateOf(R.drawable.a_blancos)
    var button2ImageMCapGS by mutableIntStateOf(R.drawable.a_blancos)
    var button3ImageMCapGS by mutableIntStateOf(R.drawable.a_blancos)
    var button4ImageMCapGS by mutableIntStateOf(R.drawable.a_blancos)
    var correctHitsMCapGS by mutableIntStateOf(0)
    var counterHitsMCapGS by mutableIntStateOf(0)
    var counterHitsHardMCapGS by mutableIntStateOf(0)
    var wrongHitsMCapGS by mutableIntStateOf(0)
    var counterErrorsMCapGS by mutableIntStateOf(0)
    var counterErrorsHardMCapGS by mutableIntStateOf(0)
    var counterQuestionsMCapGS by mutableIntStateOf(0)
    var questionHitsMCapGS by mutableIntStateOf(0)
    var counterQuestionsHardMCapGS by mutableIntStateOf(0)
    var isFirstHitMCapGS by mutableStateOf(true)
    var namePlayerMCapGS by mutableStateOf("")
    var wrongMCapGS by mutableIntStateOf(0)
    var correctMCapGS by mutableIntStateOf(0)
    var isEasyOrHardMCapGS by mutableStateOf("")
    var isRandomOrNewMCapGS by mutableStateOf("")
    var isMCapGSEasy by mutableStateOf("")
    var isMCapGSHard by mutableStateOf("")
    var maps_countries_random_MCapGS by mutableStateOf("")
    var maps_countries_new_MCapGS by mutableStateOf("")
    var maps_countries_saved_MCapGS by mutableStateOf("")
}
