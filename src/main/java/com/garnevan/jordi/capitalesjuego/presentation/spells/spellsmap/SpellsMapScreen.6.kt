package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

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

/* ----------------- DYNAMIC LETTER BOXES ----------------- */
@Composable
private fun DynamicLetterRowsSpellMap(
    backgroundColor: Color,
    clickableLetters: List<ClickableLetterStateSpellsMap>,
    onLetterClick: (Char, Int) -> Unit,
    sMapGS: SpellsMapScreenState
) {
    // At most nine boxes per row, so 20 letters give rows of 9, 9 and 2, and an empty list draws
    // nothing.
    val maxPerRow = 9
    val rows = clickableLetters.chunked(maxPerRow)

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
                // globalIndex is the letter's position in clickableLetters, because chunked keeps
                // the order. For example, row 1, column 3 gives 1 * 9 + 3 = 12.
                rowLetters.forEachIndexed { columnIndex, item ->

                    val globalIndex = rowIndex * maxPerRow + columnIndex

                    // Counts a wrong letter and ends the round once the mode's allowed misses are used up
                    LaunchedEffect(item.wasClicked, !item.wasCorrect) {

                    // The effect also runs on first composition, so this guard keeps unclicked and
                    // correct letters from being counted.
                    if (item.wasClicked && !item.wasCorrect) {

                        // The counter is shared by every box, so misses add up across the whole
                        // word.
                        sMapGS.counterRedsSpellMap += 1

                        // In easy mode the round ends on exactly the second miss. In hard mode,
                        // below, it ends on the first. Turning clicks off stops any further misses
                        // from reaching these checks.
                        if (sMapGS.isEasyOrHardSpellMap==sMapGS.isSpellMapEasy && sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_random_SpellMap && sMapGS.counterRedsSpellMap==2){
                            sMapGS.clickableAllLettersSpellMap=false
                            sMapGS.wrongHitsSpellMap+=1
                            sMapGS.soundWrongSpellMap=true
                            sMapGS.seeAllLettersWhiteSpellMap=true
                        }

                        if (sMapGS.isEasyOrHardSpellMap==sMapGS.isSpellMapHard && sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_random_SpellMap && sMapGS.counterRedsSpellMap==1){
                            sMapGS.clickableAllLettersSpellMap=false
                            sMapGS.wrongHitsSpellMap+=1
                            sMapGS.soundWrongSpellMap=true
                            sMapGS.seeAllLettersWhiteSpellMap=true
                        }

                        // New and saved countries use the same limits as random ones.
                        if (sMapGS.isEasyOrHardSpellMap==sMapGS.isSpellMapEasy && (sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_new_SpellMap || sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_saved_SpellMap) && sMapGS.counterRedsSpellMap==2){
                            sMapGS.clickableAllLettersSpellMap=false
                            sMapGS.wrongHitsSpellMap+=1
                            sMapGS.soundWrongSpellMap=true
                            sMapGS.seeAllLettersWhiteSpellMap=true
                        }


                        if (sMapGS.isEasyOrHardSpellMap==sMapGS.isSpellMapHard && (sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_new_SpellMap || sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_saved_SpellMap) && sMapGS.counterRedsSpellMap==1){
                            sMapGS.clickableAllLettersSpellMap=false
                            sMapGS.wrongHitsSpellMap+=1
                            sMapGS.soundWrongSpellMap=true
                            sMapGS.seeAllLettersWhiteSpellMap=true
                        }

                    }

                    }

                    val backColor = when {
                        item.wasClicked && item.wasCorrect -> Color(0xFF048F0A)
                        item.wasClicked -> Color.Red.copy(alpha = 0.7f)
                        else -> backgroundColor
                    }

                    // A box already answered, right or wrong, ignores taps and loses its black
                    // text.
                    val notClickedYet = !item.wasClicked

                    ClickableLetterBoxSpellMap(
                        letter = item.letter.toString().uppercase(),
                        backgroundColor = backColor,

                        onClick = {
                            if (notClickedYet && sMapGS.clickableAllLettersSpellMap) {
                                onLetterClick(item.letter, globalIndex)
                            }
                        },
                        textBlack = notClickedYet,
                        size = 28.sdp
                    )
                }
            }
        }
    }
}
