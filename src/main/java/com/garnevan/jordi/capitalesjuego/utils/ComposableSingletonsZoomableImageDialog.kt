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
 * Same back-arrow icon as the result images dialog: 20.sdp size and onSurface tint. Keep both in
 * step so the dialogs look alike.
 */
@Suppress("ktlint:standard:function-naming")
object `ComposableSingletons$ZoomableImageDialogKt` {
    // Icono de volver atrás
    internal val `lambda$_1791497845`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.arrow_back_24),
            contentDescription = stringResource(R.string.icon_arrow_back),
            modifier = Modifier.size(20.sdp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
