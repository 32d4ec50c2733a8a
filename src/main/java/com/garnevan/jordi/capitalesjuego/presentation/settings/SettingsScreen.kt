/*
 * Builds the settings screen: it reads one UI state object from the view model's settingsState
 * flow and draws a theme choice plus one sound-effects switch for each of five game modes. Every
 * control shows a value read from that state and, on tap, assigns a new value to the matching view
 * model property. The controls hold no local state, so a change appears only after the flow emits
 * an updated state. The two helper composables scale the Material switch and radio button by the
 * ratio of 1.sdp to 1.dp, so they grow with the screen the same way the sdp paddings and ssp text
 * sizes do.
 */
package com.garnevan.jordi.capitalesjuego.presentation.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.presentation.infos.BackIcon
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

@Composable
fun SettingsScreen(
    navController: NavController,
    viewModel: SettingsViewModel
) {
    // collectAsState subscribes to the flow for as long as this composable is in the composition.
    // Each emission recomposes the screen, and that is the only way the radio buttons and switches
    // below change their shown value.
    val settingsUiState by viewModel.settingsState.collectAsState()

    // These are three text tiers: section headers, game mode labels and switch titles. Because ssp
    // scales with screen size, the ratios between the tiers stay fixed while their absolute sizes
    // vary.
    val settingsFontSize = 19.ssp
    val settingsFontSizeSmall = 16.ssp
    val settingsFontSizeSmaller = 14.ssp

    // The top bar is a plain Surface with a Row rather than a Material top app bar. It must
    // therefore pad for the status bar itself, which it does in the Row modifier below.
    Scaffold(
        topBar = {
            Surface(
                color = MaterialTheme.colorScheme.surface,
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // statusBarsPadding comes before the extra 8.sdp top padding, so the back button
                // always sits below the system status bar on top of that margin.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(start = 8.sdp, end = 8.sdp, top = 8.sdp),
                    horizontalArrangement = Arrangement.Start, // Asegura que el contenido se alinee a la izquierda
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // navigateUp pops this destination and returns to whatever screen opened
                    // settings.
                    IconButton(
                        onClick = { navController.navigateUp() },
                        content = { BackIcon() }
                    )
                    // fillMaxWidth after the IconButton only takes the width left over in the Row.
                    // The title is therefore centred in the space right of the icon, not across
                    // the full bar, so it sits slightly right of the screen centre.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.settings),
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 18.ssp,
                        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
                    )
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(start = 16.sdp, top = 1.sdp, end = 16.sdp)
        ) {
            // The theme section is one lazy item, so its header, radio row, divider and spacer are
            // composed and scrolled as a single unit.
            item {
                // ---------- TEMA ----------
                Text(
                    text = stringResource(R.string.theme),
                    modifier = Modifier.padding(bottom = 2.sdp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = settingsFontSize,
                    fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
                )
                // The radio buttons take their selection from an equality test on the state's
                // theme. If the theme is Claro, only the first is marked; if it is Oscuro, only
                // the second. If it is any other value, neither is marked.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.padding(start = 8.sdp)
                ) {
                    // The click handler assigns the theme on the view model. Selecting the theme
                    // that is already active still performs the assignment.
                    ThemeRadioButton(
                        text = stringResource(R.string.light),
                        selected = settingsUiState.theme == AppsThemes.Claro,
                        onClick = { viewModel.theme = AppsThemes.Claro }
                    )
                    Spacer(Modifier.width(10.sdp))
                    ThemeRadioButton(
                        text = stringResource(R.string.dark),
                        selected = settingsUiState.theme == AppsThemes.Oscuro,
                        onClick = { viewModel.theme = AppsThemes.Oscuro }
                    )
                }
                // The vertical padding of 6.sdp adds space above and below the line, and the
                // 10.sdp spacer adds more before the audio section.
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 6.sdp),
                    color = MaterialTheme.colorScheme.outlineVariant
                )
                Spacer(modifier = Modifier.height(10.sdp))
            }

            // All five game mode blocks share one lazy item, so the whole audio section is
            // composed at once even when only part of it is visible.
            item {
                // ---------- AUDIO ----------
                Text(
                    text = stringResource(R.string.audio),
                    modifier = Modifier.padding(bottom = 9.sdp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = settingsFontSize,
                    fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
                )

                // Capitals
                Text(
                    text = "- " + stringResource(R.string.capitals),
                    fontSize = settingsFontSizeSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                    modifier = Modifier.padding(start = 4.sdp, bottom = 1.sdp)
                )
                // Each of the five blocks repeats the same pattern: a label, a SettingItem bound
                // to its own flag in the state, and a 6.sdp spacer. The spell block is last and
                // has no spacer after it. To add a mode, copy the pattern and bind it to a
                // separate flag and setter.
                SettingItem(
                    title = stringResource(R.string.sound_effects),
                    sizeTitle = settingsFontSizeSmaller,
                    isChecked = settingsUiState.isSfxEnabledCapitals,
                    onCheckedChange = { viewModel.isSfxEnabledCapitals = it }
                )
                Spacer(Modifier.height(6.sdp))

                // Countries
                Text(
                    text = "- " + stringResource(R.string.countries),
                    fontSize = settingsFontSizeSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                    modifier = Modifier.padding(start = 4.sdp, bottom = 1.sdp)
                )
                SettingItem(
                    title = stringResource(R.string.sound_effects),
                    sizeTitle = settingsFontSizeSmaller,
                    isChecked = settingsUiState.isSfxEnabledCountries,
                    onCheckedChange = { viewModel.isSfxEnabledCountries = it }
                )
                Spacer(Modifier.height(6.sdp))

                // Flags
                Text(
                    text = "- " + stringResource(R.string.flags),
                    fontSize = settingsFontSizeSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                    modifier = Modifier.padding(start = 4.sdp, bottom = 1.sdp)
                )
                SettingItem(
                    title = stringResource(R.string.sound_effects),
                    sizeTitle = settingsFontSizeSmaller,
                    isChecked = settingsUiState.isSfxEnabledFlags,
                    onCheckedChange = { viewModel.isSfxEnabledFlags = it }
                )
                Spacer(Modifier.height(6.sdp))

                // Maps
                Text(
                    text = "- " + stringResource(R.string.maps),
                    fontSize = settingsFontSizeSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                    modifier = Modifier.padding(start = 4.sdp, bottom = 1.sdp)
                )
                SettingItem(
                    title = stringResource(R.string.sound_effects),
                    sizeTitle = settingsFontSizeSmaller,
                    isChecked = settingsUiState.isSfxEnabledMaps,
                    onCheckedChange = { viewModel.isSfxEnabledMaps = it }
                )
                Spacer(Modifier.height(6.sdp))

                // Spell
                Text(
                    text = "- " + stringResource(R.string.spell),
                    fontSize = settingsFontSizeSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                    modifier = Modifier.padding(start = 4.sdp, bottom = 1.sdp)
                )
                SettingItem(
                    title = stringResource(R.string.sound_effects),
                    sizeTitle = settingsFontSizeSmaller,
                    isChecked = settingsUiState.isSfxEnabledSpell,
                    onCheckedChange = { viewModel.isSfxEnabledSpell = it }
                )
            }
        }
    }
}

// ------------------- Item reutilizable con control del tamaño visual -------------------
@Composable
fun SettingItem(
    title: String,
    sizeTitle: TextUnit = 18.ssp,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // El Switch se escala según la relación entre 1.sdp y 1.dp.
    val containerHeight = 1.sdp

    val density = LocalDensity.current

    // The ratio is recomputed only when the sdp value or the density changes. For example, if
    // 1.sdp resolves to 1.5dp, the ratio is 1.5 and the switch is drawn at 0.75 × 1.5 = 1.125 of
    // its normal size.
    val switchScale = remember(containerHeight, density) {
        with(density) { containerHeight.toPx() / 1.dp.toPx() }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 0.sdp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives the title every bit of width the switch does not need, so the switch
        // always sits at the right edge of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                fontSize = sizeTitle,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(start = 20.sdp)
            )
        }

        // Modifier.scale changes only how the switch is drawn, not its layout size. The row still
        // reserves the unscaled switch size plus the 20.sdp end padding, so a large scale can draw
        // past that box.
        Switch(
            checked = isChecked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier
                .scale(0.75f * switchScale)
                .padding(end = 20.sdp),
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = Color(0xFF009688),
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = Color.Gray,
                uncheckedBorderColor = Color.Gray,
            )
        )
    }
}

// ------------------- Helpers de tema -------------------

@Composable
private fun ThemeRadioButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {

    // This is the same sdp to dp ratio as in SettingItem. It keeps the radio button's size in step
    // with the sdp spacing around it.
    val primarySdp = 1.sdp  // valor base en sdp sobre el que escalamos
    val density = LocalDensity.current

    // relación entre 1.sdp y 1.dp
    val primaryScale = remember(primarySdp, density) {
        with(density) { primarySdp.toPx() / 1.dp.toPx() }
    }

    // The clickable Row and the RadioButton call the same onClick, so a tap on the label or on the
    // circle has the same effect.
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The scale is applied as a draw transform, so the radio button's touch target and layout
        // size stay at their unscaled values.
        RadioButton(
            selected = selected,
            onClick = onClick,
            modifier = Modifier.scale( primaryScale * 0.75f),
            colors = RadioButtonDefaults.colors(
                selectedColor = MaterialTheme.colorScheme.primary,
            )
        )
        // The label size is a fixed 16.ssp rather than a parameter, so both theme options always
        // share one text size.
        Text(
            text = text,
            modifier = Modifier.padding(start = 6.sdp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.ssp
        )
    }
}
