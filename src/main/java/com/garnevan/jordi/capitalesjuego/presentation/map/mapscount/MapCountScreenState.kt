/*
 * Holds the observable state of a quiz screen in a ViewModel, so it outlives configuration
 * changes. The state covers the correct answer, the wrong and mixed options, four button labels
 * and images, the question text and image, the hit, error and question counters, the player name
 * and the mode strings. There are no methods: other code writes these properties and composables
 * read them. Each property is backed by Compose snapshot state, so assigning a new value
 * recomposes its readers.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.MapsModel

class MapCountScreenState : ViewModel() {


    /**
     * Null until a correct answer is set, so readers must handle the null case.
     */
    var correctMCountGSModel: MapsModel? by mutableStateOf(null)


    var correctMCountGSText by mutableStateOf("")
    var correctMCountGSFlag by mutableStateOf("")
    var wrongOptionsListMCountGS: ArrayList<MapsModel>? by mutableStateOf(null)
    /**
     * Only reassignment notifies readers. Adding to this set or to the list below in place leaves
     * the screen stale, so assign a new collection instead.
     */
    var mixOptionsMCountGS by mutableStateOf(hashSetOf<MapsModel>())
    var optionsMCountGS by mutableStateOf(arrayListOf<MapsModel>())
    var button1MCountGS by mutableStateOf("")
    var button2MCountGS by mutableStateOf("")
    var button3MCountGS by mutableStateOf("")
    var button4MCountGS by mutableStateOf("")
    var questionTextMCountGS by mutableStateOf("")
    /**
     * Drawable resource ids held without boxing; they start at a_blancos until real images are
     * assigned.
     */
    var questionImageMCountGS by mutableIntStateOf(R.drawable.a_blancos)
    var button1ImageMCountGS by mutableIntStateOf(R.drawable.a_blancos)
    var button2ImageMCountGS by mutableIntStateOf(R.drawable.a_blancos)
    var button3ImageMCountGS by mutableIntStateOf(R.drawable.a_blancos)
    var button4ImageMCountGS by mutableIntStateOf(R.drawable.a_blancos)
    var correctHitsMCountGS by mutableIntStateOf(0)
    var counterHitsMCountGS by mutableIntStateOf(0)
    var counterHitsHardMCountGS by mutableIntStateOf(0)
    var wrongHitsMCountGS by mutableIntStateOf(0)
    var counterErrorsMCountGS by mutableIntStateOf(0)
    var counterErrorsHardMCountGS by mutableIntStateOf(0)
    var counterQuestionsMCountGS by mutableIntStateOf(0)
    var questionHitsMCountGS by mutableIntStateOf(0)
    var counterQuestionsHardMCountGS by mutableIntStateOf(0)
    var isFirstHitMCountGS by mutableStateOf(true)
    var namePlayerMCountGS by mutableStateOf("")
    var wrongMCountGS by mutableIntStateOf(0)
    var correctMCountGS by mutableIntStateOf(0)
    var isEasyOrHardMCountGS by mutableStateOf("")
    var isRandomOrNewMCountGS by mutableStateOf("")
    var isMCountGSEasy by mutableStateOf("")
    var isMCountGSHard by mutableStateOf("")
    var maps_countries_random_MCountGS by mutableStateOf("")
    var maps_countries_new_MCountGS by mutableStateOf("")
    var maps_countries_saved_MCountGS by mutableStateOf("")

}
