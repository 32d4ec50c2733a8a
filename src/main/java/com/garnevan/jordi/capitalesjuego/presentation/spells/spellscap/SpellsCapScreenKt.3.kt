package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.InAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.PremiumProgressIndicator
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

@Composable
private fun SpellsCapScreenIconLambda() {
    Icon(
        painterResource(id = R.drawable.ic_arrow_back_ios_new),
        stringResource(id = R.string.image_back_icon),
        Modifier.size(18.sdp)
    )
}

/**
 * Cabecera de la pantalla: barra superior, indicador de progreso y fila con el contador,
 * el modo de juego y la puntuación correcta.
 */
@Composable
private fun SpellsCapScreenContent(
    state: SpellsCapScreenState,
    coroutineScope: CoroutineScope,
    inAppReviewHelper: InAppReviewHelper,
    navController: NavController,
    onEditMapListClick: MutableState<Boolean>,
    plusCorrectColor: State<Color>,
    scaleAnim: State<Float>
) {
    // statusBarsPadding keeps the header below the system status bar before the 8.sdp inner
    // padding is applied.
    Column(
        modifier = Modifier
            .statusBarsPadding()
            .padding(8.sdp)
    ) {
        // Acciones superiores
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 8.sdp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Navigation is handed to launchReviewAndNavigate as a callback, so the screen goes
            // back only when that helper invokes it, not directly on tap.
            IconButton(onClick = {
                launchReviewAndNavigate(
                    coroutineScope,
                    state,
                    inAppReviewHelper,
                    false
                ) {
                    navController.navigateUp()
                }
            }) {
                SpellsCapScreenIconLambda()
            }
            // Locale.ROOT makes the uppercase result independent of the device language, so
            // letters like "i" do not change under Turkish rules.
            Text(
                text = stringResource(R.string.spell_capital).uppercase(Locale.ROOT),
                modifier = Modifier.padding(start = 8.sdp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.ssp,
                fontFamily = FontFamily(
                    Font(R.font.poppins_semibold, FontWeight.SemiBold)
                ),
            )

            // Solo se puede editar la lista cuando el modo no es aleatorio
            val enabled = state.isRandomOrNewSpellCap != state.maps_countries_random_SpellCap
            // The icon stays in the layout with alpha 0 instead of being removed, so SpaceBetween
            // keeps the title and other items in the same place in both modes. The clickable flag
            // uses the same comparison, so the hidden icon can never be tapped.
            Image(painter = painterResource(id = R.drawable.savedb),
                contentDescription = stringResource(R.string.image_save),
                modifier = Modifier
                    .size(18.sdp)
                    .clickable(enabled = enabled) { onEditMapListClick.value = true },
                contentScale = ContentScale.FillBounds,
                alpha = if (state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) 0f else 1f
            )
        }

        // The progress bar below divides hits by 197, and the counter text further down shows the
        // same 197. Both must change together. For example, 98 hits gives 98 / 197 ≈ 0.497, shown
        // as "98/197".
        Spacer(modifier = Modifier.height(8.sdp))

        // Indicador de progreso
        PremiumProgressIndicator(
            progress = state.questionHitsSpellCap.toFloat() / 197f,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.sdp),
            color = MaterialTheme.colorScheme.onSurface,
            backgroundColor = MaterialTheme.colorScheme.outlineVariant,
            strokeWidth = 4.sdp,
            showRain = true,
        )

        Spacer(modifier = Modifier.height(8.sdp))

        // Información de progreso
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Contador de progreso
            Text(
                text = "${state.questionHitsSpellCap}/197",
                modifier = Modifier.padding(horizontal = 16.sdp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.ssp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodySmall
            )

            // Contenedor CON FONDO DE COLOR (según dificultad) y tamaño fijo para ancho y alto
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Any value of isEasyOrHardSpellCap other than isSpellCapEasy falls to the hard
                // colour. The background is the icon's tint at 10% alpha, so the box is a pale
                // version of the icon colour.
                val iconBackgroundColor = if (state.isEasyOrHardSpellCap == state.isSpellCapEasy) {
                    colorResource(R.color.colorIconEasy).copy(alpha = 0.1f)
                } else {
                    colorResource(R.color.colorIconHard).copy(alpha = 0.1f)
                }
                Box(
                    modifier = Modifier
                        .width(40.sdp)
                        .height(20.sdp)
                        .background(iconBackgroundColor, RoundedCornerShape(4.sdp)),
                    contentAlignment = Alignment.Center
                ) {
                    // Icono de ordenación (aleatorio o alfabético)
                    val painterResourceEndId = if (state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) {
                        // This uses the same random-mode check as the edit icon. The shuffle icon
                        // is shown exactly when list editing is disabled.
                        painterResource(R.drawable.ic_shuffle)
                    } else {
                        painterResource(R.drawable.ic_sort_by_alpha)
                    }
                    Icon(
                        painter = painterResourceEndId,
                        contentDescription = stringResource(R.string.icon_difficulty),
                        // Ajusta el tamaño del ícono para que quepa en el 40.sdp de ancho
                        modifier = Modifier
                            .width(20.sdp)
                            .height(18.sdp),
                        // Color del ícono
                        tint = if (state.isEasyOrHardSpellCap == state.isSpellCapEasy) {
                            // The tint stays fully opaque so the icon stands out against the 10%
                            // alpha background of the same colour.
                            colorResource(
                                id = R.color.colorIconEasy
                            )
                        } else {
                            colorResource(
                                id = R.color.colorIconHard
                            )
                        }
                    )
                }
            }

            // Puntuación correcta con animación
            Row(
                modifier = Modifier.padding(start = 8.sdp, end = 16.sdp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.trophy),
                    contentDescription = stringResource(R.string.icon_trophy),
                    modifier = Modifier
                        .width(20.sdp)
                        .height(18.sdp),
                    contentScale = ContentScale.FillBounds
                )
                // Reading scaleAnim.value and plusCorrectColor.value here recomposes this text on
                // every animation frame. Modifier.scale changes only drawing, not measured size,
                // so the trophy and the rest of the row do not shift while the score pulses.
                Text(
                    text = state.correctHitsSpellCap.toString(),
                    modifier = Modifier
                        .padding(start = 4.sdp)
                        .scale(scaleAnim.value),
                    color = plusCorrectColor.value,
                    fontSize = 12.ssp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
