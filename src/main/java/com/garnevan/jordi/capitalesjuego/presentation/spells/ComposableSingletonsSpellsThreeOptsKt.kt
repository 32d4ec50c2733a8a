/*
 * Holds one shared composable lambda that draws a back-arrow icon at 20.sdp, tinted with the
 * theme's onSurface colour and labelled from a string resource. Callers can reuse this single
 * instance rather than build a new icon lambda each time.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells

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
 * Silences the naming inspection for the backtick-named property below and the unused-symbol
 * inspection.
 */
@Suppress("ObjectPropertyName", "unused")
internal object ComposableSingletonsSpellsThreeOptsKt {
    // Back-arrow icon used by the spells screen
    internal val `lambda$1605910055`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.arrow_back_24),
            contentDescription = stringResource(R.string.icon_arrow_back),
            modifier = Modifier.size(20.sdp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
