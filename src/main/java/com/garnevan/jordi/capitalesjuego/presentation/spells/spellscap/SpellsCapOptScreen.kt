/*
 * Draws the option menu for the capital-spelling game: a top bar with a back arrow and a title,
 * then a scrolling list of easy and hard entries for random, alphabetical and saved play. On every
 * composition it first writes localized level and mode labels into the shared SpellsCapState. Each
 * tap then sends one level label and one mode label to onSpellsCapScreenClick, so the receiver
 * tells the choices apart by those two strings. Subtitles and the locked state of the two continue
 * buttons are read from fields of the same state object. DataSavedBtnSpellsCap.loadAllSpellCapData
 * is called with the context and that state whenever the view model's copyDataBaseSpellsCap
 * LiveData yields a new value.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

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

/**
 * Stateless composable: all displayed text and flags come from spellsCapS, and navigation away
 * from the menu is left to the caller through onSpellsCapScreenClick, except the back arrow, which
 * uses navController directly.
 */
@Composable
fun SpellsCapOptScreen (
    navController: NavController,
    onSpellsCapScreenClick: (String, String) -> Unit,
    spellsCapViewModel: SpellsCapViewModel,
    spellsCapS: SpellsCapState
){
    // Captured here because LocalContext.current can only be read in a composable scope, not
    // inside the LaunchedEffect coroutine below.
    val context = LocalContext.current
    // These assignments rerun on each recomposition, so after a language change the labels follow
    // the current resources. The click lambdas read the fields at tap time, not at composition
    // time.
    spellsCapS.isSCapStateEasy = stringResource(R.string.level_easy)
    spellsCapS.isSCapStateHard = stringResource(R.string.level_hard)
    spellsCapS.spell_countries_random_SCapState = stringResource(R.string.maps_countries_random)
    spellsCapS.spell_countries_new_SCapState = stringResource(R.string.maps_countries_new)
    spellsCapS.spell_countries_saved_SCapState = stringResource(R.string.maps_countries_saved)

    // Reload the saved data every time the database copy emits
    spellsCapViewModel.copyDataBaseSpellsCap.observeAsState().value.apply {
        // Keyed on the observed value, so the load restarts only when the emitted value differs
        // from the previous one. observeAsState starts at null, so the effect runs once with a
        // null key and again when the first real value arrives.
        LaunchedEffect(this) {
            DataSavedBtnSpellsCap.loadAllSpellCapData(context, spellsCapS)
        }
    }

    // The Scaffold measures the top bar and passes its height to the content as innerPadding,
    // which the list applies before its own side padding.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.surface,
        topBar = {
            Surface(
                modifier = Modifier
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface
            ) {
                // statusBarsPadding keeps the back arrow and title below the system status bar,
                // since the surface draws from the top edge of the window.
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(start = 8.sdp, top = 6.sdp, end = 8.sdp, bottom = 8.sdp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A full-width Box lets the title stay centred on the screen whatever the
                        // width of the back button aligned at its start.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                        ) {
                            // navigateUp only pops this destination; nothing in the state is saved
                            // or reset here.
                            IconButton(
                                modifier = Modifier.align(Alignment.CenterStart),
                                onClick = {
                                    navController.navigateUp()
                                }) {
                                Icon(painterResource(R.drawable.arrow_back_24), stringResource(R.string.icon_arrow_back), modifier =
                                    Modifier.size(20.sdp), tint = MaterialTheme.colorScheme.onSurface)
                            }
                            Text(
                                modifier = Modifier.align(Alignment.Center),
                                text = stringResource(R.string.spell_capital),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 22.ssp,
                                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(MaterialTheme.colorScheme.surface)
                .padding(start = 16.sdp, end = 16.sdp)
        ) {

            // List order is: spacer, easy random, easy alphabetical, hard random, hard
            // alphabetical, spacer, then the continue row with the two saved entries. Each part is
            // its own item.
            item {
                Spacer(modifier = Modifier.height(8.sdp))
            }

            item {
                GameSeparator(stringResource(R.string.level_easy))
            }

            // Easy random: sends the easy level label with the random mode label, for example
            // level_easy plus maps_countries_random.
            item {
                GameItem(
                    title = stringResource(id = R.string.easy_random),
                    subtitle = spellsCapS.textTwoRandomEasySCapState,
                    icon = painterResource(id = R.drawable.ic_shuffle),
                    iconColor = colorResource(id = R.color.colorIconEasy),
                    onClick = {
                        onSpellsCapScreenClick(
                            spellsCapS.isSCapStateEasy,
                            spellsCapS.spell_countries_random_SCapState
                        )
                    }
                )
            }

            item {
                GameSeparator(stringResource(R.string.easy_alphab))
            }

            // The alphabetical entries send the mode label taken from maps_countries_new, not a
            // separate alphabetical label.
            item {
                GameItem(
                    title = stringResource(id = R.string.easy_alphabetical),
                    subtitle = spellsCapS.textTwoNewEasySCapState,
                    icon = painterResource(id = R.drawable.ic_sort_by_alpha),
                    iconColor = colorResource(id = R.color.colorIconEasy),
                    onClick = {
                        onSpellsCapScreenClick(
                            spellsCapS.isSCapStateEasy,
                            spellsCapS.spell_countries_new_SCapState
                        )
                    }
                )
            }

            item {
                GameSeparator(stringResource(R.string.level_hard))
            }

            // Same random mode label as the easy entry; only the level label and icon colour
            // differ.
            item {
                GameItem(
                    title = stringResource(id = R.string.hard_random),
                    subtitle = spellsCapS.textTwoRandomHardSCapState,
                    icon = painterResource(id = R.drawable.ic_shuffle),
                    iconColor = colorResource(id = R.color.colorIconHard),
                    onClick = {
                        onSpellsCapScreenClick(
                            spellsCapS.isSCapStateHard,
                            spellsCapS.spell_countries_random_SCapState
                        )
                    }
                )
            }

            item {
                GameSeparator(stringResource(R.string.hard_alphab))
            }

            // Hard alphabetical pairs the hard level label with the same new mode label used by
            // the easy alphabetical entry.
            item {
                GameItem(
                    title = stringResource(id = R.string.hard_alphabetical),
                    subtitle = spellsCapS.textTwoNewHardSCapState,
                    icon = painterResource(id = R.drawable.ic_sort_by_alpha),
                    iconColor = colorResource(id = R.color.colorIconHard),
                    onClick = {
                        onSpellsCapScreenClick(
                            spellsCapS.isSCapStateHard,
                            spellsCapS.spell_countries_new_SCapState
                        )
                    }
                )
            }

            // Spacer before the continue section adds space between the new-game entries and the
            // saved-game buttons.
            item {
                Spacer(modifier = Modifier.height(8.sdp))
            }

            item {
                GameSeparator(stringResource(R.string.continue_game))
            }

            // Both compact buttons get weight 1f, so each takes half the row width less the 8.sdp
            // gap between them.
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.sdp)
                ) {
                    // Locked whenever the easy saved-button visibility flag is false. That flag is
                    // part of the state passed to loadAllSpellCapData.
                    GameItemCompact(
                        title = stringResource(id = R.string.easy_alphab),
                        icon = painterResource(id = R.drawable.ic_baseline_save_48),
                        iconColor = colorResource(id = R.color.colorIconEasy),
                        isLocked = !spellsCapS.isVisibleBtnSavedEasySCapState,
                        modifier = Modifier.weight(1f)
                    ) {
                        // Trailing lambda is the click action: easy level label plus the saved
                        // mode label. Whether a locked button still calls it depends on
                        // GameItemCompact.
                        onSpellsCapScreenClick(
                            spellsCapS.isSCapStateEasy,
                            spellsCapS.spell_countries_saved_SCapState
                        )
                    }
                    // Hard counterpart of the easy continue button: same icon, hard colour, and
                    // locked by the hard visibility flag.
                    GameItemCompact(
                        title = stringResource(id = R.string.hard_alphab),
                        icon = painterResource(id = R.drawable.ic_baseline_save_48),
                        iconColor = colorResource(id = R.color.colorIconHard),
                        isLocked = !spellsCapS.isVisibleBtnSavedHardSCapState,
                        modifier = Modifier.weight(1f)
                    ) {
                        // Hard level label plus the same saved mode label as the easy button, so
                        // only the level string separates the two resumes.
                        onSpellsCapScreenClick(
                            spellsCapS.isSCapStateHard,
                            spellsCapS.spell_countries_saved_SCapState
                        )
                    }
                }
            }

        }
    }

}
