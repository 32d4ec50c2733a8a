package com.garnevan.jordi.capitalesjuego.presentation.flag

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.InAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.PremiumProgressIndicator
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.Locale

@Composable
fun FlagScreen(state: FlagScreenState, controller: NavController, viewModel: FlagViewModel) {
    val uiState = viewModel.state
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Keyed on context, so the helper is rebuilt only when the context changes, not on every
    // recomposition.
    val helper = remember(context) {
        InAppReviewHelper(context, InAppReviewManager.getInstance(context))
    }

    // Gestiona el botón "atrás" para interceptar la navegación al pulsar el botón hacia atrás del sistema
    BackHandler {
        // The system back and the top-bar back button both go through launchReviewAndNavigate and
        // differ only in this flag. Navigation happens inside its callback, not here.
        launchReviewAndNavigate(scope, state, helper, true) {
            controller.navigateUp()
        }
    }
    val showSaveMenu = remember { mutableStateOf(false) }
    val correctHitsColor = animateColorAsState(
        targetValue = if (state.isCorrectHitsProgress() == state.isSuccess()) {
            colorResource(id = R.color.colorSuccess)
        } else {
            MaterialTheme.colorScheme.onSurface
        },
        animationSpec = tween(durationMillis = 500), label = ""
    )
    val correctHitsScale = animateFloatAsState(
        targetValue = if (state.isCorrectHitsProgress() == state.isSuccess()) {
            1.5f // Escala máxima cuando es éxito
        } else {
            1.0f // Escala normal cuando no es éxito
        },
        animationSpec = tween(durationMillis = 500), label = ""
    )
    // Loading, error and success views cross-fade. Branches read the animated `it`, so the
    // outgoing state keeps rendering its own view during the fade.
    AnimatedContent(
        modifier = Modifier,
        targetState = uiState,
        label = "",
        transitionSpec = { fadeIn() togetherWith fadeOut() },
    ) {
        if (it.isSuccess()) {
            // The content reads `state`, not `it`; only the branch choice depends on the view
            // model's state.
            FlagScreenContent(state, scope, helper, controller, showSaveMenu,correctHitsColor,correctHitsScale)

        } else if (it.isError()) {
            // Keyed on Unit, so the 2000 ms delay starts once when the error branch enters
            // composition and is not restarted by recompositions while the error stays shown.
            // After the delay the screen leaves on its own.
            LaunchedEffect(Unit) {
                delay(2000)
                controller.navigateUp()
            }
            ErrorMessage(message = MessageUtil.mapUseCaseErrorToUserMessage(it.exceptionMessage))
        } else if (it.isLoading()) {
            LoadingMessage()
        }
    }
}

@Composable
private fun FlagScreenContent(
    state: FlagScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    controller: NavController,
    showSaveMenu: MutableState<Boolean>,
    correctHitsColor: State<Color>,
    correctHitsScale: State<Float>

) {
    Column(
        modifier = Modifier
            .statusBarsPadding()
            .padding(8.sdp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 8.sdp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = {
                    launchReviewAndNavigate(scope, state,helper,false){ controller.navigateUp() }
                }
            ) {
                IconBack(MaterialTheme.colorScheme.onSurface)
            }
            // Uppercasing with Locale.ROOT keeps the title the same whatever the device locale,
            // for example with Turkish dotted and dotless i.
            Text(text = stringResource(id = R.string.flags).uppercase(Locale.ROOT),
                modifier = Modifier.padding(start = 8.sdp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.ssp,
                fontFamily = FontFamily(
                    Font(R.font.poppins_semibold, FontWeight.SemiBold),
                )
            )
            Image(
                painter = painterResource(R.drawable.savedb),
                contentDescription = stringResource(id = R.string.image_save),
                Modifier
                    .size(18.sdp)
                    .clickable( enabled = state.isRandomOrNew() != state.maps_flags_random){
                        showSaveMenu.value = true
                    },
                contentScale = ContentScale.FillBounds,
                alpha = if (state.isRandomOrNew() == state.maps_flags_random) 0f else 1f,
            )
        }
        Spacer(Modifier.height(8.sdp))
        // Barra de progreso
        PremiumProgressIndicator(
            progress = state.questionHitsFlag / 197f,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.sdp),
            progressColor = MaterialTheme.colorScheme.onSurface,// Cambia el color
            backgroundColor = MaterialTheme.colorScheme.outlineVariant,
            height = 4.sdp,
            animated = true,
        )

        Spacer(Modifier.height(8.sdp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Must use the same denominator as the progress bar above, or the text and the bar
            // will disagree.
            Text(
                text = "${state.questionHitsFlag}/197",
                modifier = Modifier.padding(horizontal = 16.sdp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.ssp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodySmall
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The icon shows the ordering mode: shuffle for random, alphabetical otherwise.
                val iconRes = if (state.isRandomOrNew() == state.maps_flags_random) {
                    painterResource(R.drawable.ic_shuffle)
                } else {
                    painterResource(R.drawable.ic_sort_by_alpha)
                }
                val contentDescription = stringResource(R.string.icon_difficulty)
                val iconColorRes =
                    if (state.isEasyOrHard() == state.isFlagEasy()) R.color.colorIconEasy else R.color.colorIconHard
                // Same condition as the tint. The box uses that color at 10% alpha, so tint and
                // background always belong to the same difficulty.
                val backgroundColorRes =
                    if (state.isEasyOrHard() == state.isFlagEasy()) R.color.colorIconEasy else R.color.colorIconHard

                Box(
                    modifier = Modifier
                        .width(40.sdp)
                        .height(20.sdp)
                        .background(
                            colorResource(id = backgroundColorRes).copy(alpha = 0.1f),
                            RoundedCornerShape(4.sdp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = iconRes,
                        contentDescription = contentDescription,
                        modifier = Modifier
                            .width(20.sdp)
                            .height(18.sdp),
                        tint = colorResource(id = iconColorRes)
                    )
                }
            }

        }
        Row(
            modifier = Modifier.padding(start = 8.sdp, end = 16.sdp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Image(
                painter = painterResource(R.drawable.trophy),
                contentDescription = stringResource(id = R.string.icon_trophy),
                Modifier
                    .width(20.sdp)
                    .height(18.sdp),
                contentScale = ContentScale.FillBounds,
            )
            Text(
                text = "${state.correctHitsFlag}",
                modifier = Modifier
                    .padding(start = 4.sdp)
                    .scale(correctHitsScale.value),
                color = correctHitsColor.value,
                fontSize = 12.ssp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
