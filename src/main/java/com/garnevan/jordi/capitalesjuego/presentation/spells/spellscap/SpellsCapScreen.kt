package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.Confetti
import ir.kaaveh.sdpcompose.sdp
import nl.dionsegijn.konfetti.compose.KonfettiView

@Composable
fun SpellsCapScreen(
    modifier: Modifier,
    state: SpellsCapScreenState,
    confettiState: MutableState<Boolean>,

    ) {

    // These flags use rememberSaveable, so hint use, selection and attempts survive rotation and
    // process recreation for the current question.
    val usedHint = rememberSaveable { mutableStateOf(false) }

    val letterSelected = rememberSaveable { mutableStateOf(false) }
    val selectedLetter = rememberSaveable { mutableStateOf(false) }
    val lastAnswer = rememberSaveable { mutableStateOf(false) }

    val context = LocalContext.current

    val viewModel = hiltViewModel<SpellsCapViewModel>()

    // Observar cuál letra fue clicada
    val letterClicked = viewModel.letterClicked.collectAsState()

    // The first question entry is read only when the list is non-empty, so an unloaded state falls
    // back to R.string.england instead of throwing on index 0. The string is resolved on every
    // recomposition.
    val word =
        context.getString(
            if (state.questionTextSpellCap.isEmpty())
                R.string.england
            else
                state.questionTextSpellCap[0].stringResourceId
        )

    // LaunchedEffect(Unit) runs once when the screen enters composition, not on recomposition. The
    // score, time and "first" loads start as independent coroutines, so they can finish in any
    // order.
    LaunchedEffect(Unit) { viewModel.loadScoreFromSave() }
    // The collected State objects, not their values, go to the app bar and the answer handler, so
    // those always read the latest emission.
    val scoreState = viewModel.score.collectAsState()

    LaunchedEffect(Unit) { viewModel.loadTimeFromSave() }
    val timeState = viewModel.time.collectAsState()

    LaunchedEffect(Unit) { viewModel.loadFirstFromSave() }
    val firstState = viewModel.first.collectAsState()

    val wrongCount = rememberSaveable { mutableStateOf(false) }
    val hintShown = rememberSaveable { mutableStateOf(false) }

    // Unlike the flags around it, this index uses plain remember, so it resets to 0 after a
    // configuration change while the saveable states keep their values.
    val selectedIndex = remember { mutableIntStateOf(0) }

    val attemptCount = rememberSaveable { mutableIntStateOf(0) }
    Scaffold(
        topBar = {
            AppBarGame(
                viewModel::onIntent,
                context,
                state.scoreSpellCap,
                R.string.spells3,
                timeState,
                firstState,
                scoreState
            )
        },
        bottomBar = {
            BottomBarGame(
                context,
                { container.hintSpellsCap(word, wrongCount, hintShown, usedHint) },
                state.score,
                R.string.spells3
            )
        },
    ) { innerPadding ->

        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,

            ) {


            // All content sits in one item, so the LazyColumn only gives whole-screen scrolling
            // and never recycles individual rows.
            item {

                Spacer(modifier = Modifier.height(6.sdp))

                // Card con imagen de la bandera para adivinar
                Card(
                    modifier = Modifier
                        .fillMaxWidth(0.6f)
                        .aspectRatio(1.8f)
                        .clickable {
                            // Tapping the flag card goes through onCardClick with the
                            // letter-selection flags.
                            onCardClick(letterSelected, state, selectedLetter)
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.sdp)
                ) {
                    // FillBounds stretches the flag to the card's 1.8:1 ratio instead of cropping
                    // or letterboxing it.
                    Image(
                        painter = painterResource(state.questionImageSpellCap),
                        // Texto accesible (descripción del contenido)
                        contentDescription = stringResource(
                            id = R.string.flags_of,
                            state.correctSpellCapFlag
                        ),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
                Spacer(modifier = Modifier.height(12.sdp))
                // Fila con las letras de la palabra objetivo
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(6.sdp),
                    verticalArrangement = Arrangement.spacedBy(3.sdp)
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(3.sdp)
                    ) {

                        WordGameScreenSpellsCap(state.questionTextSpellCap, state)
                    }

                }
                // Fila con el botón de respuesta
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(3.sdp),
                ) {

                    // The answer button is shown only while isClickableAllLettersSpellCap is
                    // false. It slides in from below and fades when that flag changes.
                    AnimatedVisibility(
                        visible = !state.isClickableAllLettersSpellCap,
                        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                    ) {


                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 12.sdp),
                            contentAlignment = Alignment.Center,


                        ) {
                            // The answer handler gets the mutable hint, attempt and answer states
                            // so it can update them directly, together with the collected save
                            // states.
                            Button(
                                onClick = {
                                    onAnswerClick(
                                        state,
                                        context,
                                        word,
                                        wrongCount,
                                        hintShown,
                                        usedHint,
                                        lastAnswer,
                                        selectedIndex,
                                        firstState,
                                        scoreState,
                                        timeState,
                                        attemptCount
                                    )
                                },
                                modifier = Modifier.height(35.sdp),
                                shape = RoundedCornerShape(12.sdp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.surface,
                                    contentColor = MaterialTheme.colorScheme.surface,
                                    disabledContentColor = MaterialTheme.colorScheme.surface,
                                    disabledContainerColor = MaterialTheme.colorScheme.surface
                                ),
                                border = BorderStroke(
                                    1.sdp,
                                    MaterialTheme.colorScheme.outline
                                ),
                            ) {
                                buttonContent()

                            }
                        }
                    }
                }
            }
        }

        // Capa de confeti por encima del contenido
        if (confettiState.value) {
            // The confetti layer comes after the list in the Scaffold content and has zIndex 1, so
            // it draws over the flag and the letters. It stays visible as long as the caller keeps
            // confettiState true.
            KonfettiView(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(1f),
                parties = Confetti.confettiStart()
            )
        }
    }
}
