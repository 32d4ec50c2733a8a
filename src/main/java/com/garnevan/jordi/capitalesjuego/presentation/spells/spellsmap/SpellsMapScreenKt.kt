package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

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

//region Compose Letters Spells Map
@Composable
private fun ClickableLetterBoxSpellMap(
    letter: String,
    backgroundColor: Color,
    onClick: () -> Unit,
    enabled: Boolean = true,
    size: Dp = 30.sdp,
) {
    // Size comes first so the border, background and click area all fill the same fixed square.
    // Because clickable is applied last, its ripple draws over the background, and passing enabled
    // = false ignores taps without changing the look.
    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(backgroundColor, MaterialTheme.shapes.small)
            .clickable(enabled, onClick = onClick), contentAlignment = Alignment.Center
    ) {

        // The text is always white and ignores the background, so callers need a background dark
        // enough to read it on.
        Text(
            text = letter.uppercase(), color = Color.White,
            fontSize = 20.ssp, fontWeight = FontWeight.Bold
        )

    }
}

/**
 * Display-only cell with no click handling. Its colour depends on the letter state and the screen
 * state.
 */
@Composable
private fun LetterBoxSpellMap(
    letter: String,
    backgroundColor: Color,
    textColor: Color = Color.White,
    size: Dp = 30.sdp,
    sizeText: TextUnit = 20.ssp,
    letterState: LetterStateSpellsMap = LetterStateSpellsMap(' '),
    sMapGS: SpellsMapScreenState,
) {
    // Blank cells are black once found or when all letters are shown, otherwise faded grey
    val backgroundColorFinal =
        if (letter.isBlank() && letterState.isFound || letter.isBlank() && sMapGS.seeAllLettersWhiteSpellMap) Color.Black
        else if (letter.isBlank() && !letterState.isFound) Color.Gray.copy(alpha = 0.3f)
        else backgroundColor

    // Non-blank letters always use the caller's backgroundColor. A blank letter renders empty text
    // over the computed colour.
    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(backgroundColorFinal, MaterialTheme.shapes.small),
        contentAlignment = Alignment.Center
    ) {
//region letter
        Text(
            text = letter.uppercase(),
            color = textColor,
            fontSize = sizeText,
            fontWeight = FontWeight.Bold
        )
        //endregion
    }
}
//endregion
