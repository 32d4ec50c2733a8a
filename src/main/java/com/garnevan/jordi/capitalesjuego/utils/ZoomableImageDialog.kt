/*
 * Resolves a drawable by its name at runtime and shows it in a full-screen dialog. Transform
 * gestures update a remembered scale and offset, and a graphics layer applies them to the image.
 * Zoom is held between 1x and 5x, and panning is dropped whenever the image is back at 1x, so it
 * recentres. A back-arrow button drawn over the image calls the same dismiss callback as the
 * dialog's own dismiss request.
 */
package com.garnevan.jordi.capitalesjuego.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.garnevan.jordi.capitalesjuego.R
import ir.kaaveh.sdpcompose.sdp

/**
 * Shows the drawable named [imageUrl] (a flag, map or capital name from the database) full screen,
 * with pinch-to-zoom and pan. The back arrow or the system back closes it.
 */
@Composable
fun ZoomableImageDialog(imageUrl: String, onDismiss: () -> Unit) {
    // The name is looked up in this package's drawables on every composition, so any drawable name
    // from the database works without a fixed mapping.
    val context = LocalContext.current
    // getIdentifier returns 0 when no drawable has this name; then nothing but the arrow shows.
    val resId = context.resources.getIdentifier(imageUrl, "drawable", context.packageName)
    // remember has no key, so scale and offset survive recompositions and reset only when the
    // dialog leaves composition and is shown again.
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }

    // usePlatformDefaultWidth = false drops the platform's default dialog width, so the surface
    // box below can fill the whole screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The arrow button is declared after the image inside this Box, so it is drawn above the
        // image and still takes taps when a zoomed image covers that corner.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
        ) {
            // Only a resolved id reaches painterResource. For a missing name the screen holds just
            // the surface and the arrow.
            if (resId != 0) {
                // The drawable name doubles as the content description, so the zoomed image can be
                // found by the same name the database gives.
                Image(
                    painter = painterResource(resId),
                    contentDescription = imageUrl,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .pointerInput(Unit) {
                            // Each event's zoom is a factor on the current scale: 2 times a pinch
                            // of 1.5 gives 3, while 4 times 1.5 gives 6, which is clamped to 5.
                            // Rotation and centroid are ignored. pointerInput comes before
                            // graphicsLayer, so gestures are read in the layout's unscaled bounds.
                            detectTransformGestures { _, pan, zoom, _ ->
                                scale = (scale * zoom).coerceIn(1f, 5f)
                                // At exactly 1x any pan is thrown away and the offset is zeroed.
                                // Above 1x each pan delta is added in pixels, which matches the
                                // pixel units of translationX and translationY.
                                offset = if (scale == 1f) Offset.Zero else offset + pan
                            }
                        }
                        .graphicsLayer(
                            scaleX = scale,
                            scaleY = scale,
                            translationX = offset.x,
                            translationY = offset.y
                        )
                )
            }
            // The Box's default top-start alignment puts the button in the top-left corner, inset
            // by 8.sdp.
            IconButton(onClick = onDismiss, modifier = Modifier.padding(8.sdp)) {
                BackArrowIcon()
            }
        }
    }
}

/**
 * Same back-arrow icon as the result images dialog: 20.sdp size and onSurface tint. Keep both in
 * step so the dialogs look alike.
 */
// Icono de volver atrás
@Composable
private fun BackArrowIcon() {
        // The icon's description comes from a string resource, so screen readers announce it in
        // the device language.
        Icon(
            painter = painterResource(R.drawable.arrow_back_24),
            contentDescription = stringResource(R.string.icon_arrow_back),
            modifier = Modifier.size(20.sdp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
}
