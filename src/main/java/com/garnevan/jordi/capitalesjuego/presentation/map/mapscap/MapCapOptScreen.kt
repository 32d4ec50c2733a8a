/*
 * Renders the mode menu for the map-capitals quiz. It has a top bar with a back arrow and a title,
 * four new-game rows covering easy or hard with random or alphabetical order, and two saved-game
 * tiles. Each composition writes localized level and mode labels into the shared MapsCapState and
 * reads row subtitles and saved-tile lock flags back from it. A LaunchedEffect hands the same
 * state to DataSavedBtnMapsCap.loadAllMapCapData whenever the view model's database copy emits.
 * Each row's click only calls onMapsCapScreenClick with a level label and a mode label, leaving
 * navigation to the caller.
 */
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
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

@Composable
fun MapCapOptScreen(
    navController: NavController,
    onMapsCapScreenClick: (String, String) -> Unit,
    mapsCapViewModel: MapsCapViewModel,
    mapCapS: MapsCapState
) {
    // Captured here because the LaunchedEffect body below is not composable and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    // These five localized labels are rewritten on every composition. They are the values sent
    // through onMapsCapScreenClick. MapsCapScreen.kt compares its level and mode arguments against
    // the same string resources, so both screens must resolve identical resources for any mode
    // branch to match.
    mapCapS.isMapCapEasy = stringResource(id = R.string.level_easy)
    mapCapS.isMapCapHard = stringResource(id = R.string.level_hard)
    mapCapS.maps_countries_random_map_cap = stringResource(id = R.string.maps_countries_random)
    mapCapS.maps_countries_new_map_cap = stringResource(id = R.string.maps_countries_new)
    mapCapS.maps_countries_saved_map_cap = stringResource(id = R.string.maps_countries_saved)


            // Reload the saved map data whenever the database copy emits
            val observedVariable by mapsCapViewModel.copyDataBaseMapsCap.observeAsState()
            // Because the observed value is the key, the effect restarts each time a new value
            // arrives, including the initial null before the LiveData has emitted. The loader
            // receives the context and state captured from this composition.
            LaunchedEffect(observedVariable) {
                DataSavedBtnMapsCap.loadAllMapCapData(context,mapCapS)
            }


        // The top bar slot holds the title row. The content slot holds the menu list, offset by
        // the Scaffold's paddingValues so the first item starts below the bar.
        Scaffold(
            topBar = {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.surface

                ) {

                    // statusBarsPadding keeps the bar below the system status bar, and the fixed
                    // sdp margins are added on top of it.
                    Column(
                        modifier = Modifier
                            .statusBarsPadding()
                            .padding(start = 8.sdp, end = 8.sdp, top = 6.sdp, bottom = 8.sdp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Rebuilt on each recomposition of this Row and used only by the title
                            // Text below.
                            val poppinsFontFamily = FontFamily(
                                Font(R.font.poppins_semibold, FontWeight.SemiBold),

                                )



                            // A full-width Box lets the two children align independently. The back
                            // button pins to the start edge, while the title is centred on the
                            // whole width rather than on the space left after the button.
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Goes back one destination. This menu holds no game progress, so
                                // nothing is written before leaving.
                                IconButton(
                                    onClick = {
                                        navController.navigateUp()
                                    },
                                    modifier = Modifier.align(Alignment.CenterStart)
                                ) {

                                    BackIcon()

                                }
                                // The title uses the Poppins semibold family defined above at
                                // 22.ssp, coloured onSurface so it contrasts with the
                                // surface-coloured bar in either theme.
                                Text(
                                    text = stringResource(id = R.string.maps_capitals),
                                    modifier = Modifier.align(Alignment.Center),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 22.ssp,
                                    fontFamily = poppinsFontFamily,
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

                        // The items appear in a fixed order: top spacer, the new-game heading,
                        // four new-game rows separated by 8.sdp spacers, then the saved-game
                        // heading and tiles.
                        item {
                            SpacerTop()
                        }

                        item {
                            StartNewGameText()
                        }

                        item {
                            // Easy plus random: sends the easy level label and the random mode
                            // label. The subtitle is whatever mapCapS held when this item was
                            // composed.
                            GameItem(
                                title = stringResource(id = R.string.easy_random),
                                subtitle = mapCapS.textTwoRandomEasyMapCap,
                                icon = painterResource(R.drawable.ic_shuffle),
                                iconColor = colorResource(id = R.color.colorIconEasy)
                            ) {

                                // In MapsCapScreen the random label selects the random question
                                // list and hides the save icon.
                                onMapsCapScreenClick(
                                    mapCapS.isMapCapEasy,
                                    mapCapS.maps_countries_random_map_cap
                                )


                            }

                        }

                        item {
                            SpacerSecond()
                        }

                        item {
                            // The alphabetical rows send the "new" mode label; no separate
                            // alphabetical label exists. In MapsCapScreen that label selects the
                            // new question list and allows saving.
                            GameItem(
                                title = stringResource(id = R.string.easy_alphabetical),
                                subtitle = mapCapS.textTwoNewEasyMapCap,
                                icon = painterResource(R.drawable.ic_sort_by_alpha),
                                iconColor = colorResource(id = R.color.colorIconEasy)
                            ) {

                                onMapsCapScreenClick(
                                    mapCapS.isMapCapEasy,
                                    mapCapS.maps_countries_new_map_cap
                                )


                            }

                        }

                        item {
                            SpacerThird()
                        }

                        item {
                            // Same as the easy random row but with the hard level label and the
                            // hard icon colour.
                            GameItem(
                                title = stringResource(id = R.string.hard_random),
                                subtitle = mapCapS.textTwoRandomHardMapCap,
                                icon = painterResource(R.drawable.ic_shuffle),
                                iconColor = colorResource(id = R.color.colorIconHard)
                            ) {

                                onMapsCapScreenClick(
                                    mapCapS.isMapCapHard,
                                    mapCapS.maps_countries_random_map_cap
                                )


                            }

                        }

                        item {
                            SpacerFourth()
                        }

                        item {
                            // Hard plus "new" mode. In MapsCapScreen the hard level additionally
                            // passes the question's section when drawing wrong options.
                            GameItem(
                                title = stringResource(id = R.string.hard_alphabetical),
                                subtitle = mapCapS.textTwoNewHardMapCap,
                                icon = painterResource(R.drawable.ic_sort_by_alpha),
                                iconColor = colorResource(id = R.color.colorIconHard)
                            ) {

                                onMapsCapScreenClick(
                                    mapCapS.isMapCapHard,
                                    mapCapS.maps_countries_new_map_cap
                                )


                            }

                        }

                        // A 12.sdp gap and the "continue game" heading come before the saved-game
                        // row.
                        item {
                            SpacerFifth()
                        }

                        item {
                            ContinueGameText()
                        }

                        item {

                            // spacedBy(8.sdp), together with weight(1f) on each tile, splits the
                            // row width equally between the easy and hard saved games.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.spacedBy(8.sdp)
                            ) {



                                // The easy saved-game visibility flag is passed negated as isLocked.
                                GameItemCompact(
                                    title = stringResource(id = R.string.easy_alphab),
                                    icon = painterResource(R.drawable.ic_baseline_save_48),
                                    iconColor = colorResource(id = R.color.colorIconEasy),
                                    isLocked = !mapCapS.isVisibleBtnSavedEasyMapCap,
                                    Modifier.weight(1f)
                                ) {

                                    // Both saved tiles send the saved mode label. The level label
                                    // then decides which preference file MapsCapScreen restores
                                    // counters from.
                                    onMapsCapScreenClick(
                                        mapCapS.isMapCapEasy,
                                        mapCapS.maps_countries_saved_map_cap
                                    )


                                }


                               // The hard saved-game visibility flag is passed negated as isLocked.
                               GameItemCompact(
                                    title = stringResource(id = R.string.hard_alphab),
                                    icon = painterResource(R.drawable.ic_baseline_save_48),
                                    iconColor = colorResource(id = R.color.colorIconHard),
                                    isLocked = !mapCapS.isVisibleBtnSavedHardMapCap,
                                    Modifier.weight(1f)
                                ) {

                                   // Hard counterpart of the tile above, sending the hard level
                                   // label with the saved mode label.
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

// ================
// 🔹 Icono de retroceso
// ================
@Composable
fun BackIcon() {

    // A 20.sdp back arrow tinted onSurface, so it matches the title colour in light and dark
    // schemes.
    Icon(
        painter = painterResource(R.drawable.arrow_back_24),
        contentDescription = stringResource(R.string.icon_arrow_back),
        modifier = Modifier.size(20.sdp),
        tint = MaterialTheme.colorScheme.onSurface
    )

}

// ================
// 🔹 Espaciadores
// ================
@Composable
fun LazyItemScope.SpacerTop() {

    // The LazyItemScope receiver means these spacers can be called only inside a LazyColumn item
    // block, as in the list above.
    Spacer(modifier = Modifier.height(8.sdp))

}

@Composable
fun LazyItemScope.SpacerSecond() {

    Spacer(modifier = Modifier.height(8.sdp))

}

@Composable
fun LazyItemScope.SpacerThird() {

    Spacer(modifier = Modifier.height(8.sdp))

}

@Composable
fun LazyItemScope.SpacerFourth() {

    Spacer(modifier = Modifier.height(8.sdp))

}

@Composable
fun LazyItemScope.SpacerFifth() {

    // 12.sdp rather than the 8.sdp used between game rows, giving the saved section a larger gap.
    Spacer(modifier = Modifier.height(12.sdp))

}

// ================
// 🔹 Texto "Start New Game"
// ================
@Composable
fun LazyItemScope.StartNewGameText() {

    // The 12.sdp bottom padding separates the heading from the first game row. Its font family is
    // built inline on each call.
    Text(
        modifier = Modifier.padding(bottom = 12.sdp),
        text = stringResource(R.string.start_new_game),
        color = MaterialTheme.colorScheme.onSurface,
        fontFamily = FontFamily(
            Font(
                resId = R.font.poppins_semibold,
                weight = FontWeight.SemiBold
            )
        ),
        fontSize = 18.ssp
    )

}

// ================
// 🔹 Texto "Continue Game"
// ================
@Composable
fun LazyItemScope.ContinueGameText() {

    // Styled the same as StartNewGameText so both section headings match.
    Text(
        modifier = Modifier.padding(bottom = 12.sdp),
        text = stringResource(R.string.continue_game),
        color = MaterialTheme.colorScheme.onSurface,
        fontFamily = FontFamily(
            Font(
                resId = R.font.poppins_semibold,
                weight = FontWeight.SemiBold
            )
        ),
        fontSize = 18.ssp
    )

}
