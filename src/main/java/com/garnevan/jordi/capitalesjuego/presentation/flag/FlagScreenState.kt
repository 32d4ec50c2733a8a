/*
 * Keeps the flag quiz screen's state in a ViewModel, which outlives configuration changes, as
 * Compose snapshot state that recomposes its readers on reassignment. With no methods here,
 * callers read and write every property directly and keep any link between lists, buttons, images
 * and counters.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.AllModel

class FlagScreenState : ViewModel() {

    // --- FLAGS ---
    var correctFlagModel by mutableStateOf<AllModel?>(null)
    var correctFlagText by mutableStateOf("")

    /**
     * Null until first assigned, which callers can tell apart from an empty list.
     */
    var wrongOptionsListFlag by mutableStateOf<ArrayList<AllModel>?>(null)
    /**
     * HashSet drops options equal under AllModel's equals and has no set order; adding to it in
     * place does not notify Compose, only assigning a new set does.
     */
    var mixOptionsFlag by mutableStateOf<HashSet<AllModel>>(hashSetOf())
    var optionsFlag by mutableStateOf<ArrayList<AllModel>>(arrayListOf())

    var button1Flag by mutableStateOf<String>("")
    var button2Flag by mutableStateOf<String>("")
    var button3Flag by mutableStateOf<String>("")
    var button4Flag by mutableStateOf<String>("")

    // --- INITIAL IMAGES ---
    var questionTextFlag by mutableStateOf("")
    /**
     * Int state avoids boxing; the question and all four button images start on the same drawable
     * id.
     */
    var questionImageFlag by mutableIntStateOf(R.drawable.a_blancos)
    var button1ImageFlag by mutableIntStateOf(R.drawable.a_blancos)
    var button2ImageFlag by mutableIntStateOf(R.drawable.a_blancos)
    var button3ImageFlag by mutableIntStateOf(R.drawable.a_blancos)
    var button4ImageFlag by mutableIntStateOf(R.drawable.a_blancos)

    // --- COUNTERS ---
    var correctHitsFlag by mutableIntStateOf(0)
    var counterHits by mutableIntStateOf(0)
    var counterHitsHard by mutableIntStateOf(0)

    var wrongHitsFlag by mutableIntStateOf(0)
    var counterErrors by mutableIntStateOf(0)
    var counterErrorsHard by mutableIntStateOf(0)

    var counterQuestions by mutableIntStateOf(0)
    var questionHitsFlag by mutableIntStateOf(0)
    var counterQuestionsHard by mutableIntStateOf(0)

    var isFirstHit by mutableStateOf(true)

    var namePlayer by mutableStateOf("")

    var wrongFlag by mutableIntStateOf(0)
    var correctFlag by mutableIntStateOf(0)

    /**
     * Mode selectors are plain strings, empty until a caller sets them.
     */
    var isEasyOrHard by mutableStateOf("")

    // Random or new game
    var isRandomOrNew by mutableStateOf("")

    // --- FLAG ANSWER RETRIEVE ---
    var isFlagEasy by mutableStateOf("")

    var isFlagHard by mutableStateOf("")

    // --- RETRIEVE ROW GAME DATA : FLAG ---
    var maps_flags_random by mutableStateOf("")

    var maps_flags_new by mutableStateOf("")

    var maps_flags_saved by mutableStateOf("")
}
