package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.garnevan.jordi.capitalesjuego.R

import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

// ================
// 🔹 Icono de retroceso
// ================
@Composable
fun BackIcon() {

    // Size is in sdp, so the icon scales with the screen instead of staying at a fixed 20dp.
    Icon(
        painter = painterResource(R.drawable.arrow_back_24),
        contentDescription = stringResource(R.string.icon_arrow_back),
        modifier = Modifier.size(20.sdp),
        tint = MaterialTheme.colorScheme.onSurface
    )

}

// ================
// 🔹 Espaciadores
// ================
@Composable
fun LazyItemScope.SpacerTop() {

    // The LazyItemScope receiver means these spacers can only be called inside lazy list item
    // content. Top through Fourth are all 8.sdp; only Fifth is 12.sdp.
    Spacer(modifier = Modifier.height(8.sdp))

}

@Composable
fun LazyItemScope.SpacerSecond() {

    Spacer(modifier = Modifier.height(8.sdp))

}

@Composable
fun LazyItemScope.SpacerThird() {

    Spacer(modifier = Modifier.height(8.sdp))

}

@Composable
fun LazyItemScope.SpacerFourth() {

    Spacer(modifier = Modifier.height(8.sdp))

}

@Composable
fun LazyItemScope.SpacerFifth() {

    Spacer(modifier = Modifier.height(12.sdp))

}

// ================
// 🔹 Texto "Start New Game"
// ================
@Composable
fun LazyItemScope.StartNewGameText() {

    // The 12.sdp bottom padding adds to any spacer placed after it, so the gap below is bigger
    // than the spacer alone. The family holds a single SemiBold face, so the text renders in that
    // face.
    Text(
        modifier = Modifier.padding(bottom = 12.sdp),
        text = stringResource(R.string.start_new_game),
        color = MaterialTheme.colorScheme.onSurface,
        fontFamily = FontFamily(
            Font(
                resId = R.font.poppins_semibold,
                weight = FontWeight.SemiBold
            )
        ),
        fontSize = 18.ssp
    )

}

// ================
// 🔹 Texto "Continue Game"
// ================
@Composable
fun LazyItemScope.ContinueGameText() {

    // This uses the same style as StartNewGameText, so change both together to keep the two
    // options matching.
    Text(
        modifier = Modifier.padding(bottom = 12.sdp),
        text = stringResource(R.string.continue_game),
        color = MaterialTheme.colorScheme.onSurface,
        fontFamily = FontFamily(
            Font(
                resId = R.font.poppins_semibold,
                weight = FontWeight.SemiBold
            )
        ),
        fontSize = 18.ssp
    )

}
