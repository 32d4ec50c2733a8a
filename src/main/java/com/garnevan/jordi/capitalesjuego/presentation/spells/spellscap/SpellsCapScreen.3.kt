package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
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

// Forwards a letter click only while all letters are clickable and this letter is enabled.
private fun dynamicLetterRowsSpellCapCallback(
    state: SpellsCapScreenState,
    isEnabled: Boolean,
    onLetterClick: (Char, Int) -> Unit,
    letterState: ClickableLetterStateSpellsCap,
    index: Int
) {
    // Both the screen-wide flag and this letter's own flag must be true, otherwise the click is
    // dropped without feedback.
    if (state.isClickableAllLettersSpellCap && isEnabled) {
        onLetterClick(letterState.letter, index)
    }
}

@Composable
private fun ClickableLetterBoxSpellCap(
    letter: String,
    backgroundColor: Color,
    onClick: () -> Unit,
    enabled: Boolean = true,
    size: Dp = 30.sdp
) {
    // With enabled false the box ignores taps, so onClick never runs.
    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(backgroundColor, shape = MaterialTheme.shapes.small)
            .clickable(enabled = enabled, onClick = onClick), contentAlignment = Alignment.Center
    ) {
        // Shown uppercase whatever case letter holds.
        Text(
            text = letter.uppercase(),
            color = Color.White,
            fontSize = 20.ssp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun LetterBoxSpellCap(
    letter: String,
    backgroundColor: Color,
    textColor: Color = Color.White,
    size: Dp = 30.sdp,
    sizeText: TextUnit = 20.ssp,
    letterState: LetterStateSpellsCap = LetterStateSpellsCap(' '),
    sCapGS: SpellsCapScreenState
) {
    /*
    Es una lletra del títol. Si està en blanc, el fons és:
    -Negre perque s'ha endevinat o perque es veuen totes les lletres.
    -Gray translúcid perquè encara no s'ha endevinat.
     */

    var finalBackgroundColor: Color = backgroundColor
    // && binds tighter than ||, so a blank letter turns black when it is found or when all letters
    // are shown, and a non-blank letter always keeps backgroundColor.
    if (letter.isBlank() && letterState.isFound || letter.isBlank() && sCapGS.seeAllLettersWhiteSpellCap) {
        finalBackgroundColor = Color.Black
    } else if (letter.isBlank() && !letterState.isFound) {
        finalBackgroundColor = Color.Gray.copy(0.3f)
    }

    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(finalBackgroundColor, shape = MaterialTheme.shapes.small),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = letter.uppercase(),
            color = textColor,
            fontSize = sizeText,
            fontWeight = FontWeight.Bold
        )
    }
}
