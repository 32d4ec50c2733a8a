package com.garnevan.jordi.capitalesjuego.presentation.flag

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.FourFlagsButtons
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/*
 * Flag quiz screen: lays out the question text, the four flag answer
 * buttons in two rows, and the animated bottom button.
 */
@Composable
fun FlagScreen(
    modifier: Modifier = Modifier,
    lottieRestartFlag: Int = 3,
    gradientColors: List<Color> = listOf(
        MaterialTheme.colorScheme.background,
        MaterialTheme.colorScheme.background,
        MaterialTheme.colorScheme.background,
        MaterialTheme.colorScheme.background
    ),
    viewModel: FlagViewModel,
    navController: NavController,
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
) {
    // Collect StateFlow states
    val gameState by viewModel.gameState.collectAsStateWithLifecycle()
    // By default these flows are collected only while the lifecycle is at least STARTED, so a
    // paused screen keeps the last values it received.
    val buttonColors by viewModel.buttonColors.collectAsStateWithLifecycle()
    val animationState by viewModel.animationState.collectAsStateWithLifecycle()

    // Destructure for convenience
    val questionTextFlag = gameState.questionTextFlag
    val button1Flag = gameState.button1Flag
    val button2Flag = gameState.button2Flag
    val button3Flag = gameState.button3Flag
    val button4Flag = gameState.button4Flag
    val button1ImageFlag = gameState.button1ImageFlag
    val button2ImageFlag = gameState.button2ImageFlag
    val button3ImageFlag = gameState.button3ImageFlag
    val button4ImageFlag = gameState.button4ImageFlag
    val rightAnswer = gameState.rightAnswer

    val color1 = buttonColors.color1
    val color2 = buttonColors.color2
    val color3 = buttonColors.color3
    val color4 = buttonColors.color4

    val yourScore = animationState.yourScore
    val showButtonEasyChallenge = animationState.showButtonEasyChallenge

    // Context para recursos
    val context = LocalContext.current
    // This pool is shared by all four answer handlers for the "yes" and "no" sounds.
    val pool = rememberSoundPool(context)

    // Wakelock management with lifecycle awareness
    DisposableEffect(Unit) {
        // This cast throws unless the screen is hosted directly in an Activity context, because a
        // wrapped context is not an Activity and the wake lock needs the Activity.
        val activity = context as android.app.Activity
        WakeLock.acquireWakeLock(activity)
        
        // Keyed on Unit, so the lock is taken once when the screen enters composition and released
        // only when it leaves.
        onDispose {
            WakeLock.releaseWakeLock(activity)
        }
    }

    // Obtener recurso de string para la razón de la respuesta
    val rightAnswerReasonText = stringResource(R.string.reason_of_the_answer)

    // Animar la puntuación
    LaunchedEffect(yourScore) {
        // This reruns on every score change. If the score changes again before the animation
        // finishes, the running call is cancelled and restarted.
        viewModel.animateYourScore()
    }

    // Counter visibility management with lifecycle awareness
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Resume and pause are forwarded so the view model can show or hide the counter.
                // All other lifecycle events are ignored.
                Lifecycle.Event.ON_RESUME -> viewModel.onScreenResumed()
                Lifecycle.Event.ON_PAUSE -> viewModel.onScreenPaused()
                else -> Unit
            }
        }

        // A newly added observer is brought up to the current lifecycle state, so if the owner is
        // already resumed, onScreenResumed runs right away.
        lifecycleOwner.lifecycle.addObserver(observer)

        // Keyed on lifecycleOwner, so a new owner removes the old observer before registering a
        // fresh one, and no observer is left behind.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Verificar resultado del juego
    LaunchedEffect(viewModel.gameOver) {
        // Only 1 (champion) and 2 (game over) navigate; any other value leaves the player on this
        // screen. The effect restarts only when the value read at recomposition changes.
        when (viewModel.gameOver) {
            1 -> {
                // The score is saved before navigating because navigation disposes this screen,
                // and that cancels this effect's coroutine.
                viewModel.saveBestFlagScoreOnce(context)
                navController.navigate(DestinationScreen.YouAreTheChampion.route) {
                    // Popping up to and including the start destination empties the back stack, so
                    // Back cannot return to a finished game.
                    popUpTo(navController.graph.startDestinationId) {
                        inclusive = true
                    }
                }
            }

            2 -> {
                viewModel.saveBestFlagScoreOnce(context)
                navController.navigate(DestinationScreen.GameOver.route) {
                    popUpTo(navController.graph.startDestinationId) {
                        inclusive = true
                    }
                }
            }
        }
    }

    val fontPoppinsSemibold = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))

    val scrollState = rememberLazyListState()

    // All content sits in a single item, so the whole screen scrolls as one block when it is
    // taller than the viewport.
    LazyColumn(
        state = scrollState,
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(0.sdp),
        contentPadding = PaddingValues(0.sdp)
    ) {
        item {
            Spacer(modifier = Modifier.height(6.sdp))
            Spacer(modifier = Modifier.height(10.sdp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.sdp)
                    .border(
                        2.sdp,
                        MaterialTheme.colorScheme.surface,
                        MaterialTheme.shapes.small
                    ), contentAlignment = Alignment.Center
            ) {
                Text(
                    text = questionTextFlag,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 6.sdp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 24.ssp,
                    fontFamily = fontPoppinsSemibold,
                    textAlign = TextAlign.Center,
                    lineHeight = 27.ssp,
                    maxLines = 4
                )
            }
            Spacer(modifier = Modifier.height(8.sdp))
            // The fixed 240.sdp height is split between the two rows by weight(1f), so each row
            // gets about 117.sdp after the 6.sdp padding on each side and the 3.sdp gap.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(240.sdp)
                    .padding(start = 6.sdp, top = 6.sdp, end = 6.sdp, bottom = 6.sdp),
                verticalArrangement = Arrangement.spacedBy(3.sdp),
                horizontalAlignment = Alignment.Start
            ) {

                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(3.sdp),
                    verticalAlignment = Alignment.Top
                ) {
                    FourFlagsButtons(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize(),
                        imageFlag = button1ImageFlag,
                        flag = button1Flag,
                        onClick = remember(viewModel, buttonColors, pool) {
                            {
                                // The clicked button's color goes first, followed by the other
                                // three in ascending order. The "no" sound comes before
                                // rightAnswer and the "yes" sound after it, and each of the four
                                // handlers keeps this order.
                                onButton1Click(
                                    viewModel,
                                    yourScore,
                                    rightAnswerReasonText,
                                    pool,
                                    R.raw.no,
                                    rightAnswer,
                                    R.raw.yes,
                                    color1,
                                    buttonColors,
                                    color2,
                                    color3,
                                    color4
                                )
                            }
                        },
                        color = color1,
                    )

                    FourFlagsButtons(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize(),
                        imageFlag = button2ImageFlag,
                        flag = button2Flag,
                        onClick = remember(viewModel, buttonColors, pool) {
                            {
                                onButton2Click(
                                    viewModel,
                                    yourScore,
                                    rightAnswerReasonText,
                                    pool,
                                    R.raw.no,
                                    rightAnswer,
                                    R.raw.yes,
                                    color2,
                                    buttonColors,
                                    color1,
                                    color3,
                                    color4
                                )
                            }
                        },
                        color = color2
                    )
                }

                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(3.sdp),
                    verticalAlignment = Alignment.Top
                ) {
                    FourFlagsButtons(
                        modifier = Modifier.weight(1f),
                        imageFlag = button3ImageFlag,
                        flag = button3Flag,
                        onClick = remember(viewModel, buttonColors, pool) {
                            {
                                onButton3Click(
                                    viewModel,
                                    yourScore,
                                    rightAnswerReasonText,
                                    pool,
                                    R.raw.no,
                                    rightAnswer,
                                    R.raw.yes,
                                    color3,
                                    buttonColors,
                                    color1,
                                    color2,
                                    color4
                                )
                            }
                        },
                        color = color3
                    )

                    FourFlagsButtons(
                        modifier = Modifier.weight(1f),
                        imageFlag = button4ImageFlag,
                        flag = button4Flag,
                        onClick = remember(viewModel, buttonColors, pool) {
                            {
                                onButton4Click(
                                    viewModel,
                                    yourScore,
                                    rightAnswerReasonText,
                                    pool,
                                    R.raw.no,
                                    rightAnswer,
                                    R.raw.yes,
                                    color4,
                                    buttonColors,
                                    color1,
                                    color2,
                                    color3
                                )
                            }
                        },
                        color = color4
                    )
                }
            }

            // Botón inferior que aparece con animación
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(3.sdp),
                verticalAlignment = Alignment.Top
            ) {
                // An offset equal to the content's own height makes the button slide up from just
                // below its final spot and leave the same way.
                AnimatedVisibility(
                    visible = showButtonEasyChallenge,
                    enter = slideInVertically(
                        initialOffsetY = { it }
                    ) + fadeIn(),
                    exit = slideOutVertically(
                        targetOffsetY = { it }
                    ) + fadeOut()
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.sdp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The context is passed because this handler needs it, while the answer
                        // buttons do not.
                        Button(
                            onClick = remember(viewModel, context, rightAnswerReasonText) { { onAnswerClick(viewModel, context, rightAnswerReasonText, color1, color2, color3, color4) } },
                            modifier = Modifier.height(35.sdp),
                            shape = RoundedCornerShape(12.sdp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.surface,
                                contentColor = MaterialTheme.colorScheme.surface,
                                disabledContainerColor = MaterialTheme.colorScheme.surface,
                                disabledContentColor = MaterialTheme.colorScheme.surface
                            ),
                            border = BorderStroke(1.sdp, MaterialTheme.colorScheme.outline)
                        ) {
                            Text(
                                text = ""
                            )
                        }
                    }
                }
            }
        }
    }
}
