package com.garnevan.jordi.capitalesjuego.presentation.country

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
 * None of these lambdas capture outer values, so each is built once and shared.
 */
internal object `ComposableSingletons$CountryScreenKt` {

    /**
     * This is the same back icon as the options screen, 20.sdp and tinted onSurface so it follows
     * the theme.
     */
    internal val `lambda$_1543894135`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(
                id = R.drawable.arrow_back_24
            ),
            contentDescription = stringResource(
                id = R.string.icon_arrow_back
            ),
            modifier = Modifier.size(
                size = 20.sdp
            ),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    // Empty composable content
    internal val `lambda$_455826005`: @Composable () -> Unit = {
    }

    /**
     * The RowScope receiver marks this as slot content for a row-based container. The inner Row
     * centres the label inside 16.sdp of horizontal padding.
     */
    internal val `lambda$1978905476`: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(
                horizontal = 16.sdp
            ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(
                    id = R.string.next_btn
                ),
                color = MaterialTheme.colorScheme.outline,
                fontSize = 15.ssp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
