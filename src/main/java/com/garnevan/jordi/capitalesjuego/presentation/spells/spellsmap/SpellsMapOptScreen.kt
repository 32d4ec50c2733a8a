/*
 * Builds the options screen for the spell-map game: a top bar with a back button and a title, then
 * a scrolling list of start choices grouped into easy and hard levels, and two compact buttons for
 * continuing saved games. Before drawing, it writes localized level and mode labels into the
 * shared SpellsMapState, and each click handler passes a pair of those strings to
 * onSpellsMapScreenClick as (level, mode). It observes copyDataBaseSpellsMap on the view model
 * and, keyed on the observed value, launches DataSavedBtnSpellsMap.loadAllSpellMapData with the
 * context and the same state object. The subtitles and the locked flags of the saved-game buttons
 * are read back from that state while the list is composed.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
 * Screen composable driven by a caller-supplied navigation callback; spellsMapS is mutated here,
 * so the caller must hand in the same state instance the loader and the rest of the flow use.
 */
@Composable
fun SpellsMapOptScreen(
    navController: NavController,
    onSpellsMapScreenClick: (String, String) -> Unit,
    spellsMapViewModel: SpellsMapViewModel,
    spellsMapS: SpellsMapState
) {
    // The context is captured during composition because the LaunchedEffect block below is not
    // composable and cannot read LocalContext itself.
    val context = LocalContext.current
    // These assignments rerun on every recomposition, so the state always holds strings for the
    // current locale; the click handlers send these label texts as identifiers rather than
    // resource ids, and the receiver therefore compares localized text.
    spellsMapS.isSMapStateEasy = stringResource(id = R.string.level_easy)
    spellsMapS.isSMapStateHard = stringResource(id = R.string.level_hard)
    spellsMapS.spell_countries_random_SMapState =
        stringResource(id = R.string.maps_countries_random)
    spellsMapS.spell_countries_new_SMapState =
        stringResource(id = R.string.maps_countries_new)
    spellsMapS.spell_countries_saved_SMapState =
        stringResource(id = R.string.maps_countries_saved)

    // observeAsState yields null until the LiveData first emits, so the effect first launches with
    // a null key; it relaunches, cancelling any running load, only when the observed value
    // changes, not on every recomposition.
    spellsMapViewModel.copyDataBaseSpellsMap.observeAsState().value.let {
        LaunchedEffect(it) {
            // Runs in a coroutine scoped to this composition, so leaving the screen or a new key
            // cancels an unfinished load.
            DataSavedBtnSpellsMap.loadAllSpellMapData(context, spellsMapS)
        }
    }
    // Read once here so the Scaffold container and the list background use the same theme surface
    // colour.
    val surface = MaterialTheme.colorScheme.surface

    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface,
            ) {
                // statusBarsPadding keeps the header below the system status bar before the extra
                // sdp padding is added.
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(
                            start = 8.sdp,
                            top = 6.sdp,
                            end = 8.sdp,
                            bottom = 8.sdp
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A full-width Box lets the back button and the title overlap, so the
                        // title is centred on the whole bar width rather than on the space left
                        // beside the icon.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // navigateUp returns to the previous destination on the back stack
                            // instead of pushing a new one.
                            IconButton(
                                onClick = {
                                    navController.navigateUp() // ✅ Navegar hacia atrás
                                },
                                modifier = Modifier
                                    .align(Alignment.CenterStart) // 🔹 Siempre a la izquierda
                            ) {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Default.ArrowBack,
                                    contentDescription = stringResource(id = R.string.icon_arrow_back),
                                )
                            }
                            Text(
                                modifier = Modifier.align(Alignment.Center),
                                text = stringResource(id = R.string.spell_map),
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
        containerColor = surface
    ) { paddingValues ->

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(
                    color = MaterialTheme.colorScheme.surface
                )
                .padding(start = 16.sdp, end = 16.sdp)
        ) {
            // List order is fixed: easy header, easy random, easy alphabetical, hard header, hard
            // random, hard alphabetical, then the continue section.
            item { Spacer(modifier = Modifier.height(16.sdp)) }
            item {
                // Section header for easy games, using the same level_easy string that is stored
                // in isSMapStateEasy.
                Text(
                    stringResource(id = R.string.level_easy),
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 26.ssp
                )
                Spacer(modifier = Modifier.height(16.sdp))
            }
            item {
                // Easy random game: for example a tap sends (easy label, random label); the
                // subtitle text comes from the state, so it shows whatever the loader last wrote.
                GameItem(
                    title = stringResource(id = R.string.easy_random),
                    subtitle = spellsMapS.textTwoRandomEasySMapState,
                    icon = painterResource(id = R.drawable.ic_shuffle),
                    iconColor = colorResource(id = R.color.colorIconEasy),
                    onClick = {
                        onSpellsMapScreenClick(
                            spellsMapS.isSMapStateEasy,
                            spellsMapS.spell_countries_random_SMapState
                        )
                    }
                )
            }
            // Separate spacer items keep the gap between cards without wrapping each card with its
            // own padding.
            item { Spacer(modifier = Modifier.height(16.sdp)) }
            item {
                // The alphabetical choice is sent with the "new" mode string, so alphabetical
                // order here means a fresh game, not a saved one.
                GameItem(
                    title = stringResource(id = R.string.easy_alphabetical),
                    subtitle = spellsMapS.textTwoNewEasySMapState,
                    icon = painterResource(id = R.drawable.ic_sort_by_alpha),
                    iconColor = colorResource(id = R.color.colorIconEasy),
                    onClick = {
                        onSpellsMapScreenClick(
                            spellsMapS.isSMapStateEasy,
                            spellsMapS.spell_countries_new_SMapState
                        )
                    }
                )
            }
            // The larger top spacer (24 versus 16) visually separates the hard group from the easy
            // cards above.
            item {
                Spacer(modifier = Modifier.height(24.sdp))
                Text(
                    stringResource(id = R.string.level_hard),
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 26.ssp
                )
                Spacer(modifier = Modifier.height(16.sdp))
            }
            item {
                // The title is passed as the first positional argument here, unlike the other
                // cards; the hard random card pairs the hard label with the same random mode
                // string the easy card uses.
                GameItem(
                    stringResource(id = R.string.hard_random),
                    subtitle = spellsMapS.textTwoRandomHardSMapState,
                    icon = painterResource(id = R.drawable.ic_shuffle),
                    iconColor = colorResource(id = R.color.colorIconHard),
                    onClick = {
                        onSpellsMapScreenClick(
                            spellsMapS.isSMapStateHard,
                            spellsMapS.spell_countries_random_SMapState
                        )
                    }
                )
            }
            // Same 16.sdp gap as in the easy group, so both groups have matching spacing.
            item { Spacer(modifier = Modifier.height(16.sdp)) }
            item {
                // Hard alphabetical game: sends (hard label, new label), mirroring the easy
                // alphabetical card.
                GameItem(
                    title = stringResource(id = R.string.hard_alphabetical),
                    subtitle = spellsMapS.textTwoNewHardSMapState,
                    icon = painterResource(id = R.drawable.ic_sort_by_alpha),
                    iconColor = colorResource(id = R.color.colorIconHard),
                    onClick = {
                        onSpellsMapScreenClick(
                            spellsMapS.isSMapStateHard,
                            spellsMapS.spell_countries_new_SMapState
                        )
                    }
                )
            }
            // Extra space before the continue section sets it apart from the two level groups.
            item { Spacer(modifier = Modifier.height(24.sdp)) }
            item {
                // Header for resuming games; slightly smaller and lighter than the level headers.
                Text(
                    stringResource(id = R.string.continue_game),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 22.ssp
                )
                Spacer(modifier = Modifier.height(16.sdp))
            }

            item {
                // Both compact buttons get weight(1f), so they split the row width equally after
                // the 8.sdp gap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.sdp),
                    verticalAlignment = Alignment.Top
                ) {
                    // isLocked is the inverse of the state's visibility flag, so the easy
                    // saved-game button shows as locked while isVisibleBtnSavedEasySMapState is
                    // false; on click it sends (easy label, saved label).
                    GameItemCompact(
                        title = stringResource(id = R.string.easy_alphab),
                        icon = painterResource(id = R.drawable.ic_baseline_save_48),
                        iconColor = colorResource(id = R.color.colorIconEasy),
                        isLocked = !spellsMapS.isVisibleBtnSavedEasySMapState,
                        modifier = Modifier
                            .weight(1f),
                        onClick = {
                            onSpellsMapScreenClick(
                                spellsMapS.isSMapStateEasy,
                                spellsMapS.spell_countries_saved_SMapState
                            )
                        }
                    )
                    // Hard counterpart: locked while isVisibleBtnSavedHardSMapState is false, and
                    // on click it sends (hard label, saved label).
                    GameItemCompact(
                        title = stringResource(id = R.string.hard_alphab),
                        icon = painterResource(id = R.drawable.ic_baseline_save_48),
                        iconColor = colorResource(id = R.color.colorIconHard),
                        isLocked = !spellsMapS.isVisibleBtnSavedHardSMapState,
                        modifier = Modifier
                            .weight(1f),
                        onClick = {
                            onSpellsMapScreenClick(
                                spellsMapS.isSMapStateHard,
                                spellsMapS.spell_countries_saved_SMapState
                            )
                        }
                    )
                }
            }
        }
    }
}
