package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.InAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.PremiumProgressIndicator
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

@Composable
fun SpellsMapScreen(
    controller: NavController,
    helper: InAppReviewHelper,
    viewModel: SpellsMapViewModel = hiltViewModel(),
) {

    val state by viewModel.state.collectAsState()
    val scope = rememberCoroutineScope()

    // remember keeps the save flag across recompositions. Without it, every recomposition would
    // reset the flag and the tap would be lost.
    var saveRequested = remember { mutableStateOf(false) }
    // In random mode the trophy counter is tinted with the screen background colour, so it blends
    // in. In the other mode it fades to onSurface.
    var colorState = animateColorAsState(
        targetValue = if (state.isRandomOrNewSpellMap == state.maps_countries_random_SpellMap)
            MaterialTheme.colorScheme.background
        else
            MaterialTheme.colorScheme.onSurface,
        label = "colorAnimation"
    )

    // When the random/new mode flips, the counter scale passes through 0.8 at 0 ms, overshoots to
    // 1.1 at 75 ms and reaches 1.0 at 150 ms, giving a short pop.
    var scaleState = animateFloatAsState(
        targetValue = if (state.isRandomOrNewSpellMap == state.maps_countries_random_SpellMap) 1f else 1.1f,
        animationSpec = keyframes {
            durationMillis = 150 // Animation speed
            0.8f at 0 using LinearEasing
            1.1f at 75 using FastOutSlowInEasing // Overshoot
            1.0f at 150 using LinearOutSlowInEasing
        },

        label = "Scale animation for UI component"
    )

    // The flag is read during composition, so the save event and the toast run on the composition
    // after the icon is tapped. Setting it back to false at the end means they run only once per
    // tap.
    if (saveRequested.value) {
        viewModel.onEvent(SpellsMapScreenEvent.OnSaveProgressClicked)
        Toast.makeText(
            controller.context,
            R.string.save_progress,
            Toast.LENGTH_SHORT
        ).show()
        saveRequested.value = false
    }

    // System back and the toolbar arrow both call launchReviewAndNavigate with showReview = false,
    // so leaving either way never asks for a review.
    BackHandler {
        launchReviewAndNavigate(
            scope,
            state,
            helper,
            showReview = false
        ) { controller.navigateUp() }

    }

    // While loading, only the indicator is shown. The header and counters wait for state to finish
    // loading.
    if (state.isLoading) {
        PremiumProgressIndicator()
    } else {
        Column(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            Column(
                Modifier
                    .statusBarsPadding()
                    .padding(8.sdp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 8.sdp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = {
                        launchReviewAndNavigate(
                            scope,
                            state,
                            helper,
                            showReview = false
                        ) { controller.navigateUp() }
                    }) {
                        Icon(
                            modifier = Modifier
                                .size(20.sdp),
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.image_details),
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }

                    Text(
                        modifier = Modifier.padding(start = 8.sdp),
                        text = stringResource(R.string.spell_map).uppercase(),
                        fontSize = 16.ssp,
                        fontFamily = FontFamily(
                            Font(R.font.poppins_semibold, FontWeight.SemiBold)
                        ),
                        color = MaterialTheme.colorScheme.onSurface
                    )

                    // In random mode the save icon is both disabled and fully transparent. Because
                    // it keeps its 18.sdp size, the title row does not shift between modes.
                    Image(
                        painter = painterResource(R.drawable.savedb),
                        contentDescription =
                            stringResource(R.string.image_save),
                        modifier = Modifier
                            .size(18.sdp)
                            .clickable(
                                enabled = (state.isRandomOrNewSpellMap != state.maps_countries_random_SpellMap),
                            ) {
                                saveRequested.value = true
                            },
                        contentScale = ContentScale.FillBounds,
                        alpha = if (state.isRandomOrNewSpellMap == state.maps_countries_random_SpellMap) 0f else 1f
                    )

                }

                Spacer(modifier = Modifier.height(8.sdp))

                // Progress is hits divided by 197 as a floating value. For example, 50 hits gives
                // about 0.254. The 197f suffix keeps this from being whole-number division.
                PremiumProgressIndicator(
                    progress = state.questionHitsSpellMap / 197f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.sdp),
                    indicatorColor = MaterialTheme.colorScheme.onSurface,
                    trackColor = MaterialTheme.colorScheme.outlineVariant,
                    height = 4.sdp,
                    animated = true,
                )

                Spacer(modifier = Modifier.height(8.sdp))


                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {

                    // The 197 here must match the divisor of the progress bar, or the text and the
                    // bar will disagree.
                    Text(
                        modifier = Modifier.padding(horizontal = 16.sdp),
                        text = "${state.questionHitsSpellMap}/197",
                        fontSize = 12.ssp,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // The background uses the difficulty colour at 10% alpha, and the icon
                        // inside uses the same colour at full strength. Difficulty sets the
                        // colour; the random/new mode sets the glyph.
                        Box(
                            modifier = Modifier
                                .width(40.sdp)
                                .height(20.sdp)
                                .background(
                                    color = if ((state.isEasyOrHardSpellMap == state.isSpellMapEasy))
                                        colorResource(R.color.colorIconEasy).copy(alpha = 0.1f)
                                    else
                                        colorResource(R.color.colorIconHard).copy(alpha = 0.1f),
                                    shape = RoundedCornerShape(4.sdp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The shuffle glyph marks random mode and the alphabetical glyph marks
                            // the other mode, matching the condition that hides saving.
                            Icon(
                                painter = if ((state.isRandomOrNewSpellMap == state.maps_countries_random_SpellMap))
                                    painterResource(R.drawable.ic_shuffle)
                                else
                                    painterResource(R.drawable.ic_sort_by_alpha),
                                contentDescription = stringResource(R.string.icon_difficulty),
                                modifier = Modifier
                                    .width(20.sdp)
                                    .height(18.sdp),
                                tint = if ((state.isEasyOrHardSpellMap == state.isSpellMapEasy))
                                    colorResource(R.color.colorIconEasy)
                                else
                                    colorResource(R.color.colorIconHard)
                            )
                        }
                    }

                    Row(
                        modifier = Modifier.padding(start = 8.sdp, end = 16.sdp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.trophy),
                            contentDescription = stringResource(R.string.icon_trophy),
                            modifier = Modifier
                                .width(20.sdp)
                                .height(18.sdp),
                            contentScale = ContentScale.FillBounds
                        )

                        // Scale and colour are read from the animated state objects, so this text
                        // redraws on every animation frame.
                        Text(
                            modifier = Modifier
                                .padding(start = 4.sdp)
                                .scale(scaleState.value),
                            text = state.correctHitsSpellMap.toString(),
                            fontSize = 12.ssp,
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = FontWeight.Bold,
                            color = colorState.value
                        )
                    }
                }

            }
        }
    }
}
