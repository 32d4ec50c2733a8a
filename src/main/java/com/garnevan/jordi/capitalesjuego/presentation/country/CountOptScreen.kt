/*
 * Builds the options screen for the countries game: a top bar with a back button and a centered
 * title, then a scrolling list with four level and mode tiles and two compact tiles for saved
 * games. The level and mode strings are written into the CountryStateViewModel during composition,
 * and every tile's click handler reads them back from there and passes them to onCountScreenClick.
 * A LaunchedEffect keyed on the copyDataBaseCount LiveData of CountryViewModel calls
 * DataSavedBtnCountry.loadAllCountryData with the same state object, and the tile subtitles and
 * the saved tiles' lock flags are read from that object.
 */
package com.garnevan.jordi.capitalesjuego.presentation.country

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
import com.garnevan.jordi.capitalesjuego.utils.GameSeparator
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

@Composable
fun CountOptScreen(
    navController: NavController,
    onCountScreenClick: (level: String, mode: String) -> Unit,
    countryViewModel: CountryViewModel,
    CS: CountryStateViewModel
) {
    val context = LocalContext.current

    // These five assignments run on every recomposition, so the state object always holds the text
    // for the current locale. The click lambdas read these fields when tapped rather than
    // capturing constants, so onCountScreenClick receives localized strings such as the easy-level
    // label, not fixed keys.
    CS.isCountEasy = stringResource(R.string.level_easy)
    CS.isCountHard = stringResource(R.string.level_hard)
    CS.maps_count_random = stringResource(R.string.maps_countries_random)
    CS.maps_count_new = stringResource(R.string.maps_countries_new)
    CS.maps_count_saved = stringResource(R.string.maps_countries_saved)

    // The LiveData carries Unit, so the observed value is only ever null before the first emission
    // or Unit afterwards.
    val getMode: Unit? by countryViewModel.copyDataBaseCount.observeAsState()
    // The effect runs once on first composition, while the key is still null. Because Unit equals
    // Unit, later emissions leave the key unchanged, so the effect restarts only once more, when
    // the first value turns the key from null to Unit.
    LaunchedEffect(getMode) {
        // Loads the stored country data into CS using the composable's Context. The tile subtitles
        // and the saved-tile flags below are read from CS.
        DataSavedBtnCountry.loadAllCountryData(context, CS)
    }

    Scaffold(
        topBar = {
            Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface) {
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
                    //Box permite alinear el icono al inicio y centrar el titulo
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // Aligned to the start of the Box so the title can stay centered across
                        // the full width and not be pushed right by the icon.
                        IconButton(
                            onClick = { navController.navigateUp() },
                            modifier = Modifier.align(Alignment.CenterStart)
                        ) {
                            CountOptBackIcon()
                        }
                        Text(
                            text = stringResource(R.string.countries),
                            modifier = Modifier.align(Alignment.Center),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 22.ssp,
                            fontFamily = FontFamily(
                                Font(
                                    R.font.poppins_semibold,
                                    FontWeight.SemiBold
                                )
                            ),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }}
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.surface)
                .padding(start = 16.sdp, end = 16.sdp),
        ) {
            // A fixed gap above the first section, below the scaffold's top bar padding.
            item { Spacer(Modifier.height(25.sdp)) }
            item { GameSeparator(stringResource(R.string.level_easy)) }
            // Easy level in random order. Its subtitle comes from CS and reflects whatever
            // loadAllCountryData last wrote there.
            item {
                GameItem(
                    title = stringResource(R.string.easy_random),
                    subtitle = CS.textTwoRandomEasyCount,
                    icon = painterResource(id = R.drawable.ic_shuffle),
                    iconColor = colorResource(id = R.color.colorIconEasy),
                    isLocked = false,
                    onClick = { onCountScreenClick(CS.isCountEasy, CS.maps_count_random) }
                )
            }
            item { Spacer(Modifier.height(20.sdp)) }
            // Easy level in the new mode, using the alphabetical-sort icon and title. It uses the
            // same level string as the tile above but passes maps_count_new as the mode.
            item {
                GameItem(
                    title = stringResource(R.string.easy_alphabetical),
                    subtitle = CS.textTwoNewEasyCount,
                    icon = painterResource(id = R.drawable.ic_sort_by_alpha),
                    iconColor = colorResource(id = R.color.colorIconEasy),
                    isLocked = false,
                    onClick = { onCountScreenClick(CS.isCountEasy, CS.maps_count_new) }
                )
            }
            item { Spacer(Modifier.height(30.sdp)) }
            item { GameSeparator(stringResource(R.string.level_hard)) }
            // The hard section mirrors the easy one. Only the level string and the icon color
            // change, and the two mode strings stay the same.
            item {
                GameItem(
                    title = stringResource(R.string.hard_random),
                    subtitle = CS.textTwoRandomHardCount,
                    icon = painterResource(id = R.drawable.ic_shuffle),
                    iconColor = colorResource(id = R.color.colorIconHard),
                    isLocked = false,
                    onClick = { onCountScreenClick(CS.isCountHard, CS.maps_count_random) }
                )
            }
            item { Spacer(Modifier.height(20.sdp)) }
            item {
                GameItem(
                    title = stringResource(R.string.hard_alphabetical),
                    subtitle = CS.textTwoNewHardCount,
                    icon = painterResource(id = R.drawable.ic_sort_by_alpha),
                    iconColor = colorResource(id = R.color.colorIconHard),
                    isLocked = false,
                    onClick = { onCountScreenClick(CS.isCountHard, CS.maps_count_new) }
                )
            }

            // These two consecutive spacers add up to a 46.sdp gap before the saved-game row.
            item { Spacer(Modifier.height(30.sdp)) }
            item { Spacer(Modifier.height(16.sdp)) }

            item {
                // Both compact tiles use weight(1f), so they split the row width equally after the
                // 8.sdp gap between them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.sdp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The tile is locked whenever CS.isVisibleBtnSavedEasyCount is false. It stays
                    // open only when the loaded data has set that flag to true.
                    GameItemCompact(
                        title = stringResource(R.string.easy_alphab),
                        icon = painterResource(id = R.drawable.ic_baseline_save_48),
                        iconColor = colorResource(id = R.color.colorIconEasy),
                        isLocked = !CS.isVisibleBtnSavedEasyCount,
                        modifier = Modifier.weight(1f),
                        onClick = { onCountScreenClick(CS.isCountEasy, CS.maps_count_saved) }
                    )
                    // This tile mirrors the easy saved tile and uses the hard-level flag and level
                    // string. Both saved tiles pass maps_count_saved as the mode.
                    GameItemCompact(
                        title = stringResource(R.string.hard_alphab),
                        icon = painterResource(id = R.drawable.ic_baseline_save_48),
                        iconColor = colorResource(id = R.color.colorIconHard),
                        isLocked = !CS.isVisibleBtnSavedHardCount,
                        modifier = Modifier.weight(1f),
                        onClick = { onCountScreenClick(CS.isCountHard, CS.maps_count_saved) }
                    )
                }
            }
        }
    }
}

/**
 * Draws the back arrow at 20.sdp, tinted onSurface to match the title color, with a localized
 * content description for accessibility services.
 */
@Composable
private fun CountOptBackIcon() {
    Icon(
        painter = painterResource(
            id = R.drawable.arrow_back_24
        ),
        contentDescription = stringResource(
            id = R.string.icon_arrow_back
        ),
        modifier = Modifier.size(
            size = 20.sdp
        ),
        tint = MaterialTheme.colorScheme.onSurface
    )
}
