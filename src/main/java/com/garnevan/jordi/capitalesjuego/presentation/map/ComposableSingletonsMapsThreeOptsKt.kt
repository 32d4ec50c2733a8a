package com.garnevan.jordi.capitalesjuego.presentation.map

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.garnevan.jordi.capitalesjuego.R
import ir.kaaveh.sdpcompose.sdp

@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$MapsThreeOptsKt` {
    /**
     * One shared lambda instance is reused by every caller instead of a new one per composition.
     */
    internal val `lambda$-994147764`: @Composable (() -> Unit) = @Composable {
        // The sdp size scales the icon with screen size, and the tint follows the theme's
        // onSurface color.
        Icon(
            painter = painterResource(R.drawable.arrow_back_24),
            contentDescription = stringResource(R.string.icon_arrow_back),
            modifier = Modifier.size(20.sdp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
