/*
 * Holds three composable lambdas as fields of a single object: a centered next-button label, an
 * empty composable and a back-arrow icon. Object fields are initialized once, so every read
 * returns the same lambda instance.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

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

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsMapsCountScreen {
    /**
     * The RowScope receiver lets this fill a Row-scoped content slot; the inner Row pads 16.sdp
     * horizontally and centers the label on both axes.
     */
    internal val `lambda$-1954899039`: @Composable() RowScope.() -> Unit =
        {
            Row(
                modifier = Modifier.padding(horizontal = 16.sdp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    Text(
                        text = stringResource(R.string.next_btn),
                        color = MaterialTheme.colorScheme.outline,
                        fontSize = 15.ssp,
                        fontWeight = FontWeight.SemiBold,
                    )
                },
            )
        }

    /**
     * Emits nothing, for a composable slot that must be filled but show no UI.
     */
    internal val `lambda$1509728474`: @Composable() () -> Unit =
        {
        }

    /**
     * The string resource is the icon's accessibility description, and the onSurface tint follows
     * the theme.
     */
    internal val `lambda$2111321020`: @Composable() () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.arrow_back_24),
                contentDescription = stringResource(R.string.icon_arrow_back),
                tint = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.size(20.sdp),
            )
        }
}
