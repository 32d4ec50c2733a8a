/*
 * Draws the capitals mode menu: a top bar with a back arrow and centred title, then a scrolling
 * list with an easy section, a hard section and a continue section holding two saved-game cards.
 * During composition it writes localized level and mode strings into the shared
 * CapitalStateViewModel, and every entry's click hands a pair of those strings to
 * onCapScreenClick. The subtitles and lock flags come from CS.
 * DataSavedBtnCapital.loadAllCapitalData fills them from a LaunchedEffect keyed on the
 * database-copy LiveData, so they are refreshed after each emission of that LiveData.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

import androidx.activity.compose.BackHandler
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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.GameItem
import com.garnevan.jordi.capitalesjuego.utils.GameItemCompact
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * Holds no state of its own; what it shows comes from CS, string resources and copyDataBaseCap.
 * Going back uses navController, while going forward is left to the caller through
 * onCapScreenClick, which gets a level string and a mode string.
 */
@Composable
fun CapOptScreen(
    navController: NavController,
    onCapScreenClick: (level: String, mode: String) -> Unit,
    capitalViewModel: CapitalViewModel,
    CS: CapitalStateViewModel
) {
    // Read here because LocalContext.current needs a composable scope, which the suspend block of
    // LaunchedEffect does not have, so the value is captured for loadAllCapitalData.
    val context = LocalContext.current

    // The system back gesture and the top-bar arrow both call navigateUp, so both leave the screen
    // the same way.
    BackHandler {
        navController.navigateUp()
    }

    // These assignments run on every recomposition, not once. So the CS fields always hold the
    // text for the current locale, and the click lambdas below pass those same values.
    CS.isCapEasy = stringResource(R.string.level_easy)
    CS.isCapHard = stringResource(R.string.level_hard)
    CS.maps_countries_random = stringResource(R.string.maps_countries_random)
    CS.maps_countries_new = stringResource(R.string.maps_countries_new)
    CS.maps_countries_saved = stringResource(R.string.maps_countries_saved)

    // The value stays null until the LiveData first emits; here it only serves as the effect key
    // and its content is never inspected.
    val copyDataBase by capitalViewModel.copyDataBaseCap.observeAsState()

    // Reload the saved-game state whenever the database copy reports completion
    LaunchedEffect(copyDataBase) {
        // Runs on first composition with whatever key is current, null included, and again
        // whenever the observed value changes; a new value equal to the previous one does not
        // restart it.
        DataSavedBtnCapital.loadAllCapitalData(context, CS)
    }

    // Scaffold supplies paddingValues for the top bar's height; the LazyColumn applies them so its
    // first heading is not hidden behind the bar.
    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface
            ) {
                // statusBarsPadding keeps the arrow and title below the system status bar, while
                // the Surface colour still extends behind it.
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(start = 8.sdp, top = 6.sdp, end = 8.sdp, bottom = 8.sdp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The Box lets the arrow align to the start edge and the title align to
                        // the full-width centre independently, so the title stays centred whatever
                        // the button's width.
                        Box(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            IconButton(
                                onClick = { navController.navigateUp() },
                                modifier = Modifier.align(Alignment.CenterStart)
                            ) {
                                Icon(
                                    imageVector = Icons.Default.ArrowBack,
                                    contentDescription = "level"
                                )
                            }

                            Text(
                                text = stringResource(R.string.capitals),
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
        containerColor = MaterialTheme.colorScheme.surface
    ) { paddingValues ->
        LazyColumn(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(start = 16.sdp, end = 16.sdp)
        ) {
            // All three section headings share font, size and padding; only the colour differs:
            // colorIconEasy, colorIconHard, and lockedColor for the continue section.
            item {
                Text(
                    text = stringResource(R.string.level_easy),
                    fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                    fontSize = 18.ssp,
                    color = colorResource(R.color.colorIconEasy),
                    modifier = Modifier.padding(start = 0.dp, top = 8.sdp, bottom = 8.sdp)
                )
            }

            item {
                Spacer(modifier = Modifier.height(8.sdp))
            }

            item {
                // Arguments are title, a subtitle taken from CS, icon and tint. Tapping passes the
                // localized easy label together with the random-mode label, for example the pair
                // (level_easy text, maps_countries_random text).
                GameItem(
                    stringResource(R.string.easy_random),
                    CS.textTwoRandomEasyCap,
                    painterResource(R.drawable.ic_shuffle),
                    colorResource(R.color.colorIconEasy),
                    onClick = { onCapScreenClick(CS.isCapEasy, CS.maps_countries_random) }
                )
            }

            item {
                Spacer(modifier = Modifier.height(8.sdp))
            }

            item {
                // Same shape as the random entry; only the title, subtitle field, icon and mode
                // string (maps_countries_new) change.
                GameItem(
                    stringResource(R.string.easy_alphabetical),
                    CS.textTwoNewEasyCap,
                    painterResource(R.drawable.ic_sort_by_alpha),
                    colorResource(R.color.colorIconEasy),
                    onClick = { onCapScreenClick(CS.isCapEasy, CS.maps_countries_new) }
                )
            }

            // No Spacer precedes this heading; its own top padding of 8.sdp is the only gap after
            // the last easy entry.
            item {
                Text(
                    text = stringResource(R.string.level_hard),
                    fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                    fontSize = 18.ssp,
                    color = colorResource(R.color.colorIconHard),
                    modifier = Modifier.padding(start = 0.dp, top = 8.sdp, bottom = 8.sdp)
                )
            }

            item {
                // The hard entries mirror the easy ones, swapping the level string to CS.isCapHard
                // and the tint to colorIconHard.
                GameItem(
                    stringResource(R.string.hard_random),
                    CS.textTwoRandomHardCap,
                    painterResource(R.drawable.ic_shuffle),
                    colorResource(R.color.colorIconHard),
                    onClick = { onCapScreenClick(CS.isCapHard, CS.maps_countries_random) }
                )
            }

            item {
                Spacer(modifier = Modifier.height(8.sdp))
            }

            item {
                GameItem(
                    stringResource(R.string.hard_alphabetical),
                    CS.textTwoNewHardCap,
                    painterResource(R.drawable.ic_sort_by_alpha),
                    colorResource(R.color.colorIconHard),
                    onClick = { onCapScreenClick(CS.isCapHard, CS.maps_countries_new) }
                )
            }

            item {
                Spacer(modifier = Modifier.height(8.sdp))
            }

            // The continue heading always uses lockedColor, even when one or both saved cards
            // below are unlocked.
            item {
                Text(
                    text = stringResource(R.string.continue_game),
                    fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                    fontSize = 18.ssp,
                    color = colorResource(R.color.lockedColor),
                    modifier = Modifier.padding(start = 0.dp, top = 8.sdp, bottom = 8.sdp)
                )
            }

            item {
                // Both cards take weight(1f), so they split the row width equally after the 8.sdp
                // gap between them.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.sdp),
                    verticalAlignment = Alignment.Top
                ) {
                    // isLocked is the negation of isVisibleBtnSavedEasyCap, so the card
                    // looks locked while that flag is false. The onClick is attached whatever the
                    // flag's value; a locked card ignores taps.
                    GameItemCompact(
                        stringResource(R.string.easy_alphab),
                        painterResource(R.drawable.ic_baseline_save_48),
                        colorResource(R.color.colorIconEasy),
                        isLocked = !CS.isVisibleBtnSavedEasyCap,
                        modifier = Modifier.weight(1f),
                        onClick = { onCapScreenClick(CS.isCapEasy, CS.maps_countries_saved) }
                    )

                    // Uses the same pattern as the easy card but reads isVisibleBtnSavedHardCap,
                    // so the two cards lock independently. For example, easy true and hard false
                    // leaves only the hard card locked.
                    GameItemCompact(
                        stringResource(R.string.hard_alphab),
                        painterResource(R.drawable.ic_baseline_save_48),
                        colorResource(R.color.colorIconHard),
                        isLocked = !CS.isVisibleBtnSavedHardCap,
                        modifier = Modifier.weight(1f),
                        onClick = { onCapScreenClick(CS.isCapHard, CS.maps_countries_saved) }
                    )
                }
            }
        }
    }
}
