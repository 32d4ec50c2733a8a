package com.garnevan.jordi.capitalesjuego.presentation.country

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
 * Each value is a lambda that reads no outer state, so the single instance held here is reused on
 * every composition instead of being rebuilt.
 */
internal object `ComposableSingletons$CountOptScreenKt` {

    /**
     * The icon is sized with sdp so it scales with the screen. Screen readers announce the content
     * description.
     */
    internal val `lambda$_772476335`: @Composable () -> Unit = {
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

    /**
     * Each 8.sdp spacer is its own list item, so changing one alters only that gap.
     */
    internal val `lambda$938501368`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(
                height = 8.sdp
            )
        )
    }

    /**
     * This is a section heading. ssp scales the 18 text size with the screen, like sdp does for
     * sizes.
     */
    internal val `lambda$798346479`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(
                id = R.string.start_new_game
            ),
            modifier = Modifier.padding(
                bottom = 12.sdp
            ),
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

    internal val `lambda$161791857`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(
                height = 8.sdp
            )
        )
    }

    internal val `lambda$_474762765`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(
                height = 8.sdp
            )
        )
    }

    internal val `lambda$_1111317387`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(
                height = 8.sdp
            )
        )
    }

    /**
     * This is the only list gap of 12.sdp. The other spacers here use 8.sdp.
     */
    internal val `lambda$_1747872009`: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(
                height = 12.sdp
            )
        )
    }

    /**
     * This heading uses the same style as the start_new_game heading. Keep the two in step so the
     * sections match.
     */
    internal val `lambda$_787184463`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(
                id = R.string.continue_game
            ),
            modifier = Modifier.padding(
                bottom = 12.sdp
            ),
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
}
