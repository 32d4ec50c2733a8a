package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.Confetti
import ir.kaaveh.sdpcompose.sdp
import nl.dionsegijn.konfetti.compose.KonfettiView

@Composable
fun SpellsCountScreen(
    state: SpellsCountScreenState,
    modifier: Modifier = Modifier,
    viewModel: SpellsCountViewModel = hiltViewModel(),
) {

    // These values are snapshots from the last recomposition. The answer click handler receives
    // them as plain values, so it sees the flow state as of the latest recomposition, not a live
    // read.
    val isCorrect by viewModel.isCorrect.collectAsState()
    val isPackComplete by viewModel.isPackComplete.collectAsState()
    val score by viewModel.score.collectAsState()

    val correctAnswer = state.correctSpellCountFlag
    // rememberSaveable keeps these flags across configuration changes and process recreation. The
    // MutableState holders themselves are passed to the click helpers so those helpers can write
    // back into this screen's state.
    val haveEachLetterBeenPressed = rememberSaveable { mutableStateOf(false) }
    val isImageClicked = rememberSaveable { mutableStateOf(false) }
    val navigateToNextFlag = rememberSaveable { mutableStateOf(false) }
    val nextFlag = rememberSaveable { mutableStateOf(false) }
    val isAnswerChecked = rememberSaveable { mutableStateOf(false) }
    val showResult = rememberSaveable { mutableStateOf(false) }
    // Int counters use mutableIntStateOf to avoid boxing. Both start at 0 on first composition and
    // keep their values after recreation.
    val triesCount = rememberSaveable { mutableIntStateOf(0) }
    val correctCount = rememberSaveable { mutableIntStateOf(0) }
    var showConfetti by rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current

    Scaffold { innerPadding ->
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(paddingValues = innerPadding)
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The whole screen is a single lazy item. LazyColumn is used here for scrolling on
            // short screens, not for recycling rows.
            item {

                // sdp units scale with screen width, so the spacing stays proportional across
                // device sizes.
                Spacer(modifier = Modifier.height(6.sdp))

                // Spells Count Image (more horizontal, like a common flag)
                Card(
                    modifier = Modifier
                        .fillMaxWidth(0.6f)
                        .aspectRatio(1.8f) // More horizontal aspect ratio
                        .clickable {
                            // The helper takes the MutableState holders instead of their values,
                            // so it can flip the letter-pressed and image-clicked flags directly.
                            spellsCountCardClick(
                                haveEachLetterBeenPressed,
                                state,
                                isImageClicked
                            )
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.sdp)
                ) {
                    // FillBounds stretches the image to the card's 1.8:1 box and ignores the
                    // source aspect ratio, so every question image fills the same frame.
                    Image(
                        painter = painterResource(id = state.questionImageSpellCount),
                        contentDescription = stringResource(
                            id = R.string.flags_of,
                            state.correctSpellCountFlag
                        ),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }

                Spacer(modifier = Modifier.height(12.sdp))

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(6.sdp),
                    verticalArrangement = Arrangement.spacedBy(3.sdp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(3.sdp),
                        verticalAlignment = Alignment.Top
                    ) {
                        WordGameScreenSpellsCount(
                            state.questionTextSpellCount,
                            state
                        )
                    }
                }

                // Show the answer button once the letters are no longer clickable
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(3.sdp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The answer button is shown only while state.isClickableAllLetters is false.
                    // Its visibility depends entirely on that screen state, not on any local flag.
                    AnimatedVisibility(
                        visible = !state.isClickableAllLetters,
                        // Slides in from and out to its full height below
                        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 0.dp,
                                    vertical = 12.sdp
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The four positional colours map to container, content, disabled
                            // container and disabled content. Setting all four to surface keeps
                            // the button looking the same whether it is enabled or not, with the
                            // outline border as its only edge.
                            Button(
                                onClick = {
                                    onAnswerButtonClick(
                                        state,
                                        context,
                                        correctAnswer,
                                        navigateToNextFlag,
                                        nextFlag,
                                        isAnswerChecked,
                                        showResult,
                                        triesCount,
                                        isCorrect,
                                        isPackComplete,
                                        score,
                                        correctCount
                                    )
                                },
                                modifier = Modifier.height(35.sdp),
                                shape = RoundedCornerShape(12.sdp),
                                colors = ButtonDefaults.buttonColors(
                                    MaterialTheme.colorScheme.surface,
                                    MaterialTheme.colorScheme.surface,
                                    MaterialTheme.colorScheme.surface,
                                    MaterialTheme.colorScheme.surface
                                ),
                                border = BorderStroke(
                                    width = 1.sdp,
                                    color = MaterialTheme.colorScheme.outline
                                )
                            ) {
                            }
                        }
                    }
                }
            }
        }

        // The confetti is a later sibling of the LazyColumn with zIndex 1, so it draws over the
        // list. It fills the whole Scaffold area and is not inset by innerPadding.
        if (showConfetti) {
            KonfettiView(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(1f),
                parties = Confetti.confettiStart()
            )
        }
    }
}
