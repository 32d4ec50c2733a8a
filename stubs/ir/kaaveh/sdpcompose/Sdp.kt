// Stand-in for the sdp-compose library (ir.kaaveh.sdpcompose), which no registry here serves:
// sizes that scale with the screen width, as that library's callers use them.
package ir.kaaveh.sdpcompose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The width, in dp, that the sizes are written for: on it 1.sdp is 1.dp. */
private const val BASE_WIDTH_DP = 360f

@Composable
private fun scale(): Float = LocalConfiguration.current.screenWidthDp / BASE_WIDTH_DP

/** A size in dp scaled by the screen width. */
val Int.sdp: Dp
    @Composable get() = (this * scale()).dp

/** A text size in sp scaled by the screen width. */
val Int.ssp: TextUnit
    @Composable get() = (this * scale()).sp
