package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import android.content.Context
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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.zIndex
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.Confetti
import ir.kaaveh.sdpcompose.sdp
import nl.dionsegijn.konfetti.compose.KonfettiView

// Body of the spells map screen: the flag card, the word row, the answer button
// and the confetti overlay shown on top of the list.
@Composable
internal fun SpellsMapScreenBody(
    modifier: Modifier,
    spellsMapState: SpellsMapScreenState,
    coinsCount: State<Int>,
    correctAnswersCount: State<Int>,
    configuration: State<Int>,
    context: Context,
    packageId: String?,
    correctWordsList: MutableState<List<String>>,
    draggedLetters: MutableState<List<Pair<String, Int>>>,
    letters: MutableState<List<String>>,
    draggedPositions: MutableState<Map<Int, Int>?>,
    correctCapital: MutableState<String>,
    gameEnded: MutableState<Boolean>,
    currentQuestionIndex: MutableIntState,
    timerProgress: MutableIntState,
    showConfetti: MutableState<Boolean>,
    innerPadding: PaddingValues
) {
        // The caller's modifier and scaffold padding apply to the list only, not to the confetti
        // overlay.
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // All content sits in one item, so the list only supplies scrolling; nothing inside it
            // is recycled or loaded lazily.
            item {
                Spacer(modifier = Modifier.height(6.sdp))
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.sdp)
                        .padding(horizontal = 20.sdp)
                        .clickable {
                            // Tapping the flag card passes the collected words and dragged letters
                            // to onFlagCardClick together with the current state.
                            onFlagCardClick(
                                correctWordsList,
                                spellsMapState,
                                draggedLetters
                            )
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = 8.sdp,
                    )
                ) {
                    // FillBounds stretches the flag to the card's 120.sdp height and full width
                    // without keeping its aspect ratio.
                    Image(
                        painter = painterResource(id = spellsMapState.questionImageSpellMap),
                        contentDescription = stringResource(
                            R.string.flags_of,
                            spellsMapState.correctSpellMapFlag
                        ),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
                Spacer(Modifier.height(12.sdp))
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
                        // The question text and the full state are passed separately, so the word
                        // row reads both from the same snapshot.
                        WordGameScreenSpellsMap(spellsMapState.questionTextSpellMap, spellsMapState)
                    }
                }
                // Inside a lazy item the height is unbounded, so fillMaxSize only takes effect on
                // the width.
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(3.sdp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The answer button appears only while isClickableAllLettersSpellMap is false;
                    // enter slides up from its own full height and exit slides down by the same
                    // amount, both combined with a fade.
                    AnimatedVisibility(
                        visible = !spellsMapState.isClickableAllLettersSpellMap,
                        enter = slideInVertically { it } + fadeIn(),
                        exit = slideOutVertically { targetOffsetY -> targetOffsetY } + fadeOut()
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 12.sdp), // Espaciado arriba y abajo
                            contentAlignment = Alignment.Center
                        ) {
                            // The click hands every piece of mutable game state to
                            // onAnswerButtonClick, so counters, timer and question index are
                            // changed there, not in this composable.
                            Button(
                                onClick = {
                                    onAnswerButtonClick(
                                        spellsMapState,
                                        context,
                                        packageId,
                                        letters,
                                        draggedPositions,
                                        correctCapital,
                                        gameEnded,
                                        currentQuestionIndex,
                                        coinsCount,
                                        correctAnswersCount,
                                        configuration,
                                        timerProgress
                                    )
                                },
                                modifier = Modifier.height(35.sdp),
                                shape = RoundedCornerShape(12.sdp), // BotÃ³n redondeado
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.surface,
                                    contentColor = MaterialTheme.colorScheme.surface,
                                    disabledContainerColor = MaterialTheme.colorScheme.surface,
                                    disabledContentColor = MaterialTheme.colorScheme.surface,
                                ),
                                border = BorderStroke(
                                    1.sdp,
                                    MaterialTheme.colorScheme.outline
                                )
                            ) {
                                Text(stringResource(id = R.string.answer_button),fontSize = MaterialTheme.typography.titleLarge.fontSize,)
                            }
                        }
                    }
                }
            }
        }
    // The confetti flag is read here, outside the list, so the overlay is decided per
    // recomposition of the whole body rather than per lazy item.
    val isConfettiVisible = isConfettiVisible(showConfetti)

    if (isConfettiVisible) {
        // This body has no root container, so the list and the confetti are emitted into the
        // caller's layout; zIndex(1f) only puts the confetti above its siblings in that same
        // parent.
        KonfettiView(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f),
            parties = Confetti.confettiStart(),
        )
    }
}
