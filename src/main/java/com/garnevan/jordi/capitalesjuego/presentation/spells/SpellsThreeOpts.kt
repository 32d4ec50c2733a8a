/*
 * Builds a menu screen with a top bar (a back button and a centered title) and three full-width
 * rounded cards stacked in a column. The back button pops the back stack through the passed
 * NavController. Each card only forwards its tap to one of the three callbacks it receives, so
 * what a card opens is decided by the caller. The screen keeps no state of its own, so every
 * recomposition draws the same layout from resources and theme colors.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * The callbacks map to the cards from top to bottom: onSpellsCapClick to the first,
 * onSpellsCountClick to the second, onSpellsMapClick to the third.
 */
@Composable
fun SpellsThreeOpts(
    navController: NavController,
    onSpellsCapClick: () -> Unit,
    onSpellsCountClick: () -> Unit,
    onSpellsMapClick: () -> Unit,
) {

    // The top bar is a hand-built Surface. The content gets the Scaffold's paddingValues, so the
    // cards start below the bar instead of under it.
    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface
            ) {
                // statusBarsPadding adds the system status bar inset above the bar's own padding.
                // If the window draws behind the status bar, this keeps the back button and title
                // out from under the system icons.
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(
                            start = 8.sdp,
                            top = 6.sdp,
                            end = 8.sdp,
                            bottom = 8.sdp
                        )
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The Row holds only this Box, so its Start arrangement has no visible
                        // effect. Inside the full-width Box, the title is centered on the whole
                        // bar width, not on the space left after the button, while the button is
                        // pinned to the start edge.
                        Box(Modifier.fillMaxWidth()) {
                            // navigateUp returns false when there is no destination to go up to.
                            // The result is ignored here, so in that case the tap does nothing.
                            IconButton(
                                onClick = { navController.navigateUp() },
                                modifier = Modifier.align(Alignment.CenterStart)
                            ) {
                                SpellsThreeOptsBackIcon()
                            }

                            Text(
                                text = stringResource(R.string.spell),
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
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.surface)
                .padding(start = 16.sdp, top = 16.sdp, end = 16.sdp, bottom = 16.sdp)
        ) {
            // This 8sdp spacer plus the column's 16sdp top padding gives 24sdp above the first
            // card. That matches the 24sdp gaps between the cards.
            Spacer(Modifier.height(8.sdp))
            CardThreeSpells(
                onClick = { onSpellsCapClick() }, text = stringResource(R.string.spell_capital),
                iconOptions = R.drawable.ic_location_city
            )
            // The 24sdp gap separates the first and second cards.
            Spacer(Modifier.height(24.sdp))
            CardThreeSpells(
                onClick = { onSpellsCountClick() }, text = stringResource(R.string.spell_country),
                iconOptions = R.drawable.ic_public
            )
            // The 24sdp gap separates the second and third cards.
            Spacer(Modifier.height(24.sdp))
            CardThreeSpells(
                onClick = { onSpellsMapClick() }, text = stringResource(R.string.spell_map),
                iconOptions = R.drawable.ic_map_init
            )
        }
    }
}

/**
 * The back-arrow icon of the top bar. The size uses sdp, so the icon scales with the screen.
 */
@Composable
private fun SpellsThreeOptsBackIcon() {
    // The 20sdp size keeps the arrow a little smaller than the 24sdp icons on the cards.
    Icon(
        painter = painterResource(R.drawable.arrow_back_24),
        contentDescription = stringResource(R.string.icon_arrow_back),
        modifier = Modifier.size(20.sdp),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

/**
 * Draws one clickable pill card: a fixed leading icon, the label, and a trailing icon chosen by
 * the caller. iconOptions is passed to painterResource, so it must be a drawable resource ID.
 */
@Composable
private fun CardThreeSpells(
    onClick: () -> Unit,
    text: String,
    iconOptions: Int
) {
    // The 50 is a percent of the shorter side. With the card 65sdp tall, the corner radius is
    // 32.5sdp, so both ends are fully rounded.
    val shape = RoundedCornerShape(50)
    // Passing onClick makes Material3 draw the whole card as one clickable surface with press
    // feedback.
    Card(
        onClick = { onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .height(65.sdp),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.sdp
        ),
        border = BorderStroke(1.sdp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        // Centered arrangement keeps the icon, label and icon group in the middle of the card. The
        // 12sdp horizontal padding keeps the content away from the rounded ends.
        Row(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 12.sdp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The tint is a fixed color, not a theme color, so both icons look the same in light
            // and dark schemes.
            Icon(
                painter = painterResource(R.drawable.ic_spellcheck), contentDescription = "",
                modifier = Modifier.size(24.sdp),
                tint = Color(0xFF009688)
            )
            // Equal 10sdp spacers on each side of the label keep the group symmetric.
            Spacer(Modifier.width(10.sdp))
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 17.ssp,
                fontFamily = FontFamily(
                    Font(
                        R.font.poppins_semibold,
                        FontWeight.SemiBold
                    )
                )
            )
            Spacer(Modifier.width(10.sdp))
            // This icon is the only per-card image. The leading icon is the same on all three
            // cards.
            Icon(
                painter = painterResource(iconOptions), contentDescription = "",
                modifier = Modifier.size(24.sdp),
                tint = Color(0xFF009688)
            )
        }
    }
}
