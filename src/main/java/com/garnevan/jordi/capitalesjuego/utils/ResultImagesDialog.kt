/*
 * Shows a full-screen dialog that reveals a country's map, name, capital and flag one after
 * another. Drawable names are resolved to resource ids at runtime. A coroutine then flips four
 * visibility flags 200 ms apart, and AnimatedVisibility blocks read those flags to fade and scale
 * each element in. Inside the dialog, its own window is made edge-to-edge with transparent system
 * bars whose icon contrast follows the theme. Safe-drawing insets keep the content clear of those
 * bars. Both the close button and a dismiss request go through onDismiss.
 */
package com.garnevan.jordi.capitalesjuego.utils

import android.content.Context
import android.view.View
import android.view.Window
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.garnevan.jordi.capitalesjuego.R
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp
import kotlinx.coroutines.delay

/**
 * mapImage and flagImage are drawable resource names without extension, not file paths; country
 * and capital are shown exactly as given, after an emoji prefix.
 */
@Composable
fun ResultImagesDialog(
    mapImage: String,
    country: String,
    capital: String,
    flagImage: String,
    onDismiss: () -> Unit
) {
    val context: Context = LocalContext.current
    // Darkness is judged from the surface colour rather than the system setting, so a near-black
    // surface with luminance around 0.05 counts as dark while a white one with luminance 1.0 does
    // not.
    val isDarkTheme: Boolean = MaterialTheme.colorScheme.surface.luminance() < 0.5f

    // getIdentifier searches this app's package for a drawable whose name matches exactly,
    // returning 0 when none does; the lookup is not remembered, so it runs again on every
    // recomposition.
    val mapResId = context.applicationContext.resources.getIdentifier(
        mapImage,
        "drawable",
        context.applicationContext.packageName
    )
    val imageFlagResId = context.applicationContext.resources.getIdentifier(
        flagImage,
        "drawable",
        context.applicationContext.packageName
    )

    // The flags are remembered so recomposition keeps them, and all start false so nothing
    // animated is shown until the effect below runs.
    val visibleCountry = remember { mutableStateOf(false) }
    val visibleCapital = remember { mutableStateOf(false) }
    val visibleMap = remember { mutableStateOf(false) }
    val visibleFlag = remember { mutableStateOf(false) }

    // Keyed on Unit, so the sequence runs once each time the dialog enters composition and is
    // cancelled if it leaves early; map shows at 0 ms, country at about 200, capital at 400 and
    // flag at 600.
    LaunchedEffect(Unit) {
        visibleMap.value = true
        delay(200)
        visibleCountry.value = true
        delay(200)
        visibleCapital.value = true
        delay(200)
        visibleFlag.value = true
    }

    // Turning off the platform width lets the dialog span the whole screen, and
    // decorFitsSystemWindows false lets it draw under the system bars, which is why safe-drawing
    // padding is applied further down.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        // Inside Dialog this is the dialog's own view, whose parent provides the dialog Window
        // rather than the activity's.
        val view: View = LocalView.current
        // In edit mode, as in a layout preview, there is no real dialog window to style, so this
        // block is skipped.
        if (!view.isInEditMode) {
            val dialogWindow: Window? = (view.parent as? DialogWindowProvider)?.window
            // Keying on isDarkTheme reapplies the bar icon appearance when the surface colour
            // changes between light and dark.
            LaunchedEffect(dialogWindow, isDarkTheme) {
                dialogWindow?.let { window: Window ->
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                    // Transparent bars let the surface background drawn by the LazyColumn show
                    // through behind them.
                    window.statusBarColor = Color.Transparent.toArgb()
                    window.navigationBarColor = Color.Transparent.toArgb()
                    val windowInsetsController: WindowInsetsControllerCompat =
                        WindowCompat.getInsetsController(window, view)
                    // Light appearance means dark icons, so a light surface gets dark bar icons
                    // and a dark surface gets light ones, keeping them readable either way.
                    windowInsetsController.isAppearanceLightStatusBars = !isDarkTheme
                    windowInsetsController.isAppearanceLightNavigationBars = !isDarkTheme
                }
            }
        }
        // One item inside a LazyColumn lets the whole layout scroll on screens too short to show
        // the map, texts and flag at once, while the background still fills the full screen.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
        ) {
            item {
                // Safe-drawing padding pushes the content clear of status bar, navigation bar and
                // display cutouts, since the window itself no longer fits them.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .windowInsetsPadding(WindowInsets.safeDrawing)
                ) {
                    // Close button at top
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.padding(start = 8.sdp, top = 6.sdp)
                    ) {
                        // The dialog does not hide itself; tapping here, pressing back or tapping
                        // outside only calls onDismiss, and the caller must stop composing the
                        // dialog.
                        dismissIconContent()
                    }

                    Spacer(modifier = Modifier.height(12.sdp))

                    // While its flag is false the card is not composed at all, so the map only
                    // takes up space once the sequence reaches it.
                    AnimatedVisibility(
                        visible = visibleMap.value,
                        enter = fadeIn() + scaleIn()
                    ) {
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.sdp)
                                .height(150.sdp),
                            shape = RoundedCornerShape(12.sdp),
                            elevation = CardDefaults.cardElevation(8.sdp),
                        ) {
                            // FillBounds stretches the map to the card's full width and 150.sdp
                            // height, ignoring the picture's own aspect ratio.
                            Image(
                                painter = painterResource(id = mapResId),
                                contentDescription = stringResource(id = R.string.image_info_map),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(150.sdp), // Fixed height
                                contentScale = ContentScale.FillBounds
                            )
                        }
                    }

                    // Country, Capital, Flag
                    Box(
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // Country, capital and flag are centred horizontally; the spacers between
                        // them are always present, so their gaps exist before the animated items
                        // appear.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Spacer(modifier = Modifier.height(16.sdp))

                            AnimatedVisibility(
                                visible = visibleCountry.value,
                                enter = fadeIn() + scaleIn()
                            ) {
                                // sdp and ssp scale with screen size, and lineHeight is set just
                                // above fontSize so a name that wraps stays compact.
                                Text(
                                    text = "🌍 $country",
                                    modifier = Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    style = TextStyle(
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 28.ssp,
                                        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                                        lineHeight = 30.ssp,
                                    ),
                                )
                            }

                            Spacer(modifier = Modifier.height(12.sdp))

                            AnimatedVisibility(
                                visible = visibleCapital.value,
                                enter = fadeIn() + scaleIn()
                            ) {
                                Text(
                                    text = "🏛️ $capital",
                                    modifier = Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    style = TextStyle(
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 24.ssp,
                                        fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                                        lineHeight = 26.ssp,
                                    ),
                                )
                            }

                            Spacer(modifier = Modifier.height(16.sdp))

                            AnimatedVisibility(
                                visible = visibleFlag.value,
                                enter = fadeIn() + scaleIn()
                            ) {
                                // The flag sits in a fixed 150 by 100 sdp box, a 3:2 shape, and
                                // FillBounds stretches flags of any other ratio to fill it.
                                Card(
                                    modifier = Modifier
                                        .size(width = 150.sdp, height = 100.sdp),
                                    shape = RoundedCornerShape(12.sdp),
                                    elevation = CardDefaults.cardElevation(8.sdp),
                                ) {
                                    Image(
                                        painter = painterResource(id = imageFlagResId),
                                        contentDescription = stringResource(id = R.string.flag),
                                        modifier = Modifier
                                            .size(width = 150.sdp, height = 100.sdp),
                                        contentScale = ContentScale.FillBounds
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Back-arrow icon of the dialog's close button. 20.sdp scales with screen size, and the onSurface
 * tint follows the current theme.
 */
@Composable
private fun dismissIconContent() {
    // The content description gives accessibility services a label for the close button, which has
    // no visible text.
    Icon(
        painter = painterResource(R.drawable.arrow_back_24),
        contentDescription = stringResource(R.string.icon_arrow_back),
        modifier = Modifier.size(20.sdp),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
