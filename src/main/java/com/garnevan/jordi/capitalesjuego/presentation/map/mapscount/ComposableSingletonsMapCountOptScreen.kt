package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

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
 * Every value here captures nothing, so it is built once with the object and each caller shares
 * the same instance.
 */
@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsMapCountOptScreen {
    /**
     * Sized in sdp and tinted onSurface, so it scales with screen width and follows the theme.
     */
    internal val `lambda$153689229`: @Composable() () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.arrow_back_24),
                contentDescription = stringResource(R.string.icon_arrow_back),
                modifier = Modifier.size(20.sdp),
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }

    /**
     * The 12.sdp bottom padding separates this heading from the list item below it.
     */
    internal val `lambda$-189221841`: @Composable() LazyItemScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.start_new_game),
                modifier = Modifier.padding(bottom = 12.sdp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 18.ssp,
                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
            )
        }

    /**
     * These four 8.sdp spacers are separate values, so changing one leaves the others as they are.
     */
    internal val `lambda$-340898963`: @Composable() LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(8.sdp))
        }

    internal val `lambda$-492576085`: @Composable() LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(8.sdp))
        }

    internal val `lambda$-644253207`: @Composable() LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(8.sdp))
        }

    internal val `lambda$212709382`: @Composable() LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(8.sdp))
        }

    /**
     * At 12.sdp, this gap is wider than the 8.sdp spacers.
     */
    internal val `lambda$-795930329`: @Composable() LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(12.sdp))
        }

    /**
     * Styled the same as the new game heading; change both together to keep the sections matching.
     */
    internal val `lambda$-114155987`: @Composable() LazyItemScope.() -> Unit =
        {
            Text(
                text = stringResource(R.string.continue_game),
                modifier = Modifier.padding(bottom = 12.sdp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 18.ssp,
                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
            )
        }
}
