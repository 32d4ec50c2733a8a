package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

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

@Composable
private fun WordGameScreenSpellsMap(word: String, sMapGS: SpellsMapScreenState) {
    // Keyed on word, so a new word resets both letter lists.
    val letters = remember(word) {
        word.map { LetterStateSpellsMap(it) }.toMutableStateList()
    }

    // The word's letters plus a few random filler letters, shuffled
    val clickableLetters = remember(word) {
        // totalLetters always exceeds the word length, so take() keeps the whole word and 5
        // fillers are added, or 3 for words of 25 or more letters.
        val totalLetters = if (word.length >= 25) word.length + 3 else word.length + 5
        val wordLetters = word.take(totalLetters).toList()
        val fillerLetters = List(totalLetters - wordLetters.size) { ('A'..'Z').random() }
        (wordLetters + fillerLetters).shuffled()
            .map { ClickableLetterStateSpellsMap(it) }
            .toMutableStateList()
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(1.sdp),
        verticalArrangement = Arrangement.spacedBy(10.sdp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(2.sdp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An empty word would make lettersPerRow 0, and chunked(0) throws.
            if (letters.isNotEmpty()) {
                // Split longer words over up to four rows
                val rowCount = when {
                    letters.size > 33 -> 4
                    letters.size > 22 -> 3
                    letters.size > 11 -> 2
                    else -> 1
                }
                // Ceiling division so no more than rowCount rows are made, e.g. 25 letters over 3
                // rows gives 9 per row, chunked as 9, 9 and 7.
                val lettersPerRow = (letters.size + rowCount - 1) / rowCount
                letters.chunked(lettersPerRow).forEach { rowLetters ->
                    Row(horizontalArrangement = Arrangement.spacedBy(2.sdp)) {
                        rowLetters.forEach { letterState ->
                            val background =
                                if (!letterState.isFound && !sMapGS.seeAllLettersWhiteSpellMap) Color.Transparent
                                else Color.White
                            LetterBoxSpellMap(
                                letterState.letter.toString(),
                                Color.Blue,
                                background,
                                23.sdp,
                                18.ssp,
                                letterState,
                                sMapGS
                            )
                        }
                    }
                }
            }
        }

        DynamicLetterRowsSpellMap(
            Color.DarkGray,
            clickableLetters,
            remember(clickableLetters, letters, sMapGS) {
                { char: Char, index: Int ->
                    clickableLetters[index] = clickableLetters[index].copy(isClicked = true)
                    // Takes the first unfound match, so repeated letters fill left to right; a
                    // tile with no match stays clicked but never correct.
                    val foundIndex = letters.indexOfFirst {
                        it.letter.equals(char, ignoreCase = true) && !it.isFound
                    }
                    if (foundIndex != -1) {
                        letters[foundIndex] = letters[foundIndex].copy(isFound = true)
                        clickableLetters[index] = clickableLetters[index].copy(isCorrect = true)
                        // The hit is counted and clicks are disabled only once every letter is
                        // found.
                        if (letters.all { it.isFound }) {
                            sMapGS.clickableAllLettersSpellMap = false
                            sMapGS.correctHitsSpellMap++
                            sMapGS.soundCorrectSpellMap = true
                        }
                    }
                }
            },
            sMapGS
        )
    }
}
