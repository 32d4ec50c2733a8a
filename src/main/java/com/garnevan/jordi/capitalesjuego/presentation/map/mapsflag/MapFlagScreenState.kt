/*
 * A ViewModel that holds Compose-observable state for a map screen: a MapsModel, option
 * collections, four button labels and images, question text and image, several hit, error and
 * question counters, and string settings fields. It has no methods, so callers read and write the
 * fields directly. Each assignment notifies any composable that reads that field.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.MapsModel

class MapFlagScreenState : ViewModel() {
    var correctMFlagGSModel by mutableStateOf<MapsModel?>(null)
    var correctMFlagGSText by mutableStateOf("")
    var correctMFlagGSFlag by mutableStateOf("")
    /**
     * Starts as null, while the two option collections below start empty, so readers must handle
     * the null case.
     */
    var wrongOptionsListMFlagGS by mutableStateOf<ArrayList<MapsModel>?>(null)
    /**
     * Being a HashSet, it keeps no duplicate MapsModel entries. Compose is notified only when a
     * new set is assigned, not when the current set is changed in place.
     */
    var mixOptionsMFlagGS by mutableStateOf<HashSet<MapsModel>>(hashSetOf())
    var optionsMFlagGS by mutableStateOf<ArrayList<MapsModel>>(arrayListOf())
    var button1MFlagGS by mutableStateOf("")
    var button2MFlagGS by mutableStateOf("")
    var button3MFlagGS by mutableStateOf("")
    var button4MFlagGS by mutableStateOf("")
    var questionTextMFlagGS by mutableStateOf("")

    /**
     * Every image field starts with the same drawable id until it is assigned.
     */
    var questionImageMFlagGS by mutableIntStateOf(R.drawable.a_blancos)
    var button1ImageMFlagGS by mutableIntStateOf(R.drawable.a_blancos)
    var button2ImageMFlagGS by mutableIntStateOf(R.drawable.a_blancos)
    var button3ImageMFlagGS by mutableIntStateOf(R.drawable.a_blancos)
    var button4ImageMFlagGS by mutableIntStateOf(R.drawable.a_blancos)

    /**
     * All counters start at zero, and each is tracked independently.
     */
    var correctHitsMFlagGS by mutableIntStateOf(0)
    var counterHitsMFlagGS by mutableIntStateOf(0)
    var counterHitsHardMFlagGS by mutableIntStateOf(0)
    var wrongHitsMFlagGS by mutableIntStateOf(0)
    var counterErrorsMFlagGS by mutableIntStateOf(0)
    var counterErrorsHardMFlagGS by mutableIntStateOf(0)
    var counterQuestionsMFlagGS by mutableIntStateOf(0)
    var questionHitsMFlagGS by mutableIntStateOf(0)
    var counterQuestionsHardMFlagGS by mutableIntStateOf(0)
    var isFirstHitMFlagGS by mutableStateOf(true)
    var namePlayerMFlagGS by mutableStateOf("")
    var wrongMFlagGS by mutableIntStateOf(0)
    var correctMFlagGS by mutableIntStateOf(0)

    /**
     * These setting strings stay empty until a caller assigns them.
     */
    var isEasyOrHardMFlagGS by mutableStateOf("")
    var isRandomOrNewMFlagGS by mutableStateOf("")

    var isMFlagGSEasy by mutableStateOf("")
    var isMFlagGSHard by mutableStateOf("")
    var maps_countries_random_MFlagGS by mutableStateOf("")
    var maps_countries_new_MFlagGS by mutableStateOf("")
    var maps_countries_saved_MFlagGS by mutableStateOf("")
}
