/*
 * Builds the Compose screen for the map-count game, where the player starts an easy or hard game
 * in random or alphabetical order, or continues a saved easy or hard game. On every composition it
 * writes localized level and mode texts into the shared MapsCountState. Each card's click then
 * hands a level text and a mode text from that state to onMapsCountScreenClick. It observes
 * copyDataBaseMapCount and keys a LaunchedEffect on the observed value, which reruns
 * DataSavedBtnMapsCount.loadAllMapCountData with the context and the state. The card texts and the
 * saved cards' locked look are read from that same state.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.GameItem
import com.garnevan.jordi.capitalesjuego.utils.GameItemCompact
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * The caller supplies navigation, the click callback, the view model and the state object. The
 * state is mutated directly here rather than copied, so the caller and DataSavedBtnMapsCount see
 * the same instance.
 */
@Composable
fun MapCountOptScreen(
    navController: NavController,
    onMapsCountScreenClick: (String, String) -> Unit,
    mapsCountViewModel: MapsCountViewModel,
    mapCountS: MapsCountState
) {

    // The context is read here because LocalContext.current is only readable in composable scope.
    // The LaunchedEffect block below runs as a coroutine and cannot read it itself.
    val context = LocalContext.current

    // These assignments repeat on every recomposition, since stringResource is composable and can
    // only be called here. They always run before any click lambda below can read the fields, so a
    // click always sends the texts for the current locale.
    mapCountS.isMapCountEasy = stringResource(R.string.level_easy)
    mapCountS.isMapCountHard = stringResource(R.string.level_hard)
    mapCountS.maps_countries_random_map_count =
        stringResource(R.string.maps_countries_random)
    mapCountS.maps_countries_new_map_count =
        stringResource(R.string.maps_countries_new)

    mapCountS.maps_countries_saved_map_count =
        stringResource(R.string.maps_countries_saved)

    // Reading .value subscribes this composable to the LiveData, so each emission recomposes the
    // screen. The value is null until the first emission, and that null is a valid key, so the
    // effect below still runs on first composition.
    val mapCountOptViewModel = mapsCountViewModel.copyDataBaseMapCount.observeAsState().value

    // Reload the saved map-count data whenever the database copy signals a change
    LaunchedEffect(mapCountOptViewModel) {
        DataSavedBtnMapsCount.loadAllMapCountData(
            context,
            mapCountS
        )
    }

    // The top bar is a custom Surface instead of a standard app bar. The content lambda's
    // paddingValues are applied to the LazyColumn, which keeps the list from drawing under that
    // bar.
    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface
            ) {
                // statusBarsPadding pushes the back button and title below the system status bar,
                // because the Surface starts at the top edge of the window.
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(
                            start = 8.sdp,
                            top = 6.sdp,
                            end = 8.sdp,
                            bottom = 8.sdp
                        )
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // A full-width Box lets the button align to the start and the title to the
                        // exact center on their own. The title is therefore centered across the
                        // whole width rather than in the space left beside the button.
                        Box(Modifier.fillMaxWidth()) {
                            // navigateUp goes back through the NavController's back stack and does
                            // not take a fixed route.
                            IconButton(
                                onClick = {
                                    navController.navigateUp()
                                },
                                modifier = Modifier.align(Alignment.CenterStart)
                            ) {
                                Icon(
                                    Icons.Filled.ArrowBack,
                                    contentDescription = "Return"
                                )
                            }

                            val fontFamily =
                                FontFamily(
                                    Font(
                                        resId = R.font.poppins_semibold,
                                        FontWeight.SemiBold
                                    )
                                )
                            Text(
                                text = stringResource(R.string.maps_countries),
                                modifier = Modifier.align(Alignment.Center),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 22.ssp,
                                fontFamily = fontFamily,
                                textAlign = TextAlign.Center
                            )
                        }
                    }

                }
            }
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { paddingValues ->

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.surface)
                .padding(start = 16.sdp, end = 16.sdp)
        ) {

            // This 8.sdp gap sits between the top bar's padding and the first heading.
            item {
                Spacer(modifier = Modifier.height(8.sdp))
            }

            item {
                EasyDifficultyText()
            }

            item {
                // Each card pairs a level text with a mode text. This card sends (isMapCountEasy,
                // maps_countries_random_map_count), the next sends easy with the new mode, and the
                // hard cards repeat the same modes with isMapCountHard.
                GameItem(
                    title = stringResource(R.string.easy_random),
                    mapCountS.textTwoRandomEasyMapCount,
                    painterResource(R.drawable.ic_shuffle),
                    colorResource(R.color.colorIconEasy)
                ) {
                    // The callback receives display strings rather than resource ids, so whatever
                    // compares them must resolve the same R.string values in the same locale.
                    onMapsCountScreenClick(
                        mapCountS.isMapCountEasy,
                        mapCountS.maps_countries_random_map_count
                    )
                }
            }

            item {
                Spacer(modifier = Modifier.height(8.sdp))
            }

            item {
                GameItem(
                    title = stringResource(R.string.easy_alphabetical),
                    mapCountS.textTwoNewEasyMapCount,
                    painterResource(R.drawable.ic_sort_by_alpha),
                    colorResource(R.color.colorIconEasy)
                ) {
                    onMapsCountScreenClick(
                        mapCountS.isMapCountEasy,
                        mapCountS.maps_countries_new_map_count
                    )
                }
            }

            // This item only inserts a 12.sdp spacer. No heading text separates the hard cards
            // from the easy ones; the colorIconHard icons set them apart instead.
            item {
                HardDifficultyText()
            }

            item {
                GameItem(
                    title = stringResource(R.string.hard_random),
                    mapCountS.textTwoRandomHardMapCount,
                    painterResource(R.drawable.ic_shuffle),
                    colorResource(R.color.colorIconHard)
                ) {
                    onMapsCountScreenClick(
                        mapCountS.isMapCountHard,
                        mapCountS.maps_countries_random_map_count
                    )
                }
            }

            item {
                Spacer(modifier = Modifier.height(8.sdp))
            }

            item {
                GameItem(
                    title = stringResource(R.string.hard_alphabetical),
                    mapCountS.textTwoNewHardMapCount,
                    painterResource(R.drawable.ic_sort_by_alpha),
                    colorResource(R.color.colorIconHard)
                ) {
                    onMapsCountScreenClick(
                        mapCountS.isMapCountHard,
                        mapCountS.maps_countries_new_map_count
                    )
                }
            }

            item {
                Spacer(modifier = Modifier.height(8.sdp))
            }

            item {
                SavedTxt()
            }

            // Giving both compact cards weight(1f) splits the row's width equally after the 8.sdp
            // gap. Top alignment keeps their tops level if their heights differ.
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.sdp),
                    verticalAlignment = Alignment.Top
                ) {

                    // The card looks locked while isVisibleBtnSavedEasyMapCount is false,
                    // because the flag is negated here.
                    GameItemCompact(
                        title = stringResource(R.string.easy_alphab),
                        icon = painterResource(R.drawable.ic_baseline_save_48),
                        iconColor = colorResource(R.color.colorIconEasy),
                        isLocked = !mapCountS.isVisibleBtnSavedEasyMapCount,
                        modifier = Modifier.weight(1f)
                    ) {
                        // The click lambda is passed whatever the lock flag is. Whether a locked
                        // card reacts is left to GameItemCompact.
                        onMapsCountScreenClick(
                            mapCountS.isMapCountEasy,
                            mapCountS.maps_countries_saved_map_count
                        )
                    }

                    // The hard saved card mirrors the easy one, reading
                    // isVisibleBtnSavedHardMapCount and sending the saved mode with
                    // isMapCountHard.
                    GameItemCompact(
                        title = stringResource(R.string.hard_alphab),
                        icon = painterResource(R.drawable.ic_baseline_save_48),
                        iconColor = colorResource(R.color.colorIconHard),
                        isLocked = !mapCountS.isVisibleBtnSavedHardMapCount,
                        modifier = Modifier.weight(1f)
                    ) {
                        onMapsCountScreenClick(
                            mapCountS.isMapCountHard,
                            mapCountS.maps_countries_saved_map_count
                        )
                    }
                }
            }
        }
    }
}

/**
 * The 12.sdp bottom padding separates this heading from the list item below it. It heads the
 * four new-game cards.
 */
@Composable
fun LazyItemScope.EasyDifficultyText() {
    // This uses the same font, size and bottom padding as SavedTxt, so both section headings
    // match.
    Text(
        text = stringResource(R.string.start_new_game),
        modifier = Modifier.padding(bottom = 12.sdp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 18.ssp,
        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
    )
}

/**
 * At 12.sdp, this gap between the easy and the hard cards is wider than the 8.sdp spacers.
 */
@Composable
fun LazyItemScope.HardDifficultyText() {
    Spacer(modifier = Modifier.height(12.sdp))
}

/**
 * Heads the two saved-game cards with the continue_game text, styled like EasyDifficultyText so
 * the new-game and continue sections look alike.
 */
@Composable
fun LazyItemScope.SavedTxt() {
    Text(
        text = stringResource(R.string.continue_game),
        modifier = Modifier.padding(bottom = 12.sdp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 18.ssp,
        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
    )
}
