package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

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
import androidx.compose.runtime.remember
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
import kotlinx.coroutines.CoroutineScope

/**
 * The caller owns the sort menu flag and both animations. Reading their .value here recomposes
 * this body on every animation frame.
 */
@Composable
fun SpellsCountScreenBody(
    state: SpellsCountScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    navController: NavController,
    isSortMenuOpen: MutableState<Boolean>,
    animatedHitsColor: State<Color>,
    animatedHitsScale: State<Float>,
) {
    // statusBarsPadding keeps the header below the system status bar.
    Column(
        modifier = Modifier
            .statusBarsPadding()
            .padding(8.sdp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // In random mode the save image stays in the layout with alpha 0 and clicks disabled. It
        // still takes its 18.sdp, so SpaceBetween keeps the title in the same place in both modes.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 8.sdp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Keyed on every captured value so the lambda is rebuilt only when one of them
            // changes. withReview = false means going back never asks for a review, and navigateUp
            // runs only through onDone, after launchReviewAndNavigate has finished.
            val onBackClick =
                remember(scope, state, helper, navController) {
                    {
                        launchReviewAndNavigate(
                            scope = scope,
                            state = state,
                            helper = helper,
                            withReview = false,
                            onDone = { navController.navigateUp() }
                        )
                    }
                }

            IconButton(onClick = onBackClick) {
                // Color.Unspecified keeps the colours drawn by the 3D vector instead of flattening
                // them to one tint.
                Icon(
                    imageVector = Icons3D.arrow_back(circleColor = Color(0xFFC5D2E6)),
                    contentDescription = stringResource(R.string.back),
                    tint = Color.Unspecified
                )
            }

            // Titul Pantalla
            Text(
                modifier = Modifier.padding(start = 8.sdp),
                text = stringResource(R.string.spell_country).uppercase(),
                color = MaterialTheme.colorScheme.onSurface,
                fontFamily = FontFamily(Font(R.font.poppins_semibold, weight = FontWeight.SemiBold)),
                fontSize = 16.ssp
            )

            // Boto guardar
            Image(
                painter = painterResource(id = R.drawable.savedb),
                contentDescription = stringResource(id = R.string.image_save),
                modifier = Modifier
                    .size(18.sdp)
                    .clickable(
                        enabled = state.isRandomOrNewSpellCount != state.maps_countries_random_SpellCount,
                        onClick = remember { { isSortMenuOpen.value = true } }
                    ),
                contentScale = ContentScale.FillBounds,
                alpha = if (state.isRandomOrNewSpellCount == state.maps_countries_random_SpellCount)
                    0f else 1f,
            )
        }

        // The bar below fills with questionHitsSpellCount / 197f. The float divisor matters: 98
        // hits gives about 0.497, where integer division would give 0 until all 197 are hit.
        // Nothing here clamps the result, so a count above 197 would pass a value over 1.
        Spacer(modifier = Modifier.height(8.sdp))

        // Premium progress bar animada
        PremiumProgressIndicator(
            progress = (state.questionHitsSpellCount / 197f),  // Normalitzado a 1
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.sdp),
            trackColor = MaterialTheme.colorScheme.onSurface,
            backgroundColor = MaterialTheme.colorScheme.outlineVariant,
            height = 4.sdp,
            showGlow = true
        )

        Spacer(modifier = Modifier.height(8.sdp))

        // The "/197" label in this row repeats the total used by the progress bar, so both must
        // change together.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Número de hits sobre el total
            Text(
                text = "${state.questionHitsSpellCount}/${197}",
                modifier = Modifier.padding(horizontal = 16.sdp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.ssp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodySmall
            )

            // Fila amb la icona de dificultat
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // This uses the same test as tintColor below, so the background is always the
                // icon's own colour at 10% alpha.
                val backgroundColorIcon = if (state.isEasyOrHardSpellCount == state.isSpellCountEasy) {
                    colorResource(R.color.colorIconEasy).copy(alpha = 0.1f)
                } else {
                    colorResource(R.color.colorIconHard).copy(alpha = 0.1f)
                }

                val tintColor = if (state.isEasyOrHardSpellCount == state.isSpellCountEasy) {
                    colorResource(R.color.colorIconEasy)
                } else {
                    colorResource(R.color.colorIconHard)
                }

                Box(
                    modifier = Modifier
                        .width(40.sdp)
                        .height(20.sdp)
                        .background(
                            color = backgroundColorIcon,
                            shape = RoundedCornerShape(4.sdp)
                        ),
                    contentAlignment = Alignment.Center
                ) {

                    // The icon shows the order and the tint shows the difficulty. They come from
                    // two separate flags, so all four combinations can appear: shuffle when the
                    // mode equals maps_countries_random_SpellCount, alphabetical otherwise.
                    Icon(
                        painter = if (state.isRandomOrNewSpellCount == state.maps_countries_random_SpellCount)
                            painterResource(R.drawable.ic_shuffle)
                        else painterResource(R.drawable.ic_sort_by_alpha),
                        contentDescription = stringResource(R.string.icon_difficulty),
                        modifier = Modifier
                            .width(20.sdp)
                            .height(18.sdp),
                        tint = tintColor
                    )

                }
            }

            // Fila amb el trofeu i la puntuacio
            Row(
                modifier = Modifier.padding(start = 8.sdp, end = 16.sdp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icona Trophy
                Image(
                    painter = painterResource(id = R.drawable.trophy),
                    contentDescription = stringResource(id = R.string.icon_trophy),
                    modifier = Modifier
                        .width(20.sdp)
                        .height(18.sdp),
                    contentScale = ContentScale.FillBounds,
                )

                // Puntuacio total
                Text(
                    text = state.correctHitsSpellCount.toString(),
                    modifier = Modifier
                        .padding(start = 4.sdp)
                        .scale(animatedHitsScale.value), // Animació de zoom
                    color = animatedHitsColor.value, // Color animat
                    fontSize = 12.ssp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
