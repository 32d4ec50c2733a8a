package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.VideogameAsset
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.FourFlagsButtons
import ir.kaaveh.sdpcompose.sdp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Top bar with the remaining time, the correct and wrong counts, and a back button. The counts and
 * time arrive as State so that their values are read inside this bar. A tick of the timer then
 * recomposes the bar rather than the caller that collected the flows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapFlagPuntuationBar(
    navController: NavController,
    correctCount: State<Int>,
    wrongCount: State<Int>,
    timeLeft: State<Int>,
){
    TopAppBar(
        title = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ====== Tiempo: min y seg ======
            val minutes = timeLeft.value / 60
            // For example, timeLeft 125 gives minutes 2 and seconds 5, which display as "02:05".
            // Minutes of 100 or more print three digits, because "%02d" only pads and never
            // truncates.
            val seconds = timeLeft.value % 60

            // ====== MM:SS con tamaños distintos (más pequeño para :) ======
            Text(
                buildAnnotatedString {
                    // Both spans share the weight and differ only in size. This keeps the colon
                    // visually lighter without changing how the digits line up.
                    val timeStyleNumbers = SpanStyle(
                        fontSize = 16.sp, // números grandes: min y seg
                        fontWeight = FontWeight.ExtraBold
                    )
                    val timeStyleColon = SpanStyle(
                        fontSize = 10.sp, // : más pequeños
                        fontWeight = FontWeight.ExtraBold
                    )

                    // The order of the three appends builds minutes, colon, seconds. Swapping the
                    // blocks changes the displayed time format.
                    withStyle(timeStyleNumbers) {
                        append("%02d".format(minutes))
                    }
                    withStyle(timeStyleColon) {
                        append(":")
                    }
                    withStyle(timeStyleNumbers) {
                        append("%02d".format(seconds))
                    }
                }
            )

            // ====== Aciertos (mejor número: grande) ======
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The label and the number are one annotated string, so they wrap and
                // baseline-align as a single text while keeping different sizes.
                Text(
                    buildAnnotatedString {
                        val labelStyle = SpanStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium)
                        val valueStyle = SpanStyle(fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, color = Color.Black)
                        // The trailing space separates the localized label from the count inside
                        // the same string.
                        withStyle(labelStyle) { append("${stringResource(R.string.correct)} ") }
                        withStyle(valueStyle) { append("${correctCount.value}") }
                    }
                )
                Icon(
                    imageVector = Icons.Default.VideogameAsset,
                    contentDescription = null,
                    tint = Color.Black,
                    modifier = Modifier.size((18.sdp))
                )
            }

            // ====== Errores (mejor número: grande) ======
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // This has the same label/value layout as the correct-answer block, so both
                // counters render at matching sizes.
                Text(
                    buildAnnotatedString {
                        val labelStyle = SpanStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium)
                        val valueStyle = SpanStyle(fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, color = Color.Black)
                        withStyle(labelStyle) { append("${stringResource(R.string.wrong)} ") }
                        withStyle(valueStyle) { append("${wrongCount.value}") }
                    }
                )
                Icon(
                    imageVector = Icons.Default.Error,
                    contentDescription = null,
                    tint = Color.Black,
                    modifier = Modifier.size((18.sdp))
                )
            }

            // ====== Atrás ======
            IconButton(
                onClick = { navController.popBackStack() },
                modifier = Modifier.size(24.sdp)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Atrás",
                    tint = Color.Black,
                    modifier = Modifier.size((18.sdp))
                )
            }
        }
    })
}

/**
 * Flag quiz screen: shows the flag to guess, four answer buttons and a button
 * that appears after answering.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MapsFlagScreen(
    navController: NavController,
    viewModel: MapFlagScreenViewModel = hiltViewModel(),
    userViewModel: UserViewModel
) {
    // Each flow is collected once at the top so all child composables share the same State
    // instances.
    val correctCount = viewModel.correctMFlagGS.collectAsState()
    val wrongCount = viewModel.wrongMFlagGS.collectAsState()
    val consecutiveCorrect = viewModel.consecutiveCorrectMFlagGS.collectAsState()
    val timeLeft = viewModel.timeLeftMFlagGS.collectAsState()
    val questionOrder = viewModel.questionOrderMFlagGS.collectAsState()
    val currentQuestionIndex = viewModel.currentQuestionMFlagGS.collectAsState()
    // screenState is unwrapped here, unlike the others. Any change to it recomposes the whole
    // screen body, and every lambda below captures the snapshot taken at that recomposition.
    val screenState = viewModel.screenStateMFlagGS.collectAsState().value
    val nextQuestionEnabled = viewModel.nextQuestionMFlagGS.collectAsState()
    val quizFinished = viewModel.quizFinishedMFlagGS.collectAsState()

    // The score bar gets the State objects, not their values, so its reads stay scoped to it.
    Scaffold(
        topBar = {
            MapFlagPuntuationBar(navController,correctCount, wrongCount, timeLeft)
        }
    ) { paddingValues ->

        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(horizontal = 8.sdp),
            verticalArrangement = Arrangement.spacedBy(5.sdp),
        ) {
            item {
                Spacer(Modifier.height(6.sdp))
                // Tapping the flag card stores the correct answer as the hint and opens the hint
                // dialog. That hint is the expected answer, not a partial clue.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.sdp)
                        .clickable {
                            // This reads the captured screenState, so the hint matches the flag
                            // shown at the last recomposition.
                            hintFlag = screenState.correctMFlagGSFlag
                            showHintDialog = true
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.sdp)
                ) {
                    // FillBounds stretches the flag to the 140.sdp card height and full width,
                    // ignoring the image's own aspect ratio.
                    Image(
                        painter = painterResource(screenState.questionImageMFlagGS),
                        contentDescription = stringResource(
                            R.string.flags_of,
                            screenState.correctMFlagGSFlag
                        ),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
                Spacer(Modifier.height(16.sdp))
                // The fixed 180.sdp height is split between the two rows by weight(1f). Each row
                // gets half of it after the 3.sdp spacing is taken out.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.sdp),
                    verticalArrangement = Arrangement.spacedBy(3.sdp),
                    horizontalAlignment = Alignment.Start,
                ) {

                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize(),
                        horizontalArrangement = Arrangement.spacedBy(3.sdp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Button 1
                        FourFlagsButtons(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxSize(),
                            flagImage = screenState.button1ImageMFlagGS,
                            flagName = screenState.button1MFlagGS,
                            onClick = {
                                button1Color =
                                    if (screenState.button1MFlagGS == screenState.correctMFlagGSFlag) Color(
                                        0xFF599820
                                    ) else Color(0xFFB71C1C)
                                scope.launch {
                                    // The steps run in a fixed order: wait stepDelay, play the
                                    // counter sound, wait resultDelay, play the result sound, then
                                    // clear the tints. Moving the reset before the delays would
                                    // hide the feedback colour immediately.
                                    delay(stepDelay)
                                    // Sounds are skipped while soundPool is null. The colour reset
                                    // at the end still runs either way.
                                    if (soundPool!=null) {
                                        // Correctness is a string comparison of the button's name
                                        // with correctMFlagGSFlag. The answer must match exactly,
                                        // case included.
                                        if (screenState.button1MFlagGS == screenState.correctMFlagGSFlag)
                                            playSound(
                                                soundPool!!,
                                                counterSuccessMFlagGS,
                                                successSoundIdCountersMFlagGS,
                                                stepIndex
                                            )
                                        else
                                            playSound(
                                                soundPool!!,
                                                counterFailMFlagGS,
                                                failSoundIdCountersMFlagGS,
                                                stepIndex
                                            )
                                    }
                                    // Esperar antes de resultado
                                    delay(resultDelay)
                                    // The result sound uses resultIndex, while the earlier counter
                                    // sound used stepIndex. Each call passes its own sound and id
                                    // pair.
                                    if (soundPool!=null) {
                                        if (screenState.button1MFlagGS == screenState.correctMFlagGSFlag)
                                            playSound(
                                                soundPool!!,
                                                successSoundMFlagGS,
                                                successSoundIdMFlagGS,
                                                resultIndex
                                            )
                                        else
                                            playSound(
                                                soundPool!!,
                                                failSoundMFlagGS,
                                                failSoundIdMFlagGS,
                                                resultIndex
                                            )
                                    }

                                    // All four tints are reset, not just this button's. A second
                                    // button pressed during the delays is cleared too.
                                    button1Color = cardBackgroundColorMFlagGS
                                    button2Color = cardBackgroundColorMFlagGS
                                    button3Color = cardBackgroundColorMFlagGS
                                    button4Color = cardBackgroundColorMFlagGS
                                }
                            },
                            cardColor = button1Color
                        )
                        // Button 2
                        FourFlagsButtons(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxSize(),
                            flagImage = screenState.button2ImageMFlagGS,
                            flagName = screenState.button2MFlagGS,
                            onClick = {
                                button2Color =
                                    if (screenState.button2MFlagGS == screenState.correctMFlagGSFlag) Color(
                                        0xFF599820
                                    ) else Color(
                                        0xFFB71C1C
                                    )
                                scope.launch {
                                    // This is the same two-stage sound sequence as button 1,
                                    // driven by button2MFlagGS.
                                    delay(stepDelay)
                                    if (soundPool!=null) {
                                        if (screenState.button2MFlagGS == screenState.correctMFlagGSFlag)
                                            playSound(
                                                soundPool!!,
                                                counterSuccessMFlagGS,
                                                successSoundIdCountersMFlagGS,
                                                stepIndex
                                            )
                                        else
                                            playSound(
                                                soundPool!!,
                                                counterFailMFlagGS,
                                                failSoundIdCountersMFlagGS,
                                                stepIndex
                                            )
                                    }
                                    // Esperar antes de resultado
                                    delay(resultDelay)
                                    // The result sound is chosen by the same comparison as the
                                    // tint, so the colour and the sound always agree.
                                    if (soundPool!=null){
                                        if (screenState.button2MFlagGS == screenState.correctMFlagGSFlag)
                                            playSound(
                                                soundPool!!,
                                                successSoundMFlagGS,
                                                successSoundIdMFlagGS,
                                                resultIndex
                                            )
                                        else playSound(
                                            soundPool!!,
                                            failSoundMFlagGS,
                                            failSoundIdMFlagGS,
                                            resultIndex
                                        )
                                    }

                                    // All four buttons are reset to the card background once the
                                    // sequence ends.
                                    button1Color = cardBackgroundColorMFlagGS
                                    button2Color = cardBackgroundColorMFlagGS
                                    button3Color = cardBackgroundColorMFlagGS
                                    button4Color = cardBackgroundColorMFlagGS
                                }
                            },
                            cardColor = button2Color
                        )

                    }

                    // Button 3
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize(),
                        horizontalArrangement = Arrangement.spacedBy(3.sdp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // This is the same flow as buttons 1 and 2, applied to button 3's name and
                        // image.
                        FourFlagsButtons(
                            modifier = Modifier
                                .weight(1f),
                            flagImage = screenState.button3ImageMFlagGS,
                            flagName = screenState.button3MFlagGS,
                            onClick = {
                                button3Color =
                                    if (screenState.button3MFlagGS == screenState.correctMFlagGSFlag) Color(
                                        0xFF599820
                                    ) else Color(0xFFB71C1C)
                                scope.launch {
                                    // The delay comes first, so the counter sound follows the
                                    // colour change rather than coinciding with it.
                                    delay(stepDelay)
                                    if (soundPool!=null){
                                        if (screenState.button3MFlagGS == screenState.correctMFlagGSFlag)
                                            playSound(
                                                soundPool!!,
                                                counterSuccessMFlagGS,
                                                successSoundIdCountersMFlagGS,
                                                stepIndex
                                            )
                                        else
                                            playSound(
                                                soundPool!!,
                                                counterFailMFlagGS,
                                                failSoundIdCountersMFlagGS,
                                                stepIndex
                                            )
                                    }
                                    // Esperar antes de resultado
                                    delay(resultDelay)
                                    if (soundPool!=null){
                                        if (screenState.button3MFlagGS == screenState.correctMFlagGSFlag)
                                            playSound(
                                                soundPool!!,
                                                successSoundMFlagGS,
                                                successSoundIdMFlagGS,
                                                resultIndex
                                            )
                                        else playSound(
                                            soundPool!!,
                                            failSoundMFlagGS,
                                            failSoundIdMFlagGS,
                                            resultIndex
                                        )
                                    }

                                    // The shared reset returns every button to
                                    // cardBackgroundColorMFlagGS.
                                    button1Color = cardBackgroundColorMFlagGS
                                    button2Color = cardBackgroundColorMFlagGS
                                    button3Color = cardBackgroundColorMFlagGS
                                    button4Color = cardBackgroundColorMFlagGS
                                }
                            },
                            cardColor = button3Color
                        )

                        // Button 4
                        FourFlagsButtons(
                            modifier = Modifier
                                .weight(1f),
                            flagImage = screenState.button4ImageMFlagGS,
                            flagName = screenState.button4MFlagGS,
                            onClick = {
                                button4Color =
                                    if (screenState.button4MFlagGS == screenState.correctMFlagGSFlag) Color(
                                        0xFF599820
                                    ) else Color(
                                        0xFFB71C1C
                                    )
                                scope.launch {
                                    // This is the same sequence for button 4: delay, counter
                                    // sound, delay, result sound, reset.
                                    delay(stepDelay)
                                    if (soundPool!=null) {
                                        if (screenState.button4MFlagGS == screenState.correctMFlagGSFlag)
                                            playSound(
                                                soundPool!!,
                                                counterSuccessMFlagGS,
                                                successSoundIdCountersMFlagGS,
                                                stepIndex
                                            )
                                        else
                                            playSound(
                                                soundPool!!,
                                                counterFailMFlagGS,
                                                failSoundIdCountersMFlagGS,
                                                stepIndex
                                            )
                                    }
                                    // Esperar antes de resultado
                                    delay(resultDelay)
                                    if (soundPool!=null){
                                        if (screenState.button4MFlagGS == screenState.correctMFlagGSFlag)
                                            playSound(
                                                soundPool!!,
                                                successSoundMFlagGS,
                                                successSoundIdMFlagGS,
                                                resultIndex
                                            )
                                        else playSound(
                                            soundPool!!,
                                            failSoundMFlagGS,
                                            failSoundIdMFlagGS,
                                            resultIndex
                                        )
                                    }

                                    // Resetting all four keeps the buttons consistent even if
                                    // several were tapped in one round.
                                    button1Color = cardBackgroundColorMFlagGS
                                    button2Color = cardBackgroundColorMFlagGS
                                    button3Color = cardBackgroundColorMFlagGS
                                    button4Color = cardBackgroundColorMFlagGS
                                }
                            },
                            cardColor = button4Color
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(3.sdp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The continue button is shown only while score is true. It slides in from one
                    // full height below and fades, and it leaves the same way.
                    AnimatedVisibility(
                        visible = score,
                        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 12.sdp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The first press, while quizInProgress is false, records the correct
                            // flag's drawable and starts the quiz. Later presses refresh that
                            // drawable and then either clear the tints or, once the quiz is
                            // finished, finish up.
                            Button(
                                onClick = {
                                    if (!quizInProgress) {
                                        // The drawable name is built as "mflag_flag_" plus the
                                        // lowercased answer. "Kosovo" is mapped explicitly because
                                        // its drawable, mflag_flag_xk, does not follow that
                                        // pattern. getIdentifier returns 0 when no drawable has
                                        // the built name.
                                        val resourceId = when (screenState.correctMFlagGSFlag) {
                                            "Kosovo" -> R.drawable.mflag_flag_xk
                                            else -> context.resources.getIdentifier(
                                                "mflag_flag_${screenState.correctMFlagGSFlag.lowercase()}",
                                                "drawable",
                                                context.packageName
                                            )
                                        }
                                        // soundIdCorrectFlagAnswers receives the resolved drawable
                                        // id, or 0 if the lookup failed.
                                        soundIdCorrectFlagAnswers = resourceId
                                        quizInProgress = true
                                    } else {
                                        // This repeats the same lookup as the first press, so the
                                        // stored id always tracks the current correct flag.
                                        val resourceId = when (screenState.correctMFlagGSFlag) {
                                            "Kosovo" -> R.drawable.mflag_flag_xk
                                            else -> context.resources.getIdentifier(
                                                "mflag_flag_${screenState.correctMFlagGSFlag.lowercase()}",
                                                "drawable",
                                                context.packageName
                                            )
                                        }
                                        soundIdCorrectFlagAnswers = resourceId
                                        // While the quiz is still running, only the tints are
                                        // cleared.
                                        if (!quizFinished.value) {
                                            button1Color = cardBackgroundColorMFlagGS
                                            button2Color = cardBackgroundColorMFlagGS
                                            button3Color = cardBackgroundColorMFlagGS
                                            button4Color = cardBackgroundColorMFlagGS
                                        } else {
                                            // -1 is stored once the quiz is finished, before the
                                            // points are updated.
                                            soundIdCorrectFlagAnswers = -1
                                            updateUserPoints()
                                        }

                                    }
                                },
                                modifier = Modifier
                                    .height(35.sdp),
                                shape = RoundedCornerShape(12.sdp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.surface,
                                    contentColor = MaterialTheme.colorScheme.surface,
                                    disabledContainerColor = MaterialTheme.colorScheme.surface,
                                    disabledContentColor = MaterialTheme.colorScheme.surface,
                                ),
                                border = BorderStroke(1.sdp, MaterialTheme.colorScheme.outline),
                                content = {
                                    Text(
                                        text = stringResource(R.string.continue_quiz)
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Intro dialog for the map learning mode. A tap outside or the back gesture and the "Volver"
 * button both go through onDismiss. Only the confirm button calls onContinue.
 */
@Composable
fun GoogleMapsLearningDialog(
    onDismiss: () -> Unit,
    onContinue: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = {
            Icon(
                Icons.Default.LocationOn,
                contentDescription = null,
                tint = Color(0xFF4285F4),
                modifier = Modifier.size(32.sdp)
            )
        },
        title = {
            Text(
                stringResource(R.string.travelling_around_the_world),
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp
            )
        },
        text = {
            Column {
                Text(
                    stringResource(R.string.explore_the_places_we_will_play_together),
                    fontSize = 14.sp,
                    color = Color.Gray
                )

                // This spacer separates the intro line from the three bullet rows below.
                Spacer(modifier = Modifier.height(16.dp))

                // Each bullet row has the same layout: a 16.sdp flag icon, an 8.dp gap, then 14.sp
                // text.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Default.Flag,
                        contentDescription = null,
                        tint = Color(0xFF34A853),
                        modifier = Modifier.size(16.sdp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The text is hard-coded and displays exactly as written.
                    Text("alum√≠nate por las distintas zonas del mundo", fontSize = 14.sp)
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Default.Flag,
                        contentDescription = null,
                        tint = Color(0xFF34A853),
                        modifier = Modifier.size(16.sdp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("Observa a continentes y zonas", fontSize = 14.sp)
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Default.Flag,
                        contentDescription = null,
                        tint = Color(0xFF34A853),
                        modifier = Modifier.size(16.sdp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("Enterate y entr√©nate para las capitales", fontSize = 14.sp)
                }

                // This spacer separates the bullet rows from the closing line.
                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    "En este juego siempre tienes la ayuda de google maps para entrenarte",
                    fontSize = 13.sp,
                    color = Color(0xFF4285F4),
                    fontWeight = FontWeight.Bold
                )
            }
        },
        confirmButton = {
            Button(
                onClick = onContinue,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF4285F4)
                )
            ) {
                // The icon, gap and label sit inside the Button's row content, so the icon appears
                // left of "Continuar".
                Icon(Icons.Default.Map, contentDescription = null)
                Spacer(modifier = Modifier.width(8.dp))
                Text("Continuar")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Volver", color = Color.Gray)
            }
        }
    )
}
