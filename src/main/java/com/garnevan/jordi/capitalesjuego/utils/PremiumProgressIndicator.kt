/*
 * Draws a horizontal progress bar as two nested boxes: an outer rounded track that also carries
 * the accessibility range, and an inner box that fills a fraction of the track's width. The
 * requested progress is first clamped, then animated, and only the animated value drives the fill
 * width, while the semantics report the clamped target at once.
 */
package com.garnevan.jordi.capitalesjuego.utils

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The game's progress bar: the share [progress] (0..1, e.g. hits / 197) filled in [progressColor]
 * over a [backgroundColor] track, moving smoothly when [animated].
 */
@Composable
fun PremiumProgressIndicator(
    progress: Float = 0f,
    modifier: Modifier = Modifier,
    progressColor: Color = MaterialTheme.colorScheme.onSurface,
    backgroundColor: Color = MaterialTheme.colorScheme.outlineVariant,
    height: Dp = 4.dp,
    animated: Boolean = true
) {
    // Clamping keeps out-of-range input from overfilling or giving a negative width: 1.2 becomes 1
    // (a full bar) and -0.1 becomes 0 (an empty track).
    val target = progress.coerceIn(0f, 1f)
    // With animated false the tween lasts 0 ms, so the fill jumps straight to the target.
    // Otherwise it glides over 400 ms each time the target changes.
    val shown by animateFloatAsState(
        targetValue = target,
        animationSpec = tween(durationMillis = if (animated) 400 else 0),
        label = "progress"
    )
    // The corner radius is half the height, which makes a pill (4.dp tall gives a 2.dp radius).
    // The semantics take the target rather than the animated value, so accessibility services read
    // the final figure at once.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .clip(RoundedCornerShape(height / 2))
            .background(backgroundColor)
            .semantics { progressBarRangeInfo = ProgressBarRangeInfo(target, 0f..1f) }
    ) {
        // The fill is left-aligned by Box's default start alignment. fillMaxWidth(shown) takes
        // that share of the track: 0.5 on a 300 px track fills 150 px, trimmed to the rounded
        // shape by the outer clip.
        Box(
            modifier = Modifier
                .fillMaxWidth(shown)
                .fillMaxHeight()
                .background(progressColor)
        )
    }
}
