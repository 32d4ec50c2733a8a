package com.garnevan.jordi.capitalesjuego.utils

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.garnevan.jordi.capitalesjuego.R

import ir.kaaveh.sdpcompose.ssp

/**
 * Label lambdas for the dialog's yes and no buttons, run inside a RowScope. Both share 18.ssp
 * SemiBold text in onSurface, so change them together to keep the buttons matching.
 */
@Suppress("ktlint:standard:function-naming")
object `ComposableSingletons$CustomSaveExitDialogKt` {
    // Texto del botón "no"
    internal val `lambda$1207837329`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.no),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.ssp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    // Texto del botón "sí"
    internal val `lambda$896533224`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.si),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.ssp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
