/*
 * Builds the maps menu screen: a top bar with a back button and a centered title, and below it
 * three rounded cards for capitals, countries and flags. Tapping the back button calls navigateUp
 * on the given NavController. Each card click is passed straight to one of the three callbacks, so
 * the caller decides where each card leads. CardThreeMaps draws every card the same way; only the
 * label and the trailing icon change. All sizes use the sdp and ssp units from the sdpcompose
 * library.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map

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
 * The navController is used only for the back button. The three lambdas let the caller handle the
 * card taps, so this screen does not need to know the card routes.
 */
@Composable
fun MapsThreeOpts(
    navController: NavController,
    onMapCapClick: () -> Unit,
    onMapCountClick: () -> Unit,
    onMapFlagClick: () -> Unit
) {


    // The Scaffold measures the top bar and passes its height in paddingValues. Applying that
    // padding first makes the card column start below the bar. The later 16.sdp padding then adds
    // an inner margin inside the surface-colored background.
    Scaffold(
        topBar = {

            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface
            ) {

                // statusBarsPadding comes before the fixed padding. This keeps the back button and
                // the title clear of the system status bar, with the 6 to 8 sdp margins added on
                // top of that inset.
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
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // The Box lets the button and the title overlap. The button is aligned to
                        // CenterStart and the title to Center across the full width. As a result,
                        // the title is centered on the whole bar rather than in the space to the
                        // right of the button.
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.TopStart
                        ) {

                            // The Boolean returned by navigateUp is ignored, so a failed
                            // up-navigation leaves the screen unchanged.
                            IconButton(
                                onClick = { navController.navigateUp() },
                                modifier = Modifier.align(Alignment.CenterStart)
                            ) {
                                MapsThreeBackIcon()
                            }

                            Text(
                                modifier = Modifier.align(Alignment.Center),
                                text = stringResource(R.string.maps),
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

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.surface)
                .padding(16.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The spacing is 8.sdp before the first card and 24.sdp between cards. It comes on top
            // of the column's 16.sdp padding.
            Spacer(Modifier.height(8.sdp))

            // The cards appear in this order: capitals, countries, flags. Each one gets its own
            // trailing drawable and callback.
            CardThreeMaps(
                onClick = { onMapCapClick() },
                text = stringResource(R.string.maps_capitals),
                iconOptions = R.drawable.ic_location_city
            )

            Spacer(Modifier.height(24.sdp))

            CardThreeMaps(
                onClick = { onMapCountClick() },
                text = stringResource(R.string.maps_countries),
                iconOptions = R.drawable.ic_public
            )

            Spacer(Modifier.height(24.sdp))

            CardThreeMaps(
                onClick = { onMapFlagClick() },
                text = stringResource(R.string.maps_flags),
                iconOptions = R.drawable.ic_flag_init
            )

        }

    }

}

/**
 * Back arrow of the top bar.
 */
@Composable
private fun MapsThreeBackIcon() {
    // The content description comes from a string resource, so screen readers announce the back
    // button in the app's language.
    Icon(
        painter = painterResource(R.drawable.arrow_back_24),
        contentDescription = stringResource(R.string.icon_arrow_back),
        modifier = Modifier.size(20.sdp),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

/**
 * iconOptions must be a drawable resource id, because it is handed directly to painterResource.
 * Any other Int fails when the icon loads.
 */
@Composable
private fun CardThreeMaps(
    onClick: () -> Unit,
    text: String,
    iconOptions: Int
) {

    // The Int given to RoundedCornerShape is a percentage. At 50 percent of the 65.sdp height, the
    // corner radius is 32.5.sdp, so both ends become semicircles and the card looks like a pill.
    // The 1.sdp outline keeps that shape visible against a background of the same surface color.
    Card(
        onClick = { onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .height(65.sdp),
        shape = RoundedCornerShape(50),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.sdp
        ),
        border = BorderStroke(
            width = 1.sdp,
            color = MaterialTheme.colorScheme.outlineVariant
        )
    ) {

        // Arrangement.Center keeps the leading icon, the label and the trailing icon grouped in
        // the middle of the card. Short labels therefore do not push the trailing icon to the
        // edge.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.sdp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The leading map icon and its tint are the same on every card. Only the trailing icon
            // at the end of this Row changes with iconOptions.
            Icon(
                painter = painterResource(R.drawable.ic_map_init),
                contentDescription = "",
                modifier = Modifier.size(24.sdp),
                tint = Color(0xFF009688)
            )

            Spacer(Modifier.width(10.sdp))

            Text(
                text = text,
                color =  MaterialTheme.colorScheme.onSurface,
                fontSize = 17.ssp,
                fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
            )

            Spacer(Modifier.width(10.sdp))

            Icon(
                painter = painterResource(iconOptions),
                contentDescription = "",
                modifier = Modifier.size(24.sdp),
                tint = Color(0xFF009688)
            )

        }

    }

}
