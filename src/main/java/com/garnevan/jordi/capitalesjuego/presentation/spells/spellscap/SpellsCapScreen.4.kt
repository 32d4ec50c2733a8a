package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

@Composable
private fun WordGameScreenSpellsCap(
    word: String,
    sCapGS: SpellsCapScreenState
    ) {

    val letters: SnapshotStateList<LetterStateSpellsCap> = remember(word) {
        word.map { LetterStateSpellsCap(it) }.toMutableStateList()
    }


    // Clickable letters: the word's letters plus random distractors, shuffled
    val clickableLetters = remember(word) {
        // The pool holds the whole word plus extra random letters: 3 extras from 25 letters up, 5
        // below that. For example, "PARIS" gives a size of 10, so 5 distractors.
        val size = if (word.length >= 25) word.length + 3 else word.length + 5
        // Size is always larger than the word length, so this keeps the whole word.
        val expectedLetters = word.take(size).toList()
        // Distractors are uppercase and may repeat the word's letters. Such a letter can still
        // fill a slot while a matching slot is unfound.
        val distractors = List(size - expectedLetters.size) { ('A'..'Z').random() }
        val finalList = (expectedLetters + distractors).shuffled()

        finalList.map { ClickableLetterStateSpellsCap(it) }.toMutableStateList()
    }


    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(1.sdp),
        verticalArrangement = Arrangement.spacedBy(10.sdp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // ROOM TO FILL THE WORD (PASSABLE LETTERS)
        Column(
            verticalArrangement = Arrangement.spacedBy(2.sdp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Empty letters would give itemsPerRow 0, and chunked(0) throws.
            if (letters.isNotEmpty()) {

                val rowsCount = when {
                    letters.size > 33 -> 4
                    letters.size > 22 -> 3
                    letters.size > 11 -> 2
                    else -> 1
                }

                // Rounds up so the rows fit. For example, 23 letters make 3 rows of (23+2)/3 = 8,
                // giving 8, 8 and 7.
                val itemsPerRow = (letters.size + rowsCount - 1) / rowsCount

                letters.chunked(itemsPerRow).forEach { rowItems ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.sdp),
                        verticalAlignment = Alignment.Top
                    ) {
                        rowItems.forEach { letterState ->
                            val backgroundColor =
                                if (letterState.isFound || sCapGS.seeAllLettersWhiteSpellCap) Color.White else Color.Transparent

                            LetterBoxSpellCap(
                                letter = letterState.letter.toString(),
                                borderColor = Color.Blue,
                                backGroundColor = backgroundColor,
                                letterSize = 23.sdp,
                                textSize = 18.ssp,
                                letterState,
                                sCapGS
                            )
                        }
                    }
                }
            }
        }


        // LETTERS TO PRESS
        val onLetterClickListenerSpellsCap = remember(clickableLetters, letters, sCapGS) {
            { letter: Char, index: Int ->
                clickableLetters[index] = clickableLetters[index].copy(isPressed = true)

                // Find the target index in the expected list and update it
                val targetIndex = letters.indexOfFirst { it.letter.equals(letter, ignoreCase = true) && !it.isFound }
                // Case is ignored, and repeated letters fill the leftmost unfound slot first. A
                // letter with no open slot stays pressed but is not selected.
                if (targetIndex != -1)
                {
                    letters[targetIndex] = letters[targetIndex].copy(isFound = true)
                    clickableLetters[index] = clickableLetters[index].copy(isSelected = true, )
                    val allFound = letters.all { it.isFound }

                    // Once every slot is found, further clicks are turned off, the hit count goes
                    // up and the correct sound is flagged.
                    if (allFound)
                    {
                        sCapGS.clickableAllLettersSpellCap = false
                        sCapGS.correctHitsSpellCap += 1
                        sCapGS.soundCorrectSpellCap = true

                    }
                }
            }
        }


        val background = Color.DarkGray
        DynamicLetterRowsSpellCap(
            background,
            clickableLetters,
            onLetterClickListenerSpellsCap,
            sCapGS
        )



    }

}
