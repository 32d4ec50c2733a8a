package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

@Composable
fun DynamicLetterRowsSpellCount(
    lettersRows: List<List<ClickableLetterStateSpellsCount>>,
    state: SpellsCountScreenState,
    onClick: (Char, Int) -> Unit,
) {
    // Each inner list becomes one Row; rows stack in whatever layout calls this.
    lettersRows.forEach { letterRow ->
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.sdp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.wrapContentSize()

        ) {
            letterRow.forEachIndexed { i, count ->
                val enabled = count.isClickable
                // Clicks are gated twice: the box is disabled when the letter is not clickable,
                // and the screen-wide isClickableAllLetters flag is read again at click time, so a
                // stale enabled box still does nothing.
                ClickableLetterBoxSpellCount(
                    letter = "${count.letter}",
                    backgroundColor = Color.Blue,
                    enabled = enabled,
                    onClick = {
                        if (state.isClickableAllLetters && enabled) {
                            // i is the position inside this row only, so letters in different rows
                            // can report the same index; the caller gets no row number.
                            onClick(count.letter, i)
                        }
                    }
                )
            }
        }
    }
}

@Composable
private fun ClickableLetterBoxSpellCount(
    letter: String,
    backgroundColor: Color,
    onClick: () -> Unit,
    enabled: Boolean = true,
    size: Dp = 30.sdp
) {
    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(backgroundColor, shape = MaterialTheme.shapes.small)
            .clickable(enabled = enabled, onClick = onClick), contentAlignment = Alignment.Center
    ) {
        Text(
            text = letter.uppercase(),
            color = Color.White,
            fontSize = 20.ssp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun LetterBoxSpellCount(
    letter: String,
    backgroundColor: Color,
    textColor: Color = Color.White,
    size: Dp = 30.sdp,
    sizeText: TextUnit = 20.ssp,
    letterState: LetterStateSpellsCount = LetterStateSpellsCount(' '),
    sCountGS: SpellsCountScreenState
) {
    // Non-blank letters always keep the given backgroundColor; only blank slots are recoloured.
    var background = backgroundColor
    // Blank slots turn black once found or when all letters are shown, otherwise faded gray
    if (letter.isBlank() && letterState.isFound || letter.isBlank() && sCountGS.seeAllLettersWhite){
         background = Color.Black
    } else if (letter.isBlank() && !letterState.isFound){
         background = Color.Gray.copy(alpha = 0.3f)
    }
    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(background, shape = MaterialTheme.shapes.small), contentAlignment = Alignment.Center
    ) {
        Text(
            text = letter.uppercase(),
            color = textColor,
            fontSize = sizeText,
            fontWeight = FontWeight.Bold
        )
    }
}
