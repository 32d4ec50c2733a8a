package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import android.app.Activity
import android.app.Application
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.InAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.PremiumProgressIndicator
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun MapsFlagScreen (
    appViewModel: AppViewModel,
    mapFlagScreenViewModel: MapFlagScreenViewModel = viewModel(factory = AppViewModelFactory(LocalContext.current.applicationContext as Application)),
    navController: NavController
) {
    val controller = navController
    val mapFlagContext = LocalContext.current
    val mapFlagScreenState by appViewModel.mapFlagScreenState.collectAsState()
    val mapFlagScreenText by mapFlagScreenViewModel.mapFlagScreenText.collectAsState()

    val coroutineScope = rememberCoroutineScope()

    val mapsFlagListView = mapFlagScreenState
    val mapsFlagList = mapFlagScreenState.mapListTempForDisplayMFlagGS

    val reviewHelper = rememberInAppReviewHelper()

    var doubleTapTarget by remember { mutableIntStateOf(ResId) }
    var doubleTapTargetList by remember { mutableStateOf<List<MFlagEntity>>(emptyList()) }

    LaunchedEffect(mapFlagScreenText) {
        val targetResId = mapFlagScreenText
        if (targetResId!=ResId && targetResId!=doubleTapTarget) {
        }
    }
    var randomRequest by remember { mutableStateOf(false) }
    var randomOrNew by remember { mutableStateOf(false) }
    var isPressed by remember { mutableStateOf(false) }
    var isPressedRandom by remember { mutableStateOf(false) }

    var bnsQHByL = remember { mutableIntStateOf(0) }
    var boldState = remember { true }
    val bnsQHByLS = remember { mutableIntStateOf(0) }
    val boldStateS = remember { mutableStateOf(true) }

    val mapsFlagIsEasy = mapFlagScreenState.isMFlagGSEasy

    // The counter is seeded from the stored correct hits only while it is zero, so a zero value is
    // re-read on every recomposition.
    if (bnsQHByL.intValue == 0) bnsQHByL.intValue = mapFlagScreenState.correctHitsMFlagGS

    if (bnsQHByLS.intValue != bnsQHByL.intValue) {
        bnsQHByL.intValue = bnsQHByLS.intValue
        bnsQHByLS.intValue = 0
    }

    val primaryColor = MaterialTheme.colorScheme.primary
    val bnsQHByLICS by animateColorAsState(
        targetValue = if (boldState)
            MaterialTheme.colorScheme.onSurface
        else
            primaryColor,
        animationSpec = if (boldState) {
            // The return to onSurface is instant, while the change to primary uses a slow,
            // non-bouncy spring so the highlight fades in.
            snap()
        } else {
            spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessVeryLow,
            )
        },
        label = "boldColorAnim",
        finishedListener = { finalColor ->
            if (bnsQHByLS.intValue > 0 && finalColor != primaryColor) {
                // Each of the N coroutines calls updaterViewModelB(1) at once and then waits 150 +
                // 30 * index ms. For 3 pending hits the waits are 150, 180 and 210 ms.
                repeat(bnsQHByLS.intValue) {
                    coroutineScope.launch {
                        appViewModel.updaterViewModelB(1)
                        delay(150L+((30*it).toLong()))
                    }
                }
                boldState = true
            }
        }
    )
    // The first target becomes the initial value, so the count starts at 1.2 scale without
    // animating. Later toggles run over 500 ms.
    val scaleAnim by animateFloatAsState(
        targetValue = if (boldStateS.value) 1.2f else 1f,
        animationSpec = tween(durationMillis = 500)
    )

    fun launchReviewAndNavigate(
        coroutineScope: CoroutineScope,
        mapFlagScreenState: MapFlagScreenState,
        reviewHelper: InAppReviewHelper?,
        mustBeOnlyIfForcedCall: Boolean,
        onNavigate: () -> Unit
    ) {
        coroutineScope.launch {
            val mustBeForcedCall = !mustBeOnlyIfForcedCall

            // Callers pass false, which makes mustBeForcedCall true and enables the review check;
            // the .run block is not null-safe, so it runs whether or not let ran, and navigation
            // always happens.
            mustBeForcedCall.takeIf { it }?.let{
                // The review threshold is 10 plus half the country count, capped at 100. With 120
                // countries that is 10 + 60 = 70 hits; with 197 it would be 108, so the cap of 100
                // applies. The division is integer, so 45 countries gives 10 + 22 = 32.
                if (mapFlagScreenState.reviewLibraryMFlagGS &&
                    mapFlagScreenState.questionHitsMFlagGS >= minOf(100, 10 + mapFlagScreenState.maps_countries_flagGS /2)
                ) {
                    // With a null helper no review starts, but navigation below still runs.
                    // Navigation does not wait for the review flow to finish.
                    reviewHelper?.startReview()
                        ?.addOnCompleteListener {
                            // The complete listener runs on success and on failure alike, so the
                            // review flag is cleared either way.
                            coroutineScope.launch {
                                appViewModel.reviewLibraryUpdaterVM(false)
                            }
                        }
                }
            }.run {
                // When forced and the review flag is already false, navigation is posted as a
                // separate coroutine; otherwise it runs inline in this coroutine.
                if (mustBeForcedCall && !mapFlagScreenState.reviewLibraryMFlagGS) {
                    coroutineScope.launch { onNavigate() }
                } else onNavigate()
            }
        }
    }

    // The back handler is registered only when a review helper exists; without one, the default
    // back handling applies.
    if (reviewHelper != null) {
        BackHandler {
            launchReviewAndNavigate(coroutineScope,mapFlagScreenState,reviewHelper,false) {
                controller.navigateUp()
            }
        }
    }
    LaunchedEffect(Unit) {
        if (mapFlagContext !is Activity) return@LaunchedEffect
    }

    CorrectAnswersBackground(mapsFlagIsEasy) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The header list takes just under half the screen height.
            LazyColumn(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.49f)) {
                item {
                    Column(
                        modifier = Modifier
                            .statusBarsPadding()
                            .padding(bottom = 8.sdp, top = 8.sdp, start = 8.sdp, end = 8.sdp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 8.sdp)
                        ) {
                            IconButton(
                                onClick = {
                                    launchReviewAndNavigate(coroutineScope,mapFlagScreenState,reviewHelper,false) {
                                        controller.navigateUp()
                                    }
                                }
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.ArrowBackIosNew,
                                    contentDescription = stringResource(R.string.menu_icon),
                                    tint = MaterialTheme.colorScheme.onSurface
                                )
                            }
                            Text(
                                text = stringResource(R.string.maps_flags).uppercase(),
                                modifier = Modifier.padding(start = 8.sdp),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 16.ssp,
                                fontFamily = FontFamily(
                                    Font(R.font.poppins_semibold,
                                        weight = FontWeight.SemiBold)
                                )
                            )
                            // The save icon is clickable only when the current mode differs from
                            // the random one. Alpha 0 in the equal case hides it, and the disabled
                            // click matches that.
                            Image(
                                painter = painterResource(R.drawable.savedb),
                                contentDescription = stringResource(R.string.image_save),
                                modifier = Modifier
                                    .size(18.sdp)
                                    .clickable (
                                        enabled = mapFlagScreenState.isRandomOrNewMFlagGS != mapFlagScreenState.maps_countries_random_MFlagGS
                                    ) { randomRequest = true },
                                contentScale = ContentScale.FillBounds,
                                alpha = if (mapFlagScreenState.isRandomOrNewMFlagGS == mapFlagScreenState.maps_countries_random_MFlagGS) 0f else 1f
                            )
                        }
                        Spacer(modifier = Modifier.height(8.sdp))
                        // Float division keeps the progress fractional: 98 hits gives 98 / 197 ≈
                        // 0.497. The 197 total must match the label below.
                        PremiumProgressIndicator(
                            progress = mapFlagScreenState.questionHitsMFlagGS / 197f,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.sdp),
                            color = MaterialTheme.colorScheme.onSurface,
                            trackColor = MaterialTheme.colorScheme.outlineVariant,
                            height = 4.sdp,
                            animated = true
                        )
                        Spacer(modifier = Modifier.height(8.sdp))
                        Row (
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = "${mapFlagScreenState.questionHitsMFlagGS}/197",
                                modifier = Modifier
                                    .padding(horizontal = 16.sdp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.ssp,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodySmall
                            )
                            Row (
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The background is the easy or hard color at 10% alpha, and the
                                // icon tint below uses the same colors at full strength.
                                Box (
                                    modifier = Modifier
                                        .width(40.sdp)
                                        .height(20.sdp)
                                        .background(
                                            color = if(mapFlagScreenState.isEasyOrHardMFlagGS==mapFlagScreenState.isMFlagGSEasy) colorResource(R.color.colorIconEasy).copy(alpha = 0.1f) else colorResource(R.color.colorIconHard).copy(alpha = 0.1f),
                                            shape = RoundedCornerShape(4.sdp)
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        painter = if (mapFlagScreenState.isRandomOrNewMFlagGS==mapFlagScreenState.maps_countries_random_MFlagGS) painterResource(
                                            R.drawable.ic_shuffle
                                        ) else painterResource(
                                            R.drawable.ic_sort_by_alpha
                                        ),
                                        contentDescription = stringResource(R.string.icon_difficulty),
                                        modifier = Modifier
                                            .width(20.sdp)
                                            .height(18.sdp),
                                        tint = if(mapFlagScreenState.isEasyOrHardMFlagGS==mapFlagScreenState.isMFlagGSEasy) colorResource(R.color.colorIconEasy) else colorResource(R.color.colorIconHard)
                                    )
                                }
                            }
                            Row (
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.padding(start = 8.sdp,end = 16.sdp)
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.trophy),
                                    contentDescription = stringResource(R.string.icon_trophy),
                                    modifier = Modifier
                                        .width(20.sdp)
                                        .height(18.sdp),
                                    contentScale = ContentScale.FillBounds
                                )
                                // Color and scale come from the animations above, so the count
                                // flashes and grows when they change.
                                Text(
                                    text = mapFlagScreenState.correctHitsMFlagGS.toString(),
                                    modifier = Modifier
                                        .padding(start = 4.sdp)
                                        .scale(scaleAnim),
                                    color = bnsQHByLICS,
                                    fontSize = 12.ssp,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The shake only plays when trigger becomes true; going back to false starts nothing, since the
 * offset already ends at 0.
 */
private fun Modifier.shake(trigger: Boolean, amplitude: Dp) = composed {
    val offsetX = remember { Animatable(0f) }
    val density = LocalDensity.current
    LaunchedEffect(trigger) {
        if (trigger) {
            offsetX.animateTo(
                targetValue = 0f,
                animationSpec = keyframes {
                    // There are six keyframes at 0, 50, 100, 150, 200 and 250 ms, alternating
                    // between +amplitude and -amplitude. The offset returns to 0 at 270 ms, within
                    // the 300 ms total.
                    durationMillis = 300
                    for (i in 0..5) {
                        val x = if (i % 2 == 0) amplitude else -amplitude
                        // Dp is converted to px with the current density; 4 dp at density 2.0
                        // gives ±8 px.
                        with(density) { Pair(x.toPx(), 45) }.first at i * 50
                    }
                    0f at 270
                }
            )
        }
    }

    // The lambda form of offset reads the value during layout, so each frame moves the node
    // without recomposing. toInt truncates toward zero.
    this.offset { IntOffset(offsetX.value.toInt(), 0) }
}


private fun Modifier.ripple(
    startOffset: DpOffset,
    maxRadius: Dp,
    duration: Int = 600,
    color: Color = Color.LightGray.copy(alpha = 0.4f)
): Modifier = composed {
    val progress = remember { Animatable(0f) }
    var clickPos by remember { mutableStateOf(startOffset) }

    val currentCircleColor = color
    val density = LocalDensity.current

    LaunchedEffect(clickPos) {
        // A changed startOffset is copied into clickPos, which changes the effect key and
        // relaunches it.
        if (startOffset != clickPos) {
            clickPos = startOffset
        }
        // Snapping to 0 restarts the ripple from an empty circle every time the effect runs. A
        // change to clickPos cancels the running animation and starts over.
        progress.snapTo(0f)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = duration, easing = FastOutSlowInEasing)
        )
    }

    this.then(
        Modifier.composed {
            drawWithCache {
                onDrawWithContent {
                    // Content is drawn first, so the circle sits on top of it.
                    drawContent()
                    // The radius grows while the opacity fades. With maxRadius 40 dp at progress
                    // 0.25, the radius is 10 dp and alpha is 0.75; at progress 1 the circle is
                    // invisible.
                    val alpha = 1f - progress.value
                    val maxRadPx = maxRadius.toPx()
                    val radiusAnimated = maxRadPx * progress.value
                    // The click position is stored in dp and converted to px with the density
                    // captured at composition.
                    val cPos = with(density) {
                        androidx.compose.ui.geometry.Offset(
                            clickPos.x.toPx(),
                            clickPos.y.toPx()
                        )
                    }
                    drawCircle(
                        color = currentCircleColor,
                        radius = radiusAnimated,
                        center = cPos,
                        alpha = alpha
                    )
                }
            }
        }
    )
}
