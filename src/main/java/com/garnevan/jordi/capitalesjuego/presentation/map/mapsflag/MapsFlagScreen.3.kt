package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import android.content.Context
import android.media.SoundPool
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import com.garnevan.jordi.capitalesjuego.utils.Confetti
import ir.kaaveh.sdpcompose.sdp
import nl.dionsegijn.konfetti.compose.KonfettiView

@Composable
private fun MapsFlagScreenContent(
    modifier: Modifier,
    screenState: MapFlagScreenState,
    flagsState: State<List<FlagQuestionItem>>,
    pool: SoundPool,
    flag: Boolean,
    scoreState: State<Int>,
    timeState: State<String>,
    levelState: State<Level>,
    context: Context,
    text: String,
    answerState: MutableState<String>,
    resultState: MutableState<AnswerResult>,
    selectedState: MutableState<String?>,
    attemptsState: MutableState<Int>,
    hintVisible: MutableState<Boolean>,
    startTime: Long,
    index: Int,
    elapsed: Long,
    count: Int,
    cursorState: MutableState<Int>,
    maskState: MutableState<String>,
    shakeState: MutableState<Float>,
    offsetState: MutableState<IntOffset?>,
    alphaState: MutableState<Float>,
    scaleState: MutableState<Float>,
    pageState: MutableIntState,
    pageCountState: MutableIntState,
    confettiState: MutableState<Boolean>,
    innerPadding: PaddingValues
) {
    // The list content is remembered and rebuilt only when one of these keys changes. Other
    // arguments are captured as they were at the last rebuild, so values that change during play
    // reach the item through the state holders, which MapsFlagScreenItem reads itself.
    val content: LazyListScope.() -> Unit = remember(
        screenState, flagsState, pool, flag,
        scoreState, timeState, levelState, context, text
    ) {
        {
            // The whole screen is one item, so the LazyColumn only scrolls it as a single block.
            item {
                MapsFlagScreenItem(
                    screenState = screenState,
                    answerState = answerState,
                    resultState = resultState,
                    flagsState = flagsState,
                    pool = pool,
                    selectedState = selectedState,
                    attemptsState = attemptsState,
                    hintVisible = hintVisible,
                    startTime = startTime,
                    index = index,
                    elapsed = elapsed,
                    count = count,
                    cursorState = cursorState,
                    maskState = maskState,
                    shakeState = shakeState,
                    flag = flag,
                    score = scoreState,
                    time = timeState,
                    level = levelState,
                    contextComp = context,
                    text = text,
                    offsetState = offsetState,
                    alphaState = alphaState,
                    scaleState = scaleState,
                    pageState = pageState,
                    pageCountState = pageCountState
                )
            }
        }
    }

    // Modifiers apply in order: the scaffold insets come first, then the horizontal margin, so the
    // surface background fills only the area inside both paddings.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(horizontal = 16.sdp)
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
    // Confetti overlay drawn above the list
    if (confettiState.value) {
        // The confetti view is in the composition only while confettiState is true; setting it
        // back to false removes the view.
        KonfettiView(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f),
            parties = Confetti.confettiStart()
        )
    }
}
