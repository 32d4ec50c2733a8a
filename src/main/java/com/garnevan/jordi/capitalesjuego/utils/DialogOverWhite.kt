/*
 * Shows a game's summary in a Compose Dialog window. The caller supplies the counts and decides
 * isNewRecord. The composable holds no state of its own, so it stays on screen for as long as the
 * caller keeps composing it. Its onDismiss must therefore remove it from composition.
 */
package com.garnevan.jordi.capitalesjuego.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.foundation.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.Dialog
import com.garnevan.jordi.capitalesjuego.R
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * The end-of-game results over a dimmed screen: hits, mistakes, and "New record!" when the hits beat
 * the stored record. Closing it (button or outside tap) calls [onDismiss].
 */
@Composable
fun DialogOverWhite(correctHits: Int, wrongHits: Int, isNewRecord: Boolean, onDismiss: () -> Unit) {
    // With the default properties, the back button and a tap outside both trigger this request. It
    // uses the same callback as the close button, so all three ways out behave the same.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(16.sdp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            // spacedBy keeps every gap at 8.sdp, so the optional trophy lines can appear or
            // disappear without any spacing being adjusted.
            Column(
                modifier = Modifier.padding(20.sdp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.sdp)
            ) {
                Text(
                    text = stringResource(R.string.fin_del_juego),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 20.ssp,
                    fontWeight = FontWeight.Bold
                )
                // The trophy and the record text appear only for a new record. Otherwise the
                // column holds four children: the title, the hits, the mistakes and the button.
                if (isNewRecord) {
                    Image(
                        painter = painterResource(R.drawable.trophy),
                        contentDescription = stringResource(R.string.icon_trophy),
                        modifier = Modifier.size(40.sdp)
                    )
                    Text(
                        text = stringResource(R.string.new_record),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 16.ssp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // The resource label is joined to the raw number with ": ". For example,
                // correctHits 7 gives the label followed by ": 7", always in that order and never
                // locale-formatted.
                Text(
                    text = stringResource(R.string.aciertos_fin) + ": " + correctHits,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 15.ssp
                )
                Text(
                    text = stringResource(R.string.errores_fin) + ": " + wrongHits,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 15.ssp
                )
                // The close button calls the same onDismiss as the outside tap.
                TextButton(onClick = onDismiss) {
                    Text(text = stringResource(R.string.cerrar), color = MaterialTheme.colorScheme.onSurface, fontSize = 15.ssp)
                }
            }
        }
    }
}
