package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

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
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
 * Menu of capital-map games. Each card reports a level and mode pair through onMapsCapScreenClick.
 * Both values are the localized strings stored in mapCapS, so the receiver must compare against
 * the same string resources.
 */
@Composable
fun MapCapOptScreen(
    navController: NavController,
    onMapsCapScreenClick: (String, String) -> Unit,
    mapsCapViewModel: MapsCapViewModel,
    mapCapS: MapsCapState
) {
    val context = LocalContext.current
    // These assignments run on every recomposition, before any click lambda reads them, so the
    // level and mode labels always match the current locale.
    mapCapS.isMapCapEasy = stringResource(id = R.string.level_easy)
    mapCapS.isMapCapHard = stringResource(id = R.string.level_hard)
    // Random, new and saved each get their own string, so one click can carry both level and mode.
    // For example, the hard saved card sends the level_hard and maps_countries_saved texts.
    mapCapS.maps_countries_random_map_cap = stringResource(id = R.string.maps_countries_random)
    mapCapS.maps_countries_new_map_cap = stringResource(id = R.string.maps_countries_new)
    mapCapS.maps_countries_saved_map_cap = stringResource(id = R.string.maps_countries_saved)


            // Reload the saved map data whenever the database copy emits
            val observedVariable by mapsCapViewModel.copyDataBaseMapsCap.observeAsState()
            // Keyed on the observed value, so the load runs once on first composition (even while
            // the value is still null) and again each time a different value is emitted. Emitting
            // an equal value does not restart it.
            LaunchedEffect(observedVariable) {
                // Receives mapCapS itself, so whatever this load writes goes into the same object
                // the cards read their subtitles and saved flags from.
                DataSavedBtnMapsCap.loadAllMapCapData(context,mapCapS)
            }


        Scaffold(
            topBar = {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.surface

                ) {

                    Column(
                        modifier = Modifier
                            .statusBarsPadding()
                            .padding(start = 8.sdp, end = 8.sdp, top = 6.sdp, bottom = 8.sdp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val ubuntuFontFamily = FontFamily(
                                Font(R.font.poppins_semibold, FontWeight.SemiBold),

                                )



                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.TopStart
                            ) {
                                IconButton(
                                    onClick = {
                                        navController.navigateUp()
                                    },
                                    modifier = Modifier.align(Alignment.CenterStart)
                                ) {


                                }
                                Text(
                                    text = stringResource(id = R.string.maps_capitals),
                                    modifier = Modifier.align(Alignment.Center),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 22.ssp,
                                    fontFamily = ubuntuFontFamily,
                                    textAlign = TextAlign.Center
                                )

                            }
                        }


                    }
                }
            },

            containerColor = MaterialTheme.colorScheme.surface,
            content = { paddingValues ->
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                            .background(MaterialTheme.colorScheme.surface)
                            .padding(start = 16.sdp, end = 16.sdp)
                    ) {

                        // Two consecutive 8.sdp spacers give a 16.sdp top gap before the first
                        // card.
                        item {
                            Spacer(modifier = Modifier.height(8.sdp))
                        }

                        item {
                            Spacer(modifier = Modifier.height(8.sdp))
                        }

                        item {
                            // Easy level with random order. The subtitle comes from mapCapS and
                            // reflects whatever the last load wrote there.
                            GameItem(
                                titulo = stringResource(id = R.string.easy_random),
                                subtitulo = mapCapS.textTwoRandomEasyMapCap,
                                icono = painterResource(R.drawable.ic_shuffle),
                                tint = colorResource(id = R.color.colorIconEasy)
                            ) {

                                onMapsCapScreenClick(
                                    mapCapS.isMapCapEasy,
                                    mapCapS.maps_countries_random_map_cap
                                )


                            }

                        }

                        item {
                            Spacer(modifier = Modifier.height(8.sdp))
                        }

                        item {
                            // Easy level with alphabetical order, sent as the "new" mode.
                            GameItem(
                                titulo = stringResource(id = R.string.easy_alphabetical),
                                subtitulo = mapCapS.textTwoNewEasyMapCap,
                                icono = painterResource(R.drawable.ic_sort_by_alpha),
                                tint = colorResource(id = R.color.colorIconEasy)
                            ) {

                                onMapsCapScreenClick(
                                    mapCapS.isMapCapEasy,
                                    mapCapS.maps_countries_new_map_cap
                                )


                            }

                        }

                        item {
                            Spacer(modifier = Modifier.height(8.sdp))
                        }

                        item {
                            // Hard level with random order. Same mode string as the easy random
                            // card, and only the level string differs.
                            GameItem(
                                titulo = stringResource(id = R.string.hard_random),
                                subtitulo = mapCapS.textTwoRandomHardMapCap,
                                icono = painterResource(R.drawable.ic_shuffle),
                                tint = colorResource(id = R.color.colorIconHard)
                            ) {

                                onMapsCapScreenClick(
                                    mapCapS.isMapCapHard,
                                    mapCapS.maps_countries_random_map_cap
                                )


                            }

                        }

                        item {
                            Spacer(modifier = Modifier.height(8.sdp))
                        }

                        item {
                            // Hard level with alphabetical order, sent as the "new" mode.
                            GameItem(
                                titulo = stringResource(id = R.string.hard_alphabetical),
                                subtitulo = mapCapS.textTwoNewHardMapCap,
                                icono = painterResource(R.drawable.ic_sort_by_alpha),
                                tint = colorResource(id = R.color.colorIconHard)
                            ) {

                                onMapsCapScreenClick(
                                    mapCapS.isMapCapHard,
                                    mapCapS.maps_countries_new_map_cap
                                )


                            }

                        }

                        // This spacer and the next add a 16.sdp gap between the single cards and
                        // the saved-game row.
                        item {
                            Spacer(modifier = Modifier.height(8.sdp))
                        }

                        item {
                            Spacer(modifier = Modifier.height(8.sdp))
                        }

                        item {

                            // Each compact card has weight 1f, so they split the row width equally
                            // after the 8.sdp gap between them.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.spacedBy(8.sdp)
                            ) {



                                // The easy saved-game visibility flag is passed negated as texto.
                                GameItemCompact(
                                    titulo = stringResource(id = R.string.easy_alphab),
                                    icono = painterResource(R.drawable.ic_baseline_save_48),
                                    tint = colorResource(id = R.color.colorIconEasy),
                                    texto = !mapCapS.isVisibleBtnSavedEasyMapCap,
                                    Modifier.weight(1f)
                                ) {

                                    // Saved mode for the easy level.
                                    onMapsCapScreenClick(
                                        mapCapS.isMapCapEasy,
                                        mapCapS.maps_countries_saved_map_cap
                                    )


                                }


                               // The hard saved-game visibility flag is passed negated as texto.
                               GameItemCompact(
                                    titulo = stringResource(id = R.string.hard_alphab),
                                    icono = painterResource(R.drawable.ic_baseline_save_48),
                                    tint = colorResource(id = R.color.colorIconHard),
                                    texto = !mapCapS.isVisibleBtnSavedHardMapCap,
                                    Modifier.weight(1f)
                                ) {

                                   // Saved mode for the hard level.
                                   onMapsCapScreenClick(
                                        mapCapS.isMapCapHard,
                                        mapCapS.maps_countries_saved_map_cap
                                    )


                                }
                            }
                        }
                    }
            }
        )
    }
