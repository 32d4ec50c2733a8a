/*
 * Holds fixed composable lambdas for the flag game screen: a back-arrow icon, an empty content
 * lambda, and the label of a "next" button. Each is created once when the object is initialised,
 * so the same instance is passed on every recomposition.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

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

// Shared composable lambdas used by the flag game screen.
object ComposableSingletonsFlagScreenKt {

    /**
     * A separate copy of the options screen's backIcon, so changes to one do not affect the other.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.arrow_back_24),
            contentDescription = stringResource(R.string.icon_arrow_back),
            modifier = Modifier.size(20.sdp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    // Intentionally renders nothing.
    internal val emptyContent: @Composable () -> Unit = {}

    /**
     * Takes a RowScope receiver, matching button content slots, yet nests its own Row that adds
     * 16.sdp horizontal padding and centres the label.
     */
    internal val nextButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 16.sdp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The outline colour comes from the theme, and SemiBold applies to the default font
            // family rather than the bundled font used by the options screen headings.
            Text(
                text = stringResource(R.string.next_btn),
                color = MaterialTheme.colorScheme.outline,
                fontSize = 15.ssp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
