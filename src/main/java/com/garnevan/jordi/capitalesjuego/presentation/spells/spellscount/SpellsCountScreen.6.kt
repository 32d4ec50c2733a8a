package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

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

// Lays out the clickable letters in rows of nine and tracks wrong picks per game mode.
@Composable
private fun DynamicLetterRowsSpellCount(
    backgroundColor: Color,
    clickableLetters: List<ClickableLetterStateSpellsCount>,
    onLetterClick: (Char, Int) -> Unit,
    sCountGS: SpellsCountScreenState
) {
    val rows = clickableLetters.chunked(9)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.sdp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        rows.forEachIndexed { rowIndex, rowLetters ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.sdp),
                verticalAlignment = Alignment.Top
            ) {
                rowLetters.forEachIndexed { colIndex, count ->
                    val actualIndex = rowIndex * 9 + colIndex

                    // Keyed on the clicked and wrong flags, so the effect runs on first
                    // composition and again only when a letter's state changes. Each letter that
                    // turns red adds to the red counter once rather than on every recomposition.
                    LaunchedEffect(count.wasClicked,!count.wasCorrect) {
                        if (count.wasClicked && !count.wasCorrect) {
                            sCountGS.counterRedsSpellCount++
                            if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountEasy && sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_random_SpellCount && sCountGS.counterRedsSpellCount == 2) {
                                sCountGS.clickableAllLetters = false
                                sCountGS.wrongHitsSpellCount = sCountGS.wrongHitsSpellCount + 1
                                sCountGS.soundWrongSpellCount = true
                                sCountGS.seeAllLettersWhite = true
                            }
                            if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountHard && sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_random_SpellCount && sCountGS.counterRedsSpellCount == 1) {
                                sCountGS.clickableAllLetters = false
                                sCountGS.wrongHitsSpellCount = sCountGS.wrongHitsSpellCount + 1
                                sCountGS.soundWrongSpellCount = true
                                sCountGS.seeAllLettersWhite = true
                            }
                            if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountEasy && (sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_new_SpellCount || sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_saved_SpellCount) && sCountGS.counterRedsSpellCount == 2) {
                                sCountGS.clickableAllLetters = false
                                sCountGS.wrongHitsSpellCount = sCountGS.wrongHitsSpellCount + 1
                                sCountGS.soundWrongSpellCount = true
                                sCountGS.seeAllLettersWhite = true
                            }
                            if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountHard && (sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_new_SpellCount || sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_saved_SpellCount) && sCountGS.counterRedsSpellCount == 1) {
                                sCountGS.clickableAllLetters = false
                                sCountGS.wrongHitsSpellCount = sCountGS.wrongHitsSpellCount + 1
                                sCountGS.soundWrongSpellCount = true
                                sCountGS.seeAllLettersWhite = true
                            }
                        }
                    }

                    // Inside this expression, the else branch still refers to the function
                    // parameter, because the local value is not defined until the expression
                    // finishes.
                    val backgroundColor = when {
                        count.wasClicked && count.wasCorrect -> Color(0xFF048F0A)
                        count.wasClicked && !count.wasCorrect -> Color.Red.copy(alpha = 0.7f)
                        else -> backgroundColor
                    }

                    ClickableLetterBoxSpellCount(
                        text = count.letter.toString().uppercase(),
                        backgroundColor = backgroundColor,
                        onClick = {
                            handleLetterClick(
                                sCountGS,
                                !count.wasClicked,
                                onLetterClick,
                                count,
                                actualIndex
                            )
                        },
                        notClicked = !count.wasClicked,
                        boxSize = 28.sdp
                    )
                }
            }
        }
    }
}

private fun handleLetterClick(
    sCountGS: SpellsCountScreenState,
    notClicked: Boolean,
    onLetterClick: (Char, Int) -> Unit,
    count: ClickableLetterStateSpellsCount,
    index: Int
) {
    // Taps on a letter that was already picked are ignored, so neither the counters nor the
    // callback run twice for the same letter.
    if (notClicked) {
        sCountGS.clickCount++
        if(count.wasCorrect) {
            sCountGS.correctLetter++
            if (sCountGS.mapNumberCountries >= 15) {
                sCountGS.timeToBlockButtons = 0
                sCountGS.isTimerRunningSpellCount = false
                sCountGS.mapNumberCountries = 1
            } else {
                sCountGS.mapNumberCountries++
            }
        } else {
            // Stored in uppercase to match the letter shown in the box.
            sCountGS.wrongLetterClicked = count.letter.toString().uppercase()
        }
        onLetterClick(count.letter,index)
    }
}
