/*
 * Holds stateless composable lambdas for the spells map options screen as properties of an object,
 * so each lambda is built once and the same instance is handed to callers on every recomposition.
 * Apart from the back icon, each one is a LazyItemScope extension, so it can be used directly as
 * the content of a lazy list item. The spacers and the two headings set the vertical rhythm: 8.sdp
 * gaps around the "start new game" and "continue game" headings, and 12.sdp before the buttons.
 * Colours are read from MaterialTheme when each lambda is composed, so they follow the current
 * theme even though the lambdas are shared.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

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

/**
 * Singleton de composables sin estado del SpellsMapOptScreen:
 * se crean una sola vez y se guardan en memoria "static"
 */
object SpellsMapOptScreenComposableSingletons {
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
     * Puts an 8.sdp gap above the start-new-game heading. Below the heading, its 12.sdp bottom
     * padding plus spacerAfterStart makes 20.sdp in total.
     */
    val spacerBeforeStart: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.sdp))
    }
    /**
     * Semibold heading at 18.ssp. The FontFamily is built inside the lambda, so a new FontFamily
     * object is created each time this item is composed.
     */
    val startNewGameText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.start_new_game),
            modifier = Modifier.padding(bottom = 12.sdp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.ssp,
            fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
        )
    }
    /**
     * Follows the start heading. With that heading's bottom padding, the gap below it is 12 + 8 =
     * 20.sdp.
     */
    val spacerAfterStart: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.sdp))
    }
    /**
     * Gives the continue heading the same 8.sdp top gap as the start heading, so the two sections
     * are spaced alike.
     */
    val spacerBeforeContinue: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.sdp))
    }
    // Texto "Continuar juego"
    val continueGameText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.continue_game),
            modifier = Modifier.padding(bottom = 12.sdp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.ssp,
            fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
        )
    }
    /**
     * Follows the continue heading. With its 12.sdp bottom padding, this gives the same 20.sdp gap
     * below it as below the start heading.
     */
    val spacerAfterContinue: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.sdp))
    }
    /**
     * Uses 12.sdp instead of 8.sdp, which sets the button block further apart from the sections
     * above.
     */
    val spacerBeforeButtons: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(12.sdp))
    }
}
