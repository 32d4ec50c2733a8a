/*
 * Holds fixed composable lambdas for the flag options screen: a back-arrow icon, headings for
 * starting and continuing a game, and vertical spacers. Each value is built once when the object
 * is initialised, so every caller gets the same lambda instance on every recomposition. All but
 * backIcon take a LazyItemScope receiver, so they can be passed directly as item content in a lazy
 * list. Colours come from MaterialTheme at composition time, so they follow the active theme.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import com.garnevan.jordi.capitalesjuego.R
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

// Shared composable lambdas used by the flag options screen.
object ComposableSingletonsFlagOptScreenKt {

    /**
     * The content description is read from a string resource so screen readers announce the icon,
     * and the onSurface tint follows the current theme.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.arrow_back_24),
            contentDescription = stringResource(R.string.icon_arrow_back),
            modifier = Modifier.size(20.sdp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * smallSpacer1 through smallSpacer4 are identical 8.sdp gaps kept as separate values.
     */
    internal val smallSpacer1: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.sdp))
    }

    /**
     * The 12.sdp bottom padding separates the heading from the next item, and the font is built
     * from the bundled semibold font resource.
     */
    internal val newGameTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.start_new_game),
            modifier = Modifier.padding(bottom = 12.sdp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.ssp,
            fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
        )
    }

    internal val smallSpacer2: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.sdp))
    }

    internal val smallSpacer3: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.sdp))
    }

    internal val smallSpacer4: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.sdp))
    }

    /**
     * At 12.sdp this gap is 4.sdp taller than the small spacers.
     */
    internal val largeSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(12.sdp))
    }

    /**
     * Styled exactly like newGameTitle but defined separately, so a style change to one heading
     * does not reach the other.
     */
    internal val continueGameTitle: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.continue_game),
            modifier = Modifier.padding(bottom = 12.sdp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.ssp,
            fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
        )
    }
}
