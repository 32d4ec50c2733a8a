/*
 * Draws the menu where the player picks a difficulty and a list order for the spelled-countries
 * game, then passes the chosen pair of labels to the caller's click callback. On every composition
 * it writes localized level and mode labels into the shared SpellsCountState. It also watches the
 * view model's database-copy LiveData and reloads saved data into that same state through
 * DataSavedBtnSpellsCount. The top bar holds back navigation and a centered title. The list shows
 * four GameItem rows for easy and hard, each in random or alphabetical order, then two
 * GameItemCompact buttons for saved lists whose lock state comes from visibility flags in the
 * state.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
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

/**
 * The state object is written to directly here and read later by the click lambdas. The callback
 * always receives the level label first and the mode label second, and both come from fields
 * assigned at the top of this function.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpellsCountOptScreen(
    navController: NavController,
    onSpellsCountScreenClick: (String, String) -> Unit,
    spellsCountViewModel: SpellsCountViewModel,
    spellsCountS: SpellsCountState
){
    // The context is read here in composable scope because the LaunchedEffect block below runs as
    // a coroutine, where LocalContext cannot be read.
    val context = LocalContext.current

    //Update text from resources
    spellsCountS.isSCountStateEasy = stringResource(id = R.string.level_easy)
    // These assignments run on every recomposition, so the labels follow the current locale and
    // configuration. Because the click lambdas read the fields only when clicked, a click always
    // sends the most recently resolved text.
    spellsCountS.isSCountStateHard = stringResource(id = R.string.level_hard)
    // The random, new and saved mode labels set here are the second argument of every
    // onSpellsCountScreenClick call below. Alphabetical rows send the new label, not a separate
    // alphabetical one.
    spellsCountS.spell_countries_random_SCountState = stringResource(R.string.maps_countries_random)
    spellsCountS.spell_countries_new_SCountState = stringResource(R.string.maps_countries_new)
    spellsCountS.spell_countries_saved_SCountState = stringResource(R.string.maps_countries_saved)


    // observeAsState yields null until the LiveData first emits. The effect below is keyed on this
    // value, so it runs once on first composition with a null key and runs again each time the
    // copy status changes, which reloads data after the asynchronous copy.
    val isFinishDCopy by spellsCountViewModel.copyDataBaseSpellsCount.observeAsState()
    // RELOAD DATA ON COPY DATA TIME
    //The database copy is an asynchronous operation. The state is observed to reload the data from the database.
    LaunchedEffect(
        key1 = isFinishDCopy,
        block = {
            DataSavedBtnSpellsCount.loadAllSpellCountData(
                context,
                spellsCountS
            )
        }
    )


        // The Scaffold passes paddingValues to its body, and the LazyColumn applies them so the
        // first rows are not drawn under the custom top bar.
        Scaffold(
            topBar = {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.surface
                ) {
                    // statusBarsPadding keeps the header below the system status bar, since the
                    // Surface fills the full width from the top edge.
                    Column(
                        modifier = Modifier
                            .statusBarsPadding()
                            .padding(start = 8.sdp, top = 6.sdp, end = 8.sdp, bottom = 8.sdp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Spell Countries
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A Box is used instead of Row arrangement so the back button and the
                            // title overlap. The button is pinned to the start and the title is
                            // centered across the full width, which keeps the title centered
                            // whatever the button's width.
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Go Back
                                IconButton(
                                    onClick = { navController.navigateUp() },
                                    modifier = Modifier.align(Alignment.CenterStart)
                                ) {
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                        contentDescription = "Menu"
                                    )
                                }
                                // Spell Countries
                                Text(
                                    text = stringResource(id = R.string.spell_country),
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
            containerColor = MaterialTheme.colorScheme.surface
        ) { paddingValues ->
            // SpellCountScreen Menu
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(start = 16.sdp, end = 16.sdp)
            ) {
                // Level 1 - Easy
                item{ Spacer(modifier = Modifier.height(8.sdp)) }
                // Full-width dividers mark the easy, hard and saved groups. Each divider has 8.sdp
                // bottom padding, so the first card in a group is spaced the same way as the 8.sdp
                // spacers between cards.
                item{ HorizontalDivider(
                    modifier = Modifier.padding(bottom = 8.sdp),
                    thickness = 1.sdp
                )}

                // Spell Countries - Level 1 - Easy - Random
                item{
                    // The subtitle is state text that loadAllSpellCountData fills. On first
                    // composition it shows whatever the state held before that load finishes. A
                    // click sends the easy label with the random label.
                    GameItem(
                        title = stringResource(R.string.easy_random),
                        subtitle = spellsCountS.textTwoRandomEasySCountState,
                        icon = painterResource(id = R.drawable.ic_shuffle),
                        iconColor = colorResource(id = R.color.colorIconEasy),
                        onClick = {
                            onSpellsCountScreenClick(
                                spellsCountS.isSCountStateEasy,
                                spellsCountS.spell_countries_random_SCountState
                            )
                        }
                    )
                }
                // The spacer sits between the two cards of a group only. The alphabetical card is
                // followed directly by the next divider, which provides its own padding.
                item{ Spacer(modifier = Modifier.height(8.sdp)) }

                // Spell Countries - Level 1 - Easy - Alphabetical
                item{
                    // This card sends the easy label with the new-countries label, so it and the
                    // random card differ only in the mode string.
                    GameItem(
                        title = stringResource(R.string.easy_alphabetical),
                        subtitle = spellsCountS.textTwoNewEasySCountState,
                        icon = painterResource(id = R.drawable.ic_sort_by_alpha),
                        iconColor = colorResource(id = R.color.colorIconEasy),
                        onClick = {
                            onSpellsCountScreenClick(
                                spellsCountS.isSCountStateEasy,
                                spellsCountS.spell_countries_new_SCountState
                            )
                        }
                    )
                }

                //Level 2 - Hard
                item{ HorizontalDivider(
                    modifier = Modifier.padding(bottom = 8.sdp),
                    thickness = 1.sdp
                )}

                // Spell Countries - Level 2 - Hard - Random
                item{
                    // This card has the same layout as the easy random card but uses the hard icon
                    // color and the hard subtitle, and it sends the hard label with the random
                    // label.
                    GameItem(
                        title = stringResource(R.string.hard_random),
                        subtitle = spellsCountS.textTwoRandomHardSCountState,
                        icon = painterResource(id = R.drawable.ic_shuffle),
                        iconColor = colorResource(id = R.color.colorIconHard),
                        onClick = { onSpellsCountScreenClick(
                                        spellsCountS.isSCountStateHard,
                                        spellsCountS.spell_countries_random_SCountState
                                    )
                                }
                    )
                }
                // This spacer keeps the gap between the two hard cards at 8.sdp, the same as in
                // the easy group.
                item{
                    Spacer(modifier = Modifier.height(8.sdp))
                }

                // Spell Countries - Level 2 - Hard - Alphabetical
                item{
                    // A click sends the hard label with the new-countries label, matching the easy
                    // alphabetical card except for the level.
                    GameItem(
                        title = stringResource(R.string.hard_alphabetical),
                        subtitle = spellsCountS.textTwoNewHardSCountState,
                        icon = painterResource(id = R.drawable.ic_sort_by_alpha),
                        iconColor = colorResource(id = R.color.colorIconHard),
                        onClick = {
                            onSpellsCountScreenClick(
                                spellsCountS.isSCountStateHard,
                                spellsCountS.spell_countries_new_SCountState
                            )
                        }
                    )
                }
                // This spacer is 16.sdp, double the usual gap, so the saved group stands further
                // apart than the easy and hard groups.
                item{ Spacer(modifier = Modifier.height(16.sdp)) }

                // Level 3 - Saved
                item{ HorizontalDivider(
                    modifier = Modifier.padding(bottom = 8.sdp),
                    thickness = 1.sdp
                )}
                // Spell Countries - Level 3 - Saved
                item{
                    // Both compact buttons use weight(1f) inside a Row with 8.sdp spacing, so they
                    // split the remaining width evenly. isLocked is the negation of each
                    // visibility flag: if isVisibleBtnSavedEasySCountState is false, the easy
                    // saved button is passed isLocked = true. Both buttons send the saved mode
                    // label and differ only in the level label.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.sdp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Spell Countries - Easy - Saved
                        GameItemCompact(
                            title = stringResource(R.string.easy_alphab),
                            icon = painterResource(id = R.drawable.ic_baseline_save_48),
                            iconColor = colorResource(id = R.color.colorIconEasy),
                            isLocked = !spellsCountS.isVisibleBtnSavedEasySCountState,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                onSpellsCountScreenClick(
                                    spellsCountS.isSCountStateEasy,
                                    spellsCountS.spell_countries_saved_SCountState
                                )
                            }
                        )
                        // Spell Countries - Hard - Saved
                        GameItemCompact(
                            title = stringResource(R.string.hard_alphab),
                            icon = painterResource(id = R.drawable.ic_baseline_save_48),
                            iconColor = colorResource(id = R.color.colorIconHard),
                            isLocked = !spellsCountS.isVisibleBtnSavedHardSCountState,
                            modifier = Modifier.weight(1f),
                            onClick = {
                                onSpellsCountScreenClick(
                                    spellsCountS.isSCountStateHard,
                                    spellsCountS.spell_countries_saved_SCountState
                                )
                            }
                        )
                    }
                }
            }
        }
}
