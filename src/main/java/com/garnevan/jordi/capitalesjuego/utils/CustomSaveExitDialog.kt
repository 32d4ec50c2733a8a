package com.garnevan.jordi.capitalesjuego.utils

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.garnevan.jordi.capitalesjuego.R
import ir.kaaveh.sdpcompose.ssp

/**
 * Asks whether to save before leaving the game. [onDismiss]: a tap outside or back closes the
 * dialog; [onConfirm]: the "Yes" button (save and leave); [onCancel]: the "No" button, which each
 * game handles its own way.
 */
@Composable
fun CustomSaveExitDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = MaterialTheme.colorScheme.surface,
        text = {
            Text(
                text = stringResource(R.string.seguro_que_quiere_guardar_salir),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.ssp
            )
        },
        confirmButton = { TextButton(onClick = onConfirm) { YesLabel() } },
        dismissButton = { TextButton(onClick = onCancel) { NoLabel() } }
    )
}

/**
 * Labels of the dialog's yes and no buttons, run inside a RowScope. Both share 18.ssp SemiBold text
 * in onSurface, so change them together to keep the buttons matching.
 */
// Texto del botón "no"
@Composable
private fun RowScope.NoLabel() {
        Text(
            text = stringResource(R.string.no),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.ssp,
            fontWeight = FontWeight.SemiBold,
        )
}

// Texto del botón "sí"
@Composable
private fun RowScope.YesLabel() {
        Text(
            text = stringResource(R.string.si),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.ssp,
            fontWeight = FontWeight.SemiBold,
        )
}
