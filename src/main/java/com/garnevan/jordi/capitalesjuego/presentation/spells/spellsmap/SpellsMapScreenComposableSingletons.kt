/*
 * Keeps stateless composables for the spells map screen in an object, so the same lambda instances
 * are reused across recompositions. It holds a back arrow icon, a composable that draws nothing,
 * and the content of a next button. nextButtonContent is a RowScope extension, which matches the
 * content slot of Material buttons. Colours come from MaterialTheme at composition time.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.garnevan.jordi.capitalesjuego.R

import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * Singleton de composables sin estado del SpellsMapScreen:
 * se crean una sola vez y se guardan en memoria "static"
 */
object SpellsMapScreenComposableSingletons {
    /**
     * Icono back
     */
    val arrowBackIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.arrow_back_24),
            contentDescription = stringResource(R.string.icon_arrow_back),
            modifier = Modifier.size(20.sdp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Composable vacío
     */
    val emptyComposable: @Composable () -> Unit = {}

    /**
     * The inner Row adds 16.sdp of horizontal padding inside the caller's row. It centres its
     * label on both axes, so the label stays centred whatever width the button gives it.
     */
    val nextButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 16.sdp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label uses the theme's outline colour rather than onSurface, at 15.ssp in
            // semibold with the default font family.
            Text(
                text = stringResource(R.string.next_btn),
                color = MaterialTheme.colorScheme.outline,
                fontSize = 15.ssp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
