/*
 * Builds the flag game's mode-selection screen: a top bar with a back button and a centred title,
 * above a scrolling list with easy and hard levels, each in random or alphabetical order, plus two
 * compact buttons that resume saved games. Each composition copies level and mode strings from
 * resources into the shared FlagStateViewModel, and the click handlers later read them from there
 * and pass them to onFlagScreenClick. The subtitles and the saved buttons' lock states are also
 * read from that state holder. It is handed to DataSavedBtnFlags.loadAllFlagData whenever the
 * value of the view model's copyDataBaseFlag LiveData changes.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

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
import com.garnevan.jordi.capitalesjuego.utils.GameSeparator
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * onFlagScreenClick always gets a level string (CS.isFlagEasy or CS.isFlagHard) followed by a mode
 * string (random, new or saved), so the six tappable entries cover every level and mode pair; for
 * example, the hard alphabetical entry passes (CS.isFlagHard, CS.maps_flag_new).
 */
@Composable
fun FlagOptScreen(
    navController: NavController,
    onFlagScreenClick: (isFlag: String, maps_flag: String) -> Unit,
    flagViewModel: FlagViewModel,
    CS: FlagStateViewModel
) {

    // The context is captured here because the LaunchedEffect block below runs in a coroutine and
    // cannot read LocalContext itself.
    val context = LocalContext.current

    // stringResource can only be called during composition, so the strings are stored on CS here
    // and not inside the click lambdas, which run outside composition and only read these fields
    // when tapped.
    CS.isFlagEasy = stringResource(R.string.level_easy)
    CS.isFlagHard = stringResource(R.string.level_hard)
    // The three mode strings are the second argument of onFlagScreenClick, and are paired with
    // either level string.
    CS.maps_flag_random = stringResource(R.string.maps_countries_random)
    CS.maps_flag_new = stringResource(R.string.maps_countries_new)
    CS.maps_flag_saved = stringResource(R.string.maps_countries_saved)

    // observeAsState yields null until the LiveData emits, so this is nullable and the effect
    // below first runs with a null key.
    val isCountryDatabase by flagViewModel.copyDataBaseFlag.observeAsState()
    // The effect runs on first composition and again only when isCountryDatabase changes by
    // equality; emitting an equal value again does not rerun it.
    LaunchedEffect(isCountryDatabase) {
        // If loadAllFlagData suspends, a key change cancels the running call and starts a new one.
        DataSavedBtnFlags.loadAllFlagData(context, CS)
    }

    // Scaffold measures the top bar and passes its height as innerPadding to the content, which
    // the LazyColumn applies so its first item starts below the bar.
    Scaffold(
        topBar = {
            Surface(color = MaterialTheme.colorScheme.surface, modifier = Modifier.fillMaxWidth()) {
                // statusBarsPadding keeps the back button and title below the system status bar
                // while the Surface colour still fills the bar's area.
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(
                            start = 8.sdp,
                            end = 8.sdp,
                            top = 6.sdp,
                            bottom = 8.sdp
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A Box is used instead of placing both children in the Row, so the title
                        // is centred across the full width no matter how wide the back button is.
                        Box(modifier = Modifier.fillMaxWidth()) {
                            IconButton(
                                onClick = { navController.navigateUp() },
                                modifier = Modifier.align(Alignment.CenterStart)
                            ) {
                                Icon(
                                    tint = MaterialTheme.colorScheme.onSurface,
                                    painter = painterResource(R.drawable.arrow_back_24),
                                    contentDescription = null,
                                )
                            }
                            // Because the Text and the IconButton overlap in the Box, a long title
                            // can run under the back button.
                            Text(
                                text = stringResource(R.string.flags),
                                modifier = Modifier.align(Alignment.Center),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 22.ssp,
                                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.surface,
        content = { innerPadding ->

            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(color = MaterialTheme.colorScheme.surface)
                    .padding(start = 16.sdp, end = 16.sdp)
            ) {

                // Spacers are separate list items, so they count as items in the LazyColumn just
                // like the game entries.
                item {
                    Spacer(modifier = Modifier.height(16.sdp))
                }
                item {
                    GameSeparator(text = stringResource(R.string.level_easy))
                }
                item {
                    // The four new-game entries pass isLocked = false and so are always enabled;
                    // only the saved-game buttons below can be locked.
                    GameItem(
                        title = stringResource(R.string.easy_random),
                        subtitle = CS.textTwoRandomEasyFlag,
                        icon = painterResource(R.drawable.ic_shuffle),
                        iconColor = colorResource(id = R.color.colorIconEasy),
                        isLocked = false,
                        onClick = {
                            onFlagScreenClick(CS.isFlagEasy, CS.maps_flag_random)
                        }
                    )
                }
                item {
                    Spacer(modifier = Modifier.height(8.sdp))
                }
                item {
                    GameItem(
                        title = stringResource(R.string.easy_alphabetical),
                        subtitle = CS.textTwoNewEasyFlag,
                        icon = painterResource(R.drawable.ic_sort_by_alpha),
                        iconColor = colorResource(id = R.color.colorIconEasy),
                        isLocked = false,
                        onClick = {
                            onFlagScreenClick(CS.isFlagEasy, CS.maps_flag_new)
                        },
                    )
                }
                // Here the spacer and the hard-level separator share one list item, so they scroll
                // and compose together.
                item {
                    Spacer(modifier = Modifier.height(16.sdp))
                    GameSeparator(text = stringResource(R.string.level_hard))
                }
                item {
                    GameItem(
                        title = stringResource(R.string.hard_random),
                        subtitle = CS.textTwoRandomHardFlag,
                        icon = painterResource(R.drawable.ic_shuffle),
                        iconColor = colorResource(id = R.color.colorIconHard),
                        isLocked = false,
                        onClick = {
                            onFlagScreenClick(CS.isFlagHard, CS.maps_flag_random)
                        }
                    )
                }
                item {
                    Spacer(modifier = Modifier.height(8.sdp))
                }
                item {
                    GameItem(
                        title = stringResource(R.string.hard_alphabetical),
                        subtitle = CS.textTwoNewHardFlag,
                        icon = painterResource(R.drawable.ic_sort_by_alpha),
                        iconColor = colorResource(id = R.color.colorIconHard),
                        isLocked = false,
                        onClick = {
                            onFlagScreenClick(CS.isFlagHard, CS.maps_flag_new)
                        }
                    )
                }

                item {
                    // This gap uses plain dp, unlike the sdp-scaled gaps above, so it does not
                    // scale with screen size.
                    Spacer(modifier = Modifier.height(16.dp))
                }
                item {
                    GameSeparator(text = stringResource(R.string.continue_game))
                }
                item {
                    // Both compact buttons have weight(1f), so they split the row's width equally
                    // after the 8.sdp gap between them.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.sdp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The lock state is the inverse of CS.isVisibleBtnSavedEasyFlag: when that
                        // flag is false, isLocked is true; when it is true, the button opens the
                        // easy level in saved mode.
                        GameItemCompact(
                            title = stringResource(R.string.easy_alphab),
                            icon = painterResource(R.drawable.ic_baseline_save_48),
                            iconColor = colorResource(id = R.color.colorIconEasy),
                            isLocked = !CS.isVisibleBtnSavedEasyFlag,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                onFlagScreenClick(CS.isFlagEasy, CS.maps_flag_saved)
                            }
                        )
                        // Works like the easy button but reads CS.isVisibleBtnSavedHardFlag and
                        // passes CS.isFlagHard, so each saved game can be resumed or locked
                        // independently.
                        GameItemCompact(
                            title = stringResource(R.string.hard_alphab),
                            icon = painterResource(R.drawable.ic_baseline_save_48),
                            iconColor = colorResource(id = R.color.colorIconHard),
                            isLocked = !CS.isVisibleBtnSavedHardFlag,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                onFlagScreenClick(CS.isFlagHard, CS.maps_flag_saved)
                            }
                        )
                    }
                }
            }
        }
    )
}
