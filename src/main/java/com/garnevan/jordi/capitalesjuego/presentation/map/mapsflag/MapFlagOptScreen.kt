/*
 * Renders the level and mode picker for the map-and-flag game as a single composable built on a
 * Scaffold with a back-arrow title bar and a scrolling list. It first writes resolved string
 * resources into the shared MapsFlagState and starts a load through DataSavedBtnMapsFlag, keyed to
 * the view model's copyDataBaseMapsFlag LiveData. The list then reads subtitles and saved-game
 * lock flags from that same state object. Each of the six tappable entries passes a level label
 * and a mode label to onMapsFlagScreenClick, so navigation is left to the caller.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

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
import androidx.compose.ui.text.TextStyle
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
 * The caller owns navigation beyond going back. Every tap reports a pair of the form (level text,
 * mode text). For example, the hard alphabetical entry sends the level_hard text and the
 * maps_countries_new text. The caller has to match on those resolved strings.
 */
@Composable
fun MapFlagOptScreen(
    navController: NavController,
    onMapsFlagScreenClick: (String, String) -> Unit,
    mapsFlagViewModel: MapsFlagViewModel,
    mapFlagS: MapsFlagState,
) {
    // The Context is captured during composition because the load in the effect below needs a
    // Context and cannot call LocalContext itself.
    val context = LocalContext.current
    // These five assignments run on every recomposition, so the labels follow the current
    // configuration's strings. They also run before any click lambda below can fire. Those lambdas
    // read the fields back, so a tap never sees them unset.
    mapFlagS.isMapFlagEasy = stringResource(id = R.string.level_easy)
    mapFlagS.isMapFlagHard = stringResource(id = R.string.level_hard)
    mapFlagS.maps_countries_random_map_flag = stringResource(id = R.string.maps_countries_random)
    mapFlagS.maps_countries_new_map_flag = stringResource(id = R.string.maps_countries_new)
    mapFlagS.maps_countries_saved_map_flag = stringResource(id = R.string.maps_countries_saved)

    // observeAsState yields null until the LiveData emits. The effect therefore first runs with a
    // null key. When a different value arrives, the running effect is cancelled and relaunched, so
    // the load happens again. A repeated equal value does not rerun it, because effect keys are
    // compared by equality.
    val unit = mapsFlagViewModel.copyDataBaseMapsFlag.observeAsState().value
    LaunchedEffect(unit) {
        // The same mapFlagS instance the list reads is handed to the loader. Whatever it writes
        // there becomes the subtitles and lock flags that the items below display.
        DataSavedBtnMapsFlag.loadAllMapFlagData(context, mapFlagS)
    }

    // The title bar is a plain Surface rather than a Material top app bar, so the insets and
    // spacing are set by hand below. The sdp and ssp units scale with screen size.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.surface,
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface,
            ) {
                // statusBarsPadding keeps the title row below the system status bar, since this
                // custom top bar does not apply that inset itself.
                Column(
                    Modifier
                        .statusBarsPadding()
                        .padding(
                            start = 8.sdp,
                            top = 6.sdp,
                            end = 8.sdp,
                            bottom = 8.sdp,
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Title
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A full-width Box lets the back button and the title overlap. The title
                        // is centred across the whole width instead of being pushed right by the
                        // button.
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // navigateUp returns to the previous destination on the back stack. No
                            // state in mapFlagS is cleared on the way out.
                            IconButton(
                                onClick = { navController.navigateUp() },
                                modifier = Modifier.align(Alignment.CenterStart),
                            ) {
                                // The content description comes from a string resource so that
                                // screen readers announce the button in the current language.
                                Icon(imageVector = Icons.Default.ArrowBack, stringResource(id = R.string.icon_arrow_back))
                            }

                            Text(
                                text = stringResource(id = R.string.maps_flags),
                                modifier = Modifier.align(Alignment.Center),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 22.ssp,
                                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        },
        content = { innerPadding ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(color = MaterialTheme.colorScheme.surface)
                    .padding(start = 16.sdp, end = 16.sdp),
            ) {
                // Each header, button and spacer is its own lazy item. Adding or reordering
                // entries only means inserting or moving item blocks.
                item {
                    Text(
                        text = stringResource(id = R.string.level_easy),
                        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Bold)),
                        style = TextStyle(
                            fontSize = 20.ssp,
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    )
                }
                // This mode subheader appears only above the easy random entry, so the hard random
                // entry below follows its level header directly.
                item {
                    Text(
                        text = stringResource(id = R.string.maps_countries_random),
                        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Medium)),
                        modifier = Modifier.padding(bottom = 6.sdp),
                        style = TextStyle(
                            fontSize = 14.ssp,
                            color = MaterialTheme.colorScheme.outline
                        )
                    )
                }
                // Easy random entry. Its subtitle is whatever the load has placed in
                // textTwoRandomEasyMapFlag at the time of composition. A tap reports (level_easy
                // text, maps_countries_random text).
                item {
                    GameItem(
                        title = stringResource(id = R.string.easy_random),
                        subtitle = mapFlagS.textTwoRandomEasyMapFlag,
                        icon = painterResource(id = R.drawable.ic_shuffle),
                        iconColor = colorResource(id = R.color.colorIconEasy),
                        onClick = {
                            onMapsFlagScreenClick(
                                mapFlagS.isMapFlagEasy,
                                mapFlagS.maps_countries_random_map_flag,
                            )
                        }
                    )
                }
                // The easy and hard alphabetical entries each get this same maps_countries_new
                // subheader, with matching font and padding.
                item {
                    Text(
                        text = stringResource(id = R.string.maps_countries_new),
                        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Medium)),
                        modifier = Modifier.padding(bottom = 6.sdp),
                        style = TextStyle(
                            fontSize = 14.ssp,
                            color = MaterialTheme.colorScheme.outline
                        )
                    )
                }
                // Easy alphabetical entry. It differs from the random one only in its icon, its
                // subtitle field and the mode label it reports, which is maps_countries_new.
                item {
                    GameItem(
                        title = stringResource(id = R.string.easy_alphabetical),
                        subtitle = mapFlagS.textTwoNewEasyMapFlag,
                        icon = painterResource(id = R.drawable.ic_sort_by_alpha),
                        iconColor = colorResource(id = R.color.colorIconEasy),
                        onClick = {
                            onMapsFlagScreenClick(
                                mapFlagS.isMapFlagEasy,
                                mapFlagS.maps_countries_new_map_flag,
                            )
                        }
                    )
                }
                // Unlike the easy header, this one has 16.sdp of top padding, which separates the
                // hard block from the easy entries above it.
                item {
                    Text(
                        text = stringResource(id = R.string.level_hard),
                        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Bold)),
                        modifier = Modifier.padding(top = 16.sdp, bottom = 8.sdp),
                        style = TextStyle(
                            fontSize = 20.ssp,
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    )

                }
                // Hard random entry. It reuses the shuffle icon with the hard icon colour and
                // reports (level_hard text, maps_countries_random text).
                item {
                    GameItem(
                        title = stringResource(id = R.string.hard_random),
                        subtitle = mapFlagS.textTwoRandomHardMapFlag,
                        icon = painterResource(id = R.drawable.ic_shuffle),
                        iconColor = colorResource(id = R.color.colorIconHard),
                        onClick = {
                            onMapsFlagScreenClick(
                                mapFlagS.isMapFlagHard,
                                mapFlagS.maps_countries_random_map_flag,
                            )
                        }
                    )
                }
                // The subheader is repeated for the hard alphabetical entry and uses the same
                // resource as the easy one.
                item {
                    Text(
                        text = stringResource(id = R.string.maps_countries_new),
                        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Medium)),
                        modifier = Modifier.padding(bottom = 6.sdp),
                        style = TextStyle(
                            fontSize = 14.ssp,
                            color = MaterialTheme.colorScheme.outline
                        )
                    )
                }
                // Hard alphabetical entry, with its subtitle taken from textTwoNewHardMapFlag. It
                // reports (level_hard text, maps_countries_new text).
                item {
                    GameItem(
                        title = stringResource(id = R.string.hard_alphabetical),
                        subtitle = mapFlagS.textTwoNewHardMapFlag,
                        icon = painterResource(id = R.drawable.ic_sort_by_alpha),
                        iconColor = colorResource(id = R.color.colorIconHard),
                        onClick = {
                            onMapsFlagScreenClick(
                                mapFlagS.isMapFlagHard,
                                mapFlagS.maps_countries_new_map_flag,
                            )
                        }
                    )
                }
                // An extra 8.sdp gap combines with the saved header's own 16.sdp top padding to
                // set the saved section further apart.
                item {
                    Spacer(modifier = Modifier.height(8.sdp))
                }
                // Header for the saved-game pair, styled like the two level headers.
                item {
                    Text(
                        text = stringResource(id = R.string.maps_countries_saved),
                        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.Bold)),
                        modifier = Modifier.padding(top = 16.sdp, bottom = 8.sdp),
                        style = TextStyle(
                            fontSize = 20.ssp,
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    )

                }
                // The two saved entries share one lazy item and one row, so they always appear
                // side by side.
                item {
                    // Both children use weight(1f), so each takes half of the width left after the
                    // 8.sdp gap.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.sdp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The item shows as locked while isVisibleBtnSavedEasyMapFlag is false.
                        // The flag comes from the load in the effect above, so the locked state
                        // can change after the first frame.
                        GameItemCompact(
                            title = stringResource(id = R.string.easy_alphab),
                            icon = painterResource(id = R.drawable.ic_baseline_save_48),
                            iconColor = colorResource(id = R.color.colorIconEasy),
                            isLocked = !mapFlagS.isVisibleBtnSavedEasyMapFlag,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                onMapsFlagScreenClick(
                                    mapFlagS.isMapFlagEasy,
                                    mapFlagS.maps_countries_saved_map_flag,
                                )
                            }
                        )

                        // Hard counterpart of the easy saved entry. It is locked while
                        // isVisibleBtnSavedHardMapFlag is false and reports (level_hard text,
                        // maps_countries_saved text) when tapped.
                        GameItemCompact(
                            title = stringResource(id = R.string.hard_alphab),
                            icon = painterResource(id = R.drawable.ic_baseline_save_48),
                            iconColor = colorResource(id = R.color.colorIconHard),
                            isLocked = !mapFlagS.isVisibleBtnSavedHardMapFlag,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                onMapsFlagScreenClick(
                                    mapFlagS.isMapFlagHard,
                                    mapFlagS.maps_countries_saved_map_flag,
                                )
                            }
                        )
                    }
                }
            }
        }
    )
}
