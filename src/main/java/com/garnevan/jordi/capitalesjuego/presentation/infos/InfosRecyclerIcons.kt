/*
 * Draws two Material 3 icons, each tinted with the theme's onSurface colour and sized in sdp so
 * they follow the current theme and scale with screen width; neither handles taps, so callers must
 * wrap them in a button.
 */
package com.garnevan.jordi.capitalesjuego.presentation.infos

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.garnevan.jordi.capitalesjuego.R

import ir.kaaveh.sdpcompose.sdp

/**
 * The icons of the search screen: the clear button of the search field and the back arrow.
 */
@Composable
fun ClearSearchIcon() {
        Icon(
            painterResource(id = R.drawable.ic_close_24px), contentDescription = "Clear",
            Modifier.size(24.sdp), tint = MaterialTheme.colorScheme.onSurface
        )
}

@Composable
fun BackIcon() {
        // The size scales with screen width: 20.sdp is 20 dp on a 360-dp-wide screen and 40 dp on
        // a 720-dp one.
        Icon(
            painterResource(id = R.drawable.arrow_back_24),
            contentDescription = stringResource(R.string.icon_arrow_back),
            Modifier.size(20.sdp), tint = MaterialTheme.colorScheme.onSurface
        )
}
