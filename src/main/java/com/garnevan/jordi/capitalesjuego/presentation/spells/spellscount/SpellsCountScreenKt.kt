package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

// Word-game screen: shows the answer boxes of the word and the shuffled clickable
// letters, and updates the screen state when letters are clicked.
@Composable
private fun WordGameScreenSpellsCount(
    word: String,
    state: SpellsCountScreenState
){
    // Estado que marca cada letra
    val answerStates = remember(word) {
        // Keyed on the word, so a new word rebuilds every answer box as not found.
        word
            .map { LetterStateSpellsCount(it) }
            .toMutableStateList()
    }

    //  Clickable aleatorio de letras mostrado se adapta a la palabra
    val clickableState = remember(word) {
        // Words of 25 letters or more get 3 random extras, shorter ones get 5; a 6-letter word
        // shows 11 letters.
        val neededLettersCount = if (word.length >= 25) word.length + 3 else word.length + 5
        // Extras may repeat word letters, so clicking one can still fill a matching box.
        val extraLetters = List(neededLettersCount - word.length) { ('A'..'Z').random() }
        // The take never drops a letter, because the count is always longer than the word.
        val displayLetters = word.take(neededLettersCount).toList() + extraLetters
        val shuffled = displayLetters.shuffled()
        shuffled.map { ClickableLetterStateSpellsCount(it) }.toMutableStateList()
    }

    Column (
        modifier = Modifier
            .fillMaxWidth()
            .padding(1.sdp),
        verticalArrangement = Arrangement.spacedBy(10.sdp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ){

        Column(
            verticalArrangement = Arrangement.spacedBy(2.sdp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Fila con las casillas (respuesta)
            if (answerStates.isNotEmpty()){
                val totalLetters = answerStates.size
                // Rows grow with the word so a row holds at most 11 boxes for words up to 44
                // letters.
                val rowCount = when {
                    totalLetters > 33 -> 4
                    totalLetters > 22 -> 3
                    totalLetters > 11 -> 2
                    else -> 1
                }
                // Ceiling division: 23 letters over 3 rows gives 8 per row, chunked as 8, 8 and 7.
                val lettersPerRow = (totalLetters + rowCount - 1) / rowCount
                val rows = answerStates.chunked(lettersPerRow)
                rows.forEach { rowLetters ->
                    // Row para cada fila de casillas
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.sdp),
                        verticalAlignment = Alignment.Top
                    ) {
                        rowLetters.forEach { letterState ->
                            val underlineColor = if (letterState.isFound || state.seeAllLettersWhite) {
                                Color.White
                            } else {
                                Color.Transparent
                            }
                            LetterBoxSpellCount(
                                letterState.letter.toString(),
                                Color.Blue,
                                underlineColor,
                                23.sdp,
                                18.ssp,
                                letterState,
                                state
                            )
                        }
                    }
                }
            }
        }
        // DynamicLetterRows solo letras clickables
        val disabledColor = Color.DarkGray
        DynamicLetterRowsSpellCount(
            disabledColor,
            clickableState,
            remember(clickableState, answerStates, state) {  { letter, index ->
                // Marcar la letra clickable
                clickableState[index] = clickableState[index].copy(isSelected = true)
                // Buscar si la letra está en la palabra
                val indexInAnswer = answerStates.indexOfFirst {
                    // Takes the first unfound box with this letter, ignoring case, so repeated
                    // letters fill left to right.
                    it.letter.equals(letter, ignoreCase = true) && !it.isFound
                }
                // A letter that matches no unfound box stays only selected, never marked correct.
                if (indexInAnswer != -1) {
                    // Marcar la casilla como encontrada
                    answerStates[indexInAnswer] = answerStates[indexInAnswer].copy(isFound = true)
                    // Marcar también la casilla clickable como correcta
                    clickableState[index] = clickableState[index].copy(isCorrect = true)
                    // Comprobar si todas las letras han sido encontradas
                    val allFound = answerStates.all { it.isFound }
                    // Runs only once, on the click that fills the last box.
                    if (allFound) {
                        // Activar el sonido correcto
                        state.clickableAllLetters = false
                        state.correctHitsSpellCount += 1
                        state.soundCorrectSpellCount = true
                    }
                }
            }
            },
            state

        )
    }
}
