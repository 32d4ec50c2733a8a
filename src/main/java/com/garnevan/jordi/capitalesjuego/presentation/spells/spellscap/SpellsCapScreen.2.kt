package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ir.kaaveh.sdpcompose.sdp

/**
 * Lays the letter buttons out in centred rows of up to nine and counts wrong picks against the
 * easy/hard limit.
 */
@Composable
private fun DynamicLetterRowsSpellCap(
    backgroundColor: Color,
    clickableLetters: List<ClickableLetterStateSpellsCap>,
    onLetterClick: (Char, Int) -> Unit,
    state: SpellsCapScreenState
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.sdp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val maxButtonsPerRow = 9

        // Chunk the list of letters into rows of maxButtonsPerRow letters
        val rows = clickableLetters.chunked(maxButtonsPerRow)

        rows.forEachIndexed { rowIndex, rowLetters ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.sdp),
                verticalAlignment = Alignment.Top
            ) {
                rowLetters.forEachIndexed { letterIndex, clickableLetter ->
                    val originalIndex = (rowIndex * maxButtonsPerRow) + letterIndex

                    // Keyed on the clicked/wrong pair, so each letter adds to the shared red
                    // counter once, when it turns red, not on every recomposition.
                    LaunchedEffect(key1 = clickableLetter.wasClicked,key2 = !clickableLetter.wasCorrect) {
                        if (clickableLetter.wasClicked && !clickableLetter.wasCorrect) {
                            state.counterRedsSpellCap += 1
                            // Easy mode ends the round on the second red, hard mode on the first.
                            // The equality check means later reds add no more wrong hits.
                            if (state.isEasyOrHardSpellCap == state.isSpellCapEasy && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap && state.counterRedsSpellCap == 2) {
                                state.clickableAllLettersSpellCap = false      //ponemos todo guiones
                                state.wrongHitsSpellCap += 1             //contamos
                                state.soundWrongSpellCap = true
                                state.seeAllLettersWhiteSpellCap = true ///doy tiempo a ver las letras blancas
                            }
                            if (state.isEasyOrHardSpellCap == state.isSpellCapHard && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap && state.counterRedsSpellCap == 1) {
                                state.clickableAllLettersSpellCap = false      //ponemos todo guiones
                                state.wrongHitsSpellCap += 1             //contamos
                                state.soundWrongSpellCap = true
                                state.seeAllLettersWhiteSpellCap = true ///doy tiempo a ver las letras blancas
                            }
                            // Same limits as above, for the new and saved country lists.
                            if (state.isEasyOrHardSpellCap == state.isSpellCapEasy &&  (state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap) && state.counterRedsSpellCap == 2) {
                                state.clickableAllLettersSpellCap = false      //ponemos todo guiones
                                state.wrongHitsSpellCap += 1             //contamos
                                state.soundWrongSpellCap = true
                                state.seeAllLettersWhiteSpellCap = true ///doy tiempo a ver las letras blancas
                            }
                            if (state.isEasyOrHardSpellCap == state.isSpellCapHard && ( state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap) && state.counterRedsSpellCap == 1) {
                                state.clickableAllLettersSpellCap = false      //ponemos todo guiones
                                state.wrongHitsSpellCap += 1             //contamos
                                state.soundWrongSpellCap = true
                                state.seeAllLettersWhiteSpellCap = true ///doy tiempo a ver las letras blancas
                            }

                        }
                    }
                    val boxColor = when {
                        clickableLetter.wasClicked && clickableLetter.wasCorrect -> Color(0xFF048F0A)
                        clickableLetter.wasClicked && !clickableLetter.wasCorrect -> Color.Red.copy(alpha = 0.7f)
                        else -> backgroundColor
                    }
                    // A letter can be picked only once; after that its box is disabled.
                    val isBoxEnabled = !clickableLetter.wasClicked

                    ClickableLetterBoxSpellCap(
                        text = clickableLetter.letter.toString().uppercase(),
                        backgroundColor = boxColor,
                        onClick = {
                            if (isBoxEnabled && state.clickableAllLettersSpellCap) {
                                onLetterClick(clickableLetter.letter, originalIndex)
                            }
                        },
                        enabled = isBoxEnabled,
                        padding = 28.sdp
                    )
                }
            }
        }
    }
}
