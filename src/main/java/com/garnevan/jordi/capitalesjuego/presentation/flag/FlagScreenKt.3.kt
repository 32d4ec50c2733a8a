package com.garnevan.jordi.capitalesjuego.presentation.flag

import android.content.Context
import android.media.SoundPool
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import com.garnevan.jordi.capitalesjuego.utils.Confetti
import ir.kaaveh.sdpcompose.sdp
import nl.dionsegijn.konfetti.compose.KonfettiView

// Scaffold content of the flag screen: the scrollable quiz content and,
// when enabled, a confetti overlay drawn above it.
@Composable
fun FlagScreenContent(
    modifier: Modifier,
    scale: Float,
    flagScreenState: FlagScreenState,
    uiState: State<*>,
    pool: SoundPool,
    enabled: Boolean,
    selectedState: State<*>,
    answerState: State<*>,
    resultState: State<*>,
    context: Context,
    text: String,
    currentCountry: MutableState<*>,
    options: MutableState<*>,
    answered: MutableState<*>,
    delay: Long,
    index: Int,
    animationDuration: Long,
    count: Int,
    selectedAnswer: MutableState<*>,
    isCorrect: MutableState<*>,
    showHint: MutableState<*>,
    score: MutableState<*>,
    lives: MutableState<*>,
    finished: MutableState<*>,
    correctCount: MutableIntState,
    errorCount: MutableIntState,
    showConfetti: MutableState<Boolean>,
    innerPadding: PaddingValues
) {
    // Modifier order matters here: innerPadding keeps the list clear of the scaffold bars, and
    // background comes after both paddings, so the surface colour fills only the inset area.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(horizontal = 2.sdp)
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The whole quiz sits in a single item, so the LazyColumn only adds scrolling.
        item {

            // Arguments are positional, so they must follow FlagScreenItem's parameter order,
            // which differs from this function's own (enabled comes after showHint).
            FlagScreenItem(
                scale,
                flagScreenState,
                uiState,
                pool,
                currentCountry,
                options,
                answered,
                delay,
                index,
                animationDuration,
                count,
                selectedAnswer,
                isCorrect,
                showHint,
                enabled,
                selectedState,
                answerState,
                resultState,
                context,
                text,
                score,
                lives,
                finished,
                correctCount,
                errorCount
            )
        }
    }
    if (isConfettiShown(showConfetti)) {
        // zIndex(1f) draws the confetti above the quiz list, which shares the same parent, so the
        // particles are not hidden behind the question content.
        KonfettiView(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f),
            parties = Confetti.confettiStart()
        )
    }
}
