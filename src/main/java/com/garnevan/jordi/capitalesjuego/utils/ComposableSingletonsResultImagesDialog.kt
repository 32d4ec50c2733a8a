package com.garnevan.jordi.capitalesjuego.utils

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
 * Shared back-arrow icon. 20.sdp scales with screen size, and the onSurface tint follows the
 * current theme. It matches the zoomable image dialog's icon.
 */
@Suppress("ktlint:standard:function-naming")
object `ComposableSingletons$ResultImagesDialogKt` {
    // Icono de volver atrás
    internal val `lambda$1753548799`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.arrow_back_24),
            contentDescription = stringResource(R.string.icon_arrow_back),
            modifier = Modifier.size(20.sdp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
