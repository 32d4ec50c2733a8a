package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garnevan.jordi.capitalesjuego.data.MapsModel

/**
 * Shows the correct text and switches the screen into answer mode.
 */
private fun revealCorrectSpellCapText(
    correctTextState: MutableState<String>,
    state: SpellsCapScreenState,
    answeredState: MutableState<Boolean>
) {
    correctTextState.value = state.correctSpellCapText
    answeredState.value = true  // 🔹 Activamos el modo respuesta
}

private fun onSpellCapAnswer(
    state: SpellsCapScreenState,
    context: Context,
    message: String,

    //Para pantalla de la respuesta
    isAnsweredState: MutableState<Boolean>,
    isShowingAnswerState: MutableState<Boolean>,

    //Para interacción de la pantalla, transición de respuesta u otros
    isGameWonState: MutableState<Boolean>,
    isFinishedState: MutableState<Boolean>,

    //indice de las listass de las preguntas
    questionIndexState: MutableIntState,

    //Listas
    randomListState: State<ArrayList<MapsModel>>,
    newListState: State<ArrayList<MapsModel>>,
    savedListState: State<ArrayList<MapsModel>>,

    //Recuento de reds
    redsCountState: MutableIntState
) {


    // These resets run before any branch, so they also apply on the end-of-list return and when
    // the total already exceeds 197.
    state.soundCorrectSpellCap = false
    state.soundWrongSpellCap = false

    state.counterRedsSpellCap = 0

    state.seeAllLettersWhiteSpellCap = false

    //PASAR PREGUNTA A LA SIGUIENTE
    // 197 preguntas en total
    if (state.correctHitsSpellCap + state.wrongHitsSpellCap < 197) {

        // Comprobación de que se pueda o no continuar hasta el fondo de cada lista
        val nextIndex = readQuestionIndex(questionIndexState) + 1

        // Determinar el tamaño de la lista según el modo de juego
        val reachedEndOfList = when {
            // Any mode that matches none of the three lists falls to the else branch and counts as
            // end of list.
            state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap -> nextIndex >= readRandomList(randomListState).size
            state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap -> nextIndex >= readNewList(newListState).size
            state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap -> nextIndex >= readSavedList(savedListState).size
            else -> true
        }

        // Returns before saving and before advancing the index, so the player stays on the last
        // question.
        if (reachedEndOfList) {

            // 🔹 Mostrar un Toast cuando se ha alcanzado el final de la lista
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            return
        }
        
        //Guardar en la base de datos
        // Guardar datos usando la función centralizada
        if (state.isEasyOrHardSpellCap == state.isSpellCapEasy && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) {
            DataSavedSpellsCapGS.baseDeDataSpellCapRandomEasy(context, state.namePlayerSpellCap, state)
        } else if (state.isEasyOrHardSpellCap == state.isSpellCapHard && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) {
            DataSavedSpellsCapGS.baseDeDataSpellCapRandomHard(context, state.namePlayerSpellCap, state)
        }

        // Saved mode is stored through the same functions as new mode.
        if (state.isEasyOrHardSpellCap == state.isSpellCapEasy && (state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap)) {
            DataSavedSpellsCapGS.baseDeDataSpellCapNewEasy(context, state.namePlayerSpellCap, state)
        } else if (state.isEasyOrHardSpellCap == state.isSpellCapHard && (state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap)) {
            DataSavedSpellsCapGS.baseDeDataSpellCapNewHard(context, state.namePlayerSpellCap, state)
        }

        isAnsweredState.value = true
        isShowingAnswerState.value = true
        // The index only advances after the save, so the stored data matches the question just
        // answered.
        writeQuestionIndex(questionIndexState, readQuestionIndex(questionIndexState) + 1)
        state.clickableAllLettersSpellCap = true



        // 🔹 Si se alcanza el límite de preguntas, mostrar el mensaje final
    } else if (state.correctHitsSpellCap + state.wrongHitsSpellCap == 197) {

        
        
        // The game counts as won only if correct hits strictly exceed the reds count, so a tie is
        // a loss.
        isGameWonState.value = state.correctHitsSpellCap > readRedsCount(redsCountState)
        
        
        //Guardar en la base de datos
        // Guardar datos usando la función centralizada
        if (state.isEasyOrHardSpellCap == state.isSpellCapEasy && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) {
            DataSavedSpellsCapGS.baseDeDataSpellCapRandomEasy(context, state.namePlayerSpellCap, state)
        } else if (state.isEasyOrHardSpellCap == state.isSpellCapHard && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) {
            DataSavedSpellsCapGS.baseDeDataSpellCapRandomHard(context, state.namePlayerSpellCap, state)
        }

        if (state.isEasyOrHardSpellCap == state.isSpellCapEasy && (state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap)) {
            DataSavedSpellsCapGS.baseDeDataSpellCapNewEasy(context, state.namePlayerSpellCap, state)
        } else if (state.isEasyOrHardSpellCap == state.isSpellCapHard && (state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap)) {
            DataSavedSpellsCapGS.baseDeDataSpellCapNewHard(context, state.namePlayerSpellCap, state)
        }

        // Finished is set after the save, so the final result is already stored.
        isFinishedState.value = true
    }
}

@Composable
private fun LoadQuestionSpellsCap(
    questionIndex: Int,
    context: Context,
    questionsList: ArrayList<MapsModel>,
    state: SpellsCapScreenState
) {
    // Leaves the state untouched when the list is empty or the index is out of range, so the
    // non-null assertions below only run after the model has just been assigned.
    if (questionsList.isEmpty() || questionIndex >= questionsList.size || questionIndex < 0) return

    // Lógica para hit
    // Para escribir los hits con variable sea saved y sea easy
    if (state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap && (state.isEasyOrHardSpellCap == state.isSpellCapEasy || state.isEasyOrHardSpellCap == state.isSpellCapHard)) {

        // In saved mode the first load does not count and each later load adds one. Other modes
        // derive the hit number from the position: index 0 shows 1, index 4 shows 5.
        if (state.isFirstHitSpellCap) {
            state.isFirstHitSpellCap = false // La primera vez no suma

        } else {
            state.questionHitsSpellCap++

        }

    } else {
        state.questionHitsSpellCap = questionIndex + 1

    }

    state.correctSpellCapModel = questionsList[questionIndex]
    // getIdentifier returns 0 when no drawable has that name.
    state.questionImageSpellCap = context.applicationContext.resources.getIdentifier(
        state.correctSpellCapModel!!.quiz_flag, "drawable", context.applicationContext.packageName
    )
    state.questionTextSpellCap = state.correctSpellCapModel!!.quiz_capital
    state.correctSpellCapText = state.correctSpellCapModel!!.quiz_flag
    state.correctSpellCapFlag = state.correctSpellCapModel!!.quiz_country
}
