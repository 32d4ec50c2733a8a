/*
 * Runs a flag quiz screen in Jetpack Compose: each question shows a country name and a picture,
 * four flag buttons and, once a flag is tapped, a Next button. FlagScreen keeps the per-screen
 * remembered state: question index, answer lock, four button highlights, and dialog and confetti
 * flags. It hands that state and a shared FlagScreenState down through FlagScreenContent to
 * FlagScreenItem. There the answer handlers score a tap, and the Next handler saves progress and
 * either moves the index on or ends the game at 197 answers. Raising loadNextQuestion makes
 * FlagScreen run LoadQuestionFlag during recomposition, which fills FlagScreenState for the
 * current mode (random, new or saved; easy or hard). Leaving the screen goes through
 * launchReviewAndNavigate, which may ask for an in-app review first.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.AllDAO
import com.garnevan.jordi.capitalesjuego.data.AllDatabase
import com.garnevan.jordi.capitalesjuego.data.AllModel
import com.garnevan.jordi.capitalesjuego.presentation.navigations.Initial
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsViewModel
import com.garnevan.jordi.capitalesjuego.presentation.settings.UserPreferences
import com.garnevan.jordi.capitalesjuego.utils.Confetti
import com.garnevan.jordi.capitalesjuego.utils.CustomSaveExitDialog
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import com.garnevan.jordi.capitalesjuego.utils.DatabaseUtil
import com.garnevan.jordi.capitalesjuego.utils.DialogOverWhite
import com.garnevan.jordi.capitalesjuego.utils.FourFlagsButtons
import com.garnevan.jordi.capitalesjuego.utils.InAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.PremiumProgressIndicator
import com.garnevan.jordi.capitalesjuego.utils.ZoomableImageDialog
import com.garnevan.jordi.capitalesjuego.utils.rememberInAppReviewHelper
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.dionsegijn.konfetti.compose.KonfettiView

/**
 * With one stream the pool plays at most one effect at a time, so the correct, wrong and cymbal
 * sounds never overlap.
 */
private const val MAX_STREAMS = 1

@Composable
fun FlagScreen(
    isFlagEasyOrHard: String,
    randomOrNewFlag: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    flagScreenViewModel: FlagScreenViewModel,
    flagScreenState: FlagScreenState,
    settingsViewModel: SettingsViewModel,
) {
    // Short names for two of the parameters, as the code below uses them.
    val flagGameViewModel = flagScreenViewModel
    val fSS = flagScreenState

    // Collected as a State and passed down whole, so the click handlers read the sound setting
    // current at tap time, not the one captured when the buttons were composed.
    val settingsState = settingsViewModel.settingsState.collectAsState()

    // Colores
    val correctColor = Color(0xFF037D08)
    // Highlight colors handed to the answer handlers: one paints a correct pick or reveals the
    // right flag, the other paints a wrong pick.
    val wrongColor = Color(0xFFDA1111)
    // Reaches FlagScreenItem through the scale parameter of FlagScreenContent, where it is used as
    // the spacer height under the question picture.
    val sdp = 6.sdp

    // Contexto
    val context = LocalContext.current

    // Corrutinas
    val scope = rememberCoroutineScope()

    // Textos
    val noMoreQuestions =
        stringResource(com.garnevan.jordi.capitalesjuego.R.string.there_are_no_more_questions_available)

    // InAppReview
    val reviewHelper = rememberInAppReviewHelper()

    // Definimos el parpadeo del marcador de aciertos
    val scoreChanged = remember { mutableStateOf(false) }

    // The hit counter turns green while scoreChanged is true and fades back to the theme color
    // over 300 ms when it is cleared.
    val scoreColor = animateColorAsState(
        targetValue = if (scoreChanged.value) Color(0xFF307933) else MaterialTheme.colorScheme.onSurfaceVariant,
        animationSpec = tween(durationMillis = 300)
    )
    // The counter grows to twice its size over 200 ms. When that grow finishes with scoreChanged
    // still true, the listener launches resetScoreChangedAfterDelay with the flag, outside the
    // composition's own scope.
    val scale = animateFloatAsState(
        targetValue = if (scoreChanged.value) 2f else 1f,
        animationSpec = tween(durationMillis = 200),
        finishedListener = {

            if (scoreChanged.value) {
                CoroutineScope(Dispatchers.Main).launch { resetScoreChangedAfterDelay(scoreChanged) }
            }

        }
    )

    // Keyed on the hit count, so the flash is armed each time a new correct count is composed. A
    // count of zero, as at the start of a fresh game, never triggers it. A saved game restored
    // with hits above zero flashes once on load.
    LaunchedEffect(fSS.correctHitsFlag) {
        if (fSS.correctHitsFlag > 0) {
            scoreChanged.value = true
        }
    }

    // Dialogo game over
    var showGameOverDialog by remember {
        // Shows the end-of-game dialog; it is set only after the confetti sequence and the review
        // request finish.
        mutableStateOf(false)
    }
    // Carries the new-record result: finishOrAdvance sets it to whether the final hit count beats
    // the stored best score, and DialogOverWhite receives it as its third argument.
    val isDialogOverWhiteShown = remember { mutableStateOf(false) }

    // Usamos remember para almacenar el bestScore localmente
    var initialBestScore by remember { mutableIntStateOf(0) }

    // Abrir zoom en las imagenes mapas y banderas
    val isZoomDialogOpen = remember { mutableStateOf(false) }
    // Holds a drawable name, not a resource id; the question card's click writes quiz_image here
    // before opening the zoom dialog.
    val imageUrlToZoom = remember { mutableStateOf("") }

    // Dialogos guardar y salir
    val showSaveExitDialog = remember { mutableStateOf(false) }

    // Para control de la primera carga de preguntas guardadas
    val firstEasyLoad = remember { mutableStateOf(true) }
    // The load block below runs again for every question, so these one-shot flags make saved-game
    // counters come from preferences only on the first load of that difficulty.
    val firstHardLoad = remember { mutableStateOf(true) }

    // Definimos los colores de las preguntas
    val highlight1 = remember { mutableStateOf(Color.Transparent) }
    // Each highlight starts Transparent, meaning no feedback is shown. The answer handlers set it
    // to the correct or wrong color, and finishOrAdvance clears all four back to Transparent.
    val highlight2 = remember { mutableStateOf(Color.Transparent) }
    val highlight3 = remember { mutableStateOf(Color.Transparent) }
    val highlight4 = remember { mutableStateOf(Color.Transparent) }

    // Conteo total de las preguntas
    val loadNextQuestion = remember { mutableStateOf(true) }
    // True while the current question is still open to an answer. An answer handler sets it false,
    // so only the first tap per question counts, and finishOrAdvance sets it true again. The save
    // dialog is also refused while it is false.
    val saveReady = remember { mutableStateOf(true) }
    // Index into whichever question list the mode uses; only finishOrAdvance moves it forward by
    // one.
    val questionNumber = remember { mutableIntStateOf(0) }

    // Guardar pregunta
    val savedQuestion = remember { mutableStateOf<String?>(null) }

    // Confetti
    val isConfetti = remember { mutableStateOf(false) }
    // Raised by finishOrAdvance when the 197th answer is reached, which starts the confetti, sound
    // and game-over sequence below.
    val confettiLaunched = remember { mutableStateOf(false) }

    // --------- Prefs para fusionar el guardado de la pregunta. ----------
    val easyPrefs = context.getSharedPreferences(DBFiles.DB_GAME_FLAGS_DATA_EASY, Context.MODE_PRIVATE)
    // Saved-game progress is read from these two preference files: the question to resume plus the
    // hit and mistake counters, one file per difficulty.
    val hardPrefs = context.getSharedPreferences(DBFiles.DB_GAME_FLAGS_DATA_HARD, Context.MODE_PRIVATE)

    // Lista de sonidos
    val soundPool = remember {
        // Remembered so one pool, and the sound ids loaded into it, last for the whole screen
        // until the DisposableEffect below releases it.
        SoundPool.Builder().setMaxStreams(MAX_STREAMS)
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            ).build()
    }
    // Each sample is loaded once per screen; the returned ids are what play() needs later.
    val incorrectSoundId = remember { soundPool.load(context, R.raw.incorrecto, 1) }
    val correctSoundId = remember { soundPool.load(context, R.raw.acierto, 1) }
    val platillosSoundId = remember { soundPool.load(context, R.raw.platillos, 1) }

    // Observar los datos de preguntas random
    val randomFlagsQuestion by flagGameViewModel.questionListFlagRandom.observeAsState(ArrayList())

    // Observar los datos de preguntas nuevas
    val newFlagsQuestion by flagGameViewModel.questionListFlagNew.observeAsState(ArrayList())

    // Observar los datos de preguntas guardadas
    val savedFlagsQuestion by flagGameViewModel.questionListFlagSaved.observeAsState(ArrayList())

    // Rewritten on every recomposition so that all mode checks compare the navigation arguments
    // with the same localized strings. The arguments must therefore equal these resource texts for
    // any mode branch to match.
    fSS.isEasyOrHard = isFlagEasyOrHard
    fSS.isRandomOrNew = randomOrNewFlag
    fSS.isFlagEasy = stringResource(com.garnevan.jordi.capitalesjuego.R.string.level_easy)
    fSS.isFlagHard = stringResource(com.garnevan.jordi.capitalesjuego.R.string.level_hard)
    fSS.maps_flags_random =
        stringResource(com.garnevan.jordi.capitalesjuego.R.string.maps_countries_random)
    fSS.maps_flags_new = stringResource(com.garnevan.jordi.capitalesjuego.R.string.maps_countries_new)
    fSS.maps_flags_saved =
        stringResource(com.garnevan.jordi.capitalesjuego.R.string.maps_countries_saved)

    // Cargar la mejor puntuación inicial
    LaunchedEffect(Unit) {
        // Saved games fall into the New databases because only the two random branches check the
        // mode. For example, hard plus saved skips the first three branches and reaches NewHard.
        val dbName = when {
            fSS.isEasyOrHard == fSS.isFlagEasy && fSS.isRandomOrNew == fSS.maps_flags_random -> DBFiles.baseDeDataFlagsRandomEasy
            fSS.isEasyOrHard == fSS.isFlagHard && fSS.isRandomOrNew == fSS.maps_flags_random -> DBFiles.baseDeDataFlagsRandomHard
            fSS.isEasyOrHard == fSS.isFlagEasy -> DBFiles.baseDeDataFlagsNewEasy
            else -> DBFiles.baseDeDataFlagsNewHard
        }
        // Read once when the screen enters; finishOrAdvance compares the final hit count against
        // this value to decide whether a new record was set.
        initialBestScore = DatabaseUtil.getBestScore(context, dbName)
    }

    // Mostrar diálogo de zoom
    if (isZoomDialogOpen.value) {
        // The dismiss callback closes the dialog by clearing its flag; the stored image name is
        // left as it is.
        ZoomableImageDialog(imageUrlToZoom.value) {
            isZoomDialogOpen.value = false
        }
    }

    if (showSaveExitDialog.value) {
        // While an answer is on screen and Next has not been pressed, saving is refused: a long
        // toast is shown and the dialog flag is dropped at once instead of opening the dialog.
        if (!saveReady.value) {
            Toast.makeText(
                context,
                stringResource(R.string.apretar_boton_flecha_y_guardar),
                Toast.LENGTH_LONG
            ).show()
            showSaveExitDialog.value = false
        } else {
            CustomSaveExitDialog(
                onDismiss = {
                    showSaveExitDialog.value = false
                },
                onConfirm = {
                    if (
                        fSS.isEasyOrHard == fSS.isFlagEasy &&
                        (fSS.isRandomOrNew == fSS.maps_flags_new || fSS.isRandomOrNew == fSS.maps_flags_saved)
                    ) {
                        // Both calls get the player name and the whole state, so what they store
                        // is what FlagScreenState holds at the moment of confirmation.
                        DataSavedFlags.methodSaveFlagsEasy(context, fSS.namePlayer, fSS)
                        DataSavedFlags.baseDeDataBtnSavedFlagsEasy(context, fSS.namePlayer, fSS)

                    } else if (
                        fSS.isEasyOrHard == fSS.isFlagHard &&
                        (fSS.isRandomOrNew == fSS.maps_flags_new || fSS.isRandomOrNew == fSS.maps_flags_saved)
                    ) {
                        // Same two-step save as the easy branch, using the hard-difficulty
                        // methods.
                        DataSavedFlags.methodSaveFlagsHard(context, fSS.namePlayer, fSS)
                        DataSavedFlags.baseDeDataBtnSavedFlagsHard(context, fSS.namePlayer, fSS)
                    }
                    showSaveExitDialog.value = false
                    launchReviewAndNavigate(scope, fSS, reviewHelper, false) {
                        navController.navigate(Initial) {
                            // Popping up to the root inclusively clears the whole back stack, so
                            // Back from Initial cannot return to this game.
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
                onCancel = {
                    showSaveExitDialog.value = false
                }
            )

        }
    }
    // Wraps the effect in a condition so that it enters the composition only when the 197th answer
    // has been given.
    if (confettiLaunched.value) {

        // Waits one second before showing the confetti, then plays the cymbals if flag sound
        // effects are on. After another 1.2 s it asks for a review and shows the game-over dialog.
        LaunchedEffect(confettiLaunched.value) {
            // Delay antes de disparar el confeti
            delay(1000L)
            // Animamos el confeti
            isConfetti.value = true

            // Al iniciar el confeti, reproducir el sonido solo si está habilitado
            if (settingsState.value.isSfxEnabledFlags) {
                soundPool.play(platillosSoundId, 1f, 1f, 0, 0, 1f)
            }

            // The review and dialog step is launched on the screen's own scope, so it keeps
            // running even though this effect leaves the composition when the flag is cleared just
            // after.
            delay(1200L)
            // True marks the end of the game, so the review request is made regardless of how many
            // flags were answered.
            launchReviewAndNavigate(scope, fSS, reviewHelper, true) {
                showGameOverDialog = true
            }
            confettiLaunched.value = false
        }

    }
    // Mostrar el DialogOverWhite
    if (showGameOverDialog) {
        // Receives the final hit and mistake counts plus the new-record flag.
        DialogOverWhite(
            fSS.correctHitsFlag,
            fSS.wrongHitsFlag,
            isDialogOverWhiteShown.value
        ) {
            // Closing the dialog hides it and then leaves for Initial with the back stack cleared,
            // after the usual review check.
            showGameOverDialog = false
            launchReviewAndNavigate(scope, fSS, reviewHelper, false) {
                navController.navigate(Initial) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }
    // Releasing the pool when the screen leaves the composition frees its loaded samples. Any
    // sound played after that point goes to a released pool.
    DisposableEffect(soundPool) {
        onDispose {
            soundPool.release()
        }
    }
   // Si se tiene que cargar la siguiente pregunta
    if (loadNextQuestion.value) {
        // Si es aleatoria y en cualquier modo del juego de banderas
        if (fSS.isRandomOrNew == fSS.maps_flags_random) {
            // Runs inside composition, not in an effect, so the state it writes is in place before
            // the Scaffold below reads it. The flag is lowered right after so the same index is
            // not loaded again on the next recomposition.
            LoadQuestionFlag(
                questionNumber.intValue,
                context,
                randomFlagsQuestion,
                flagGameViewModel.flagDatabase,
                fSS
            )
            // Lowered even when the list was still empty and LoadQuestionFlag returned early.
            loadNextQuestion.value = false

            // Si es nuevas y en cualquier modo del juego de banderas
        } else if (fSS.isRandomOrNew == fSS.maps_flags_new) {
            LoadQuestionFlag(
                questionNumber.intValue,
                context,
                newFlagsQuestion,
                flagGameViewModel.flagDatabase,
                fSS
            )
            loadNextQuestion.value = false
            // Si es guardadas y se está en el juego de banderas en modo facil
        } else if (fSS.isRandomOrNew == fSS.maps_flags_saved) {
            // Saved mode resumes from preferences. The stored question name goes to the view model
            // and the saved list is observed again for this difficulty.
            if (fSS.isEasyOrHard == fSS.isFlagEasy) {

                val flagCorrect =
                    easyPrefs.getString(DBFiles.DB_GAME_FLAGS_QUESTION_EASY, "")
                // A missing preference falls back to an empty name, which is still handed to the
                // view model.
                flagGameViewModel.setFlagCorrectName(flagCorrect ?: "")

                val savedFlagsQuestionEasy by flagGameViewModel.questionListFlagSaved.observeAsState(ArrayList())
                // On the first load only, the stored hits and mistakes become the displayed
                // counters. The question count is set to their sum plus one. For example, 12 hits
                // and 5 mistakes resume at question 18.
                if (firstEasyLoad.value) {
                    val flagCounterHitsEasy =
                        easyPrefs.getInt(DBFiles.DB_GAME_FLAGS_HITS_EASY, 0)
                    fSS.counterHits = flagCounterHitsEasy
                    fSS.correctHitsFlag = fSS.counterHits
                    val flagCounterErrorsEasy =
                        easyPrefs.getInt(DBFiles.DB_GAME_FLAGS_MISTAKES_EASY, 0)
                    fSS.counterErrors = flagCounterErrorsEasy
                    fSS.wrongHitsFlag = fSS.counterErrors
                    fSS.questionHitsFlag = fSS.correctHitsFlag + fSS.wrongHitsFlag + 1
                    firstEasyLoad.value = false
                }
                // LoadQuestionFlag leaves questionHitsFlag as restored on its first call in saved
                // mode and adds one on each later call.
                LoadQuestionFlag(
                    questionNumber.intValue,
                    context,
                    savedFlagsQuestionEasy,
                    flagGameViewModel.flagDatabase,
                    fSS
                )
                loadNextQuestion.value = false
                // Si es guardadas y se está en el juego de banderas en modo difícil
            } else if (fSS.isEasyOrHard == fSS.isFlagHard) {
                val flagCorrect =
                    hardPrefs.getString(DBFiles.DB_GAME_FLAGS_QUESTION_HARD, "")
                // Mirrors the easy branch but reads the hard preference keys and the hard counter
                // fields.
                flagGameViewModel.setFlagCorrectName(flagCorrect ?: "")

                val savedFlagsQuestionsHard by flagGameViewModel.questionListFlagSaved.observeAsState(
                    ArrayList()
                )

                // Same one-shot restore as in easy mode: for example, 40 hits and 10 mistakes
                // resume at question 51.
                if (firstHardLoad.value) {
                    val flagCounterHitsHard =
                        hardPrefs.getInt(DBFiles.DB_GAME_FLAGS_HITS_HARD, 0)
                    fSS.counterHitsHard = flagCounterHitsHard
                    fSS.correctHitsFlag = fSS.counterHitsHard
                    val flagCounterErrorsHard =
                        hardPrefs.getInt(DBFiles.DB_GAME_FLAGS_MISTAKES_HARD, 0)
                    fSS.counterErrorsHard = flagCounterErrorsHard
                    fSS.wrongHitsFlag = fSS.counterErrorsHard
                    fSS.questionHitsFlag = fSS.correctHitsFlag + fSS.wrongHitsFlag + 1
                    firstHardLoad.value = false
                }

                // The same index is used here as in the other modes, so the resumed game starts at
                // position 0 of the saved list.
                LoadQuestionFlag(
                    questionNumber.intValue,
                    context,
                    savedFlagsQuestionsHard,
                    flagGameViewModel.flagDatabase,
                    fSS
                )
                loadNextQuestion.value = false
            }
        }
    }

    // Tecla atrás del sistema
    BackHandler {
        // Navegar a la pantalla anterior
        launchReviewAndNavigate(scope, fSS, reviewHelper, false) {
            // System Back pops one screen after the same review check the top bar's back arrow
            // uses, without saving progress.
            navController.navigateUp()
        }
    }

    // The top bar gets the score animations and the save-dialog flag; the bottom bar renders
    // nothing. The content receives the shared answer state, the question lists, the sounds and
    // the dialog flags.
    Scaffold(
        topBar = {
            FlagScreenTopBar(fSS, scope, reviewHelper, navController, showSaveExitDialog, scoreColor, scale)
        },
        bottomBar = {
            FlagScreenBottomBar()
        },
        containerColor = MaterialTheme.colorScheme.surface,
        content = { paddingValues ->
            FlagScreenContent(
                paddingValues,
                modifier,
                sdp,
                fSS,
                settingsState,
                soundPool,
                savedQuestion.value != null,
                randomFlagsQuestion,
                newFlagsQuestion,
                savedFlagsQuestion,
                context,
                noMoreQuestions,
                highlight1,
                saveReady,
                savedQuestion,
                correctColor,
                correctSoundId,
                wrongColor,
                incorrectSoundId,
                highlight2,
                highlight3,
                highlight4,
                loadNextQuestion,
                isDialogOverWhiteShown,
                confettiLaunched,
                questionNumber,
                initialBestScore,
                isConfetti,
                isZoomDialogOpen,
                imageUrlToZoom
            )
        }
    )
}

/**
 * Launches on the given scope so the caller returns at once. Inside, the answered count is the sum
 * of hits and mistakes; for example, 3 hits and 1 mistake make 4, below five, so the action runs
 * without a review. If requestReviewAndWait suspends, the action runs only after it resumes.
 */
private fun launchReviewAndNavigate(
    scope: kotlinx.coroutines.CoroutineScope,
    state: FlagScreenState,
    helper: InAppReviewHelper,
    isEndOfGame: Boolean,
    onAction: () -> Unit
) {
    scope.launch {
        val answered = state.correctHitsFlag + state.wrongHitsFlag
        // Ask for a review at the end of a game or once at least five flags were answered
        if (isEndOfGame || answered >= 5) {
            helper.requestReviewAndWait()
        }
        onAction()
    }
}

/**
 * A full-width surface in the theme's surface color that hosts the header column.
 */
@Composable
private fun FlagScreenTopBar(
    state: FlagScreenState,
    scope: kotlinx.coroutines.CoroutineScope,
    helper: InAppReviewHelper,
    controller: NavController,
    state3: MutableState<Boolean>,
    state4: State<Color>,
    state5: State<Float>
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
    ) {
        flagScreenBody(state, scope, helper, controller, state3, state4, state5)
    }
}

/**
 * Builds the header: back arrow, title, save icon, progress bar with its counter, the mode badge
 * and the animated hit count.
 */
@Composable
private fun flagScreenBody(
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
            // The back arrow goes through the same review check as system Back before navigating
            // up.
            IconButton(
                onClick = {
                    launchReviewAndNavigate(scope, state,helper,false){ controller.navigateUp() }
                }
            ) {
                IconBack(MaterialTheme.colorScheme.onSurface)
            }
            // The title is uppercased with Locale.ROOT, so the result does not depend on the
            // device language's casing rules.
            Text(text = stringResource(id = R.string.flags).uppercase(Locale.ROOT),
                modifier = Modifier.padding(start = 8.sdp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.ssp,
                fontFamily = FontFamily(
                    Font(R.font.poppins_semibold, FontWeight.SemiBold),
                )
            )
            // In random mode the save icon is both invisible and not clickable, so the save dialog
            // can only be opened in the new and saved modes.
            Image(
                painter = painterResource(R.drawable.savedb),
                contentDescription = stringResource(id = R.string.image_save),
                Modifier
                    .size(18.sdp)
                    .clickable( enabled = state.isRandomOrNew != state.maps_flags_random){
                        showSaveMenu.value = true
                    },
                contentScale = ContentScale.FillBounds,
                alpha = if (state.isRandomOrNew == state.maps_flags_random) 0f else 1f,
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
            // Shows the same count as a fraction of 197, for example 50/197.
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
                // A shuffle icon marks random mode and an alphabetical icon marks the new and
                // saved modes.
                val iconRes = if (state.isRandomOrNew == state.maps_flags_random) {
                    painterResource(R.drawable.ic_shuffle)
                } else {
                    painterResource(R.drawable.ic_sort_by_alpha)
                }
                val contentDescription = stringResource(R.string.icon_difficulty)
                // The icon tint and the badge background take the same difficulty color, with the
                // background drawn at 10 % alpha.
                val iconColorRes =
                    if (state.isEasyOrHard == state.isFlagEasy) R.color.colorIconEasy else R.color.colorIconHard
                val backgroundColorRes =
                    if (state.isEasyOrHard == state.isFlagEasy) R.color.colorIconEasy else R.color.colorIconHard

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
            // The hit count is drawn with the scale and color states from FlagScreen, so it pulses
            // whenever a correct answer raises it.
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

/**
 * Back-arrow icon tinted with the given color.
 */
@Composable
private fun IconBack(color: Color) {
    Icon(
        painter = painterResource(R.drawable.arrow_back_24),
        contentDescription = stringResource(R.string.icon_arrow_back),
        modifier = Modifier.size(20.sdp),
        tint = color
    )
}

// Intentionally renders nothing.
@Composable
private fun FlagScreenBottomBar() {}

/**
 * Label of the Next button; the RowScope receiver matches the content scope of the Material Button
 * that calls it.
 */
@Composable
private fun RowScope.NextButtonContent() {
    Row(
        modifier = Modifier.padding(horizontal = 16.sdp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.next_btn),
            color = MaterialTheme.colorScheme.outline,
            fontSize = 15.ssp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

// Scaffold content of the flag screen: the scrollable quiz content and,
// when enabled, a confetti overlay drawn above it.
@Composable
fun FlagScreenContent(
    innerPadding: PaddingValues,
    modifier: Modifier,
    scale: Dp,
    flagScreenState: FlagScreenState,
    uiState: State<UserPreferences>,
    pool: SoundPool,
    enabled: Boolean,
    selectedState: ArrayList<AllModel>,
    answerState: ArrayList<AllModel>,
    resultState: ArrayList<AllModel>,
    context: Context,
    text: String,
    currentCountry: MutableState<Color>,
    options: MutableState<Boolean>,
    answered: MutableState<String?>,
    correctColor: Color,
    correctSoundId: Int,
    wrongColor: Color,
    incorrectSoundId: Int,
    selectedAnswer: MutableState<Color>,
    isCorrect: MutableState<Color>,
    showHint: MutableState<Color>,
    score: MutableState<Boolean>,
    lives: MutableState<Boolean>,
    finished: MutableState<Boolean>,
    correctCount: MutableIntState,
    errorCount: Int,
    showConfetti: MutableState<Boolean>,
    isZoomDialogOpen: MutableState<Boolean>,
    imageUrlToZoom: MutableState<String>
) {
    // A single lazy item holds the whole question. The arguments go to FlagScreenItem by position,
    // so each parameter carries what FlagScreen passes in that slot: enabled is whether an answer
    // was picked and currentCountry is the first button's highlight. options is the answer lock,
    // score is loadNextQuestion, lives is the new-record flag, finished is confettiLaunched and
    // errorCount is the initial best score.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(horizontal = 2.sdp)
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        item {

            FlagScreenItem(
                scale,
                flagScreenState,
                uiState,
                pool,
                currentCountry,
                options,
                answered,
                correctColor,
                correctSoundId,
                wrongColor,
                incorrectSoundId,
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
                errorCount,
                isZoomDialogOpen,
                imageUrlToZoom
            )
        }
    }
    // Shown once the confetti effect in FlagScreen sets the flag, and nothing in this screen turns
    // it off again. zIndex keeps it drawn over the list.
    if (showConfetti.value) {
        KonfettiView(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f),
            parties = Confetti.confettiStart()
        )
    }
}

/*
 * Flag quiz question: lays out the country name and its capital picture, the four flag answer
 * buttons in two rows, and the animated Next button.
 */
@Composable
private fun FlagScreenItem(
    sdp: Dp,
    fSS: FlagScreenState,
    settingsState: State<UserPreferences>,
    soundPool: SoundPool,
    highlight1: MutableState<Color>,
    saveReady: MutableState<Boolean>,
    savedQuestion: MutableState<String?>,
    correctColor: Color,
    correctSoundId: Int,
    wrongColor: Color,
    incorrectSoundId: Int,
    highlight2: MutableState<Color>,
    highlight3: MutableState<Color>,
    highlight4: MutableState<Color>,
    hasAnswered: Boolean,
    randomFlagsQuestion: ArrayList<AllModel>,
    newFlagsQuestion: ArrayList<AllModel>,
    savedFlagsQuestion: ArrayList<AllModel>,
    context: Context,
    noMoreQuestions: String,
    loadNextQuestion: MutableState<Boolean>,
    isNewRecord: MutableState<Boolean>,
    confettiLaunched: MutableState<Boolean>,
    questionNumber: MutableIntState,
    initialBestScore: Int,
    isZoomDialogOpen: MutableState<Boolean>,
    imageUrlToZoom: MutableState<String>
) {
    // Built on every composition of the item and used only for the question text.
    val fontPoppinsSemibold = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(6.sdp))
        // Tapping the capital picture opens the zoom dialog with its drawable name.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .aspectRatio(1.8f)
                .clickable {
                    // A question model that is not loaded yet leaves an empty name for the zoom
                    // dialog.
                    imageUrlToZoom.value = fSS.correctFlagModel?.quiz_image.orEmpty()
                    isZoomDialogOpen.value = true
                },
            shape = RoundedCornerShape(12.sdp),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.sdp)
        ) {
            // The id comes from getIdentifier in LoadQuestionFlag; the content description is the
            // model's quiz_capital field.
            Image(
                painter = painterResource(fSS.questionImageFlag),
                contentDescription = fSS.correctFlagModel?.quiz_capital,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        }
        Spacer(modifier = Modifier.height(sdp))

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
            // The question text is the correct model's quiz_country, which is also the value the
            // answer handlers compare button texts against.
            Text(
                text = fSS.questionTextFlag,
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
        // A fixed 240.sdp block split into two rows of equal weight, each with two buttons of
        // equal width.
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
                // Each button shows the flag image id and country text that LoadQuestionFlag put
                // in that slot, and is tinted by its own highlight state.
                FourFlagsButtons(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize(),
                    flagResId = fSS.button1ImageFlag,
                    textOk = fSS.button1Flag,
                    onClickFlag = {
                        // The clicked button's color goes first, followed by the other
                        // three in ascending order, and each of the four handlers keeps
                        // this order.
                        answerWithButton1(
                            saveReady,
                            savedQuestion,
                            fSS,
                            correctColor,
                            soundPool,
                            correctSoundId,
                            wrongColor,
                            incorrectSoundId,
                            highlight1,
                            settingsState,
                            highlight2,
                            highlight3,
                            highlight4
                        )
                    },
                    colorTrueOrFalse = highlight1.value,
                )

                // Second slot: its handler paints highlight2 for the pick and may reveal the right
                // flag in slot 1, 3 or 4.
                FourFlagsButtons(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize(),
                    flagResId = fSS.button2ImageFlag,
                    textOk = fSS.button2Flag,
                    onClickFlag = {
                        answerWithButton2(
                            saveReady,
                            savedQuestion,
                            fSS,
                            correctColor,
                            soundPool,
                            correctSoundId,
                            wrongColor,
                            incorrectSoundId,
                            highlight2,
                            settingsState,
                            highlight1,
                            highlight3,
                            highlight4
                        )
                    },
                    colorTrueOrFalse = highlight2.value
                )
            }

            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(3.sdp),
                verticalAlignment = Alignment.Top
            ) {
                // Third slot, wired like the others with highlight3 as the picked button's color.
                FourFlagsButtons(
                    modifier = Modifier.weight(1f),
                    flagResId = fSS.button3ImageFlag,
                    textOk = fSS.button3Flag,
                    onClickFlag = {
                        answerWithButton3(
                            saveReady,
                            savedQuestion,
                            fSS,
                            correctColor,
                            soundPool,
                            correctSoundId,
                            wrongColor,
                            incorrectSoundId,
                            highlight3,
                            settingsState,
                            highlight1,
                            highlight2,
                            highlight4
                        )
                    },
                    colorTrueOrFalse = highlight3.value
                )

                // Fourth slot, wired like the others with highlight4 as the picked button's color.
                FourFlagsButtons(
                    modifier = Modifier.weight(1f),
                    flagResId = fSS.button4ImageFlag,
                    textOk = fSS.button4Flag,
                    onClickFlag = {
                        answerWithButton4(
                            saveReady,
                            savedQuestion,
                            fSS,
                            correctColor,
                            soundPool,
                            correctSoundId,
                            wrongColor,
                            incorrectSoundId,
                            highlight4,
                            settingsState,
                            highlight1,
                            highlight2,
                            highlight3
                        )
                    },
                    colorTrueOrFalse = highlight4.value
                )
            }
        }

        // Botón inferior que aparece con animación
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(3.sdp),
            verticalAlignment = Alignment.Top
        ) {
            // Visible exactly when savedQuestion is non-null. It slides up from below after the
            // first tap and slides out when finishOrAdvance clears the selection.
            AnimatedVisibility(
                visible = hasAnswered,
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
                    // Each press goes to finishOrAdvance, which saves progress and then either
                    // queues the next question, ends the game or only shows a toast.
                    Button(
                        onClick = {
                            finishOrAdvance(
                                fSS,
                                context,
                                noMoreQuestions,
                                loadNextQuestion,
                                saveReady,
                                savedQuestion,
                                isNewRecord,
                                confettiLaunched,
                                questionNumber,
                                randomFlagsQuestion,
                                newFlagsQuestion,
                                savedFlagsQuestion,
                                initialBestScore,
                                highlight1,
                                highlight2,
                                highlight3,
                                highlight4
                            )
                        },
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
                        NextButtonContent()
                    }
                }
            }
        }
    }
}

/**
 * Fills FlagScreenState for the question at the given index of the given list. It runs during
 * composition and its result reaches the UI only through the state fields it writes.
 */
@Composable
private fun LoadQuestionFlag(
    questionIndexFlag: Int,
    context: Context,
    listFlag: ArrayList<AllModel>,
    allDB: LiveData<AllDatabase>,
    state: FlagScreenState,
) {
    // An empty list, as before the view model's data has arrived, or an index outside the list
    // leaves the state as it was.
    if (listFlag.isEmpty() || questionIndexFlag >= listFlag.size || questionIndexFlag < 0) return
    // A resumed saved game keeps counting its hits; otherwise the count follows the question index
    if (state.isRandomOrNew == state.maps_flags_saved &&
        (state.isEasyOrHard == state.isFlagEasy || state.isEasyOrHard == state.isFlagHard)
    ) {
        // In saved mode the first call keeps the restored count. Each later call adds one, so a
        // game resumed at 18 shows 19 after the first Next. Other modes derive the count from the
        // index; for example, index 0 shows question 1.
        if (state.isFirstHit) {
            state.isFirstHit = false
        } else {
            state.questionHitsFlag += 1
        }
    } else {
        state.questionHitsFlag = questionIndexFlag + 1
    }
    // checkNotNull only turns a null read-back of the model into an exception; the element just
    // taken from the list becomes the correct model.
    state.correctFlagModel = listFlag[questionIndexFlag]
    val correctFlagModel = checkNotNull(state.correctFlagModel)
    // Drawable names are turned into resource ids at run time; getIdentifier returns 0 when no
    // drawable has that name.
    state.questionImageFlag = context.applicationContext.resources.getIdentifier(
        correctFlagModel.quiz_image,
        "drawable",
        context.applicationContext.packageName
    )
    state.questionTextFlag = correctFlagModel.quiz_country
    state.correctFlagText = correctFlagModel.quiz_flag
    // Easy draws its three distractors by the correct id alone. Hard, and any unmatched
    // difficulty, also passes the model's section.
    when (state.isEasyOrHard) {
        state.isFlagEasy -> {
            state.wrongOptionsListFlag =
                AllDAO().getRandomThreeOptionsAllEasy(allDB, correctFlagModel.quiz_id)
        }

        state.isFlagHard -> {
            state.wrongOptionsListFlag =
                AllDAO().getRandomThreeOptionsAllHard(allDB, correctFlagModel.quiz_id, correctFlagModel.quiz_section)
        }
        else -> {
            state.wrongOptionsListFlag =
                AllDAO().getRandomThreeOptionsAllHard(allDB, correctFlagModel.quiz_id, correctFlagModel.quiz_section)
        }
    }
    // Options are rebuilt only when at least three distractors came back. Otherwise the buttons
    // keep the previous question's texts and images.
    state.wrongOptionsListFlag?.let { it ->
        if (it.size >= 3) {
            // The correct model is added first and then the first three distractors, giving four
            // entries in mixOptionsFlag.
            state.mixOptionsFlag.clear()
            state.mixOptionsFlag.add(correctFlagModel)
            state.mixOptionsFlag.add(it[0])
            state.mixOptionsFlag.add(it[1])
            state.mixOptionsFlag.add(it[2])
            // The buttons read from optionsFlag, which is cleared and then refilled from
            // mixOptionsFlag.
            state.optionsFlag.clear()
            state.optionsFlag.addAll(state.mixOptionsFlag)
            // Slot n of optionsFlag becomes button n. getOrNull and the empty-name fallback keep a
            // short list from throwing, giving blank text and id 0.
            if (state.optionsFlag.size == 4) {
                val resources = context.applicationContext.resources
                val prefix = context.applicationContext.packageName
                val optionsList = state.optionsFlag
                state.button1Flag = optionsList.getOrNull(0)?.quiz_country.orEmpty()
                state.button2Flag = optionsList.getOrNull(1)?.quiz_country.orEmpty()
                state.button3Flag = optionsList.getOrNull(2)?.quiz_country.orEmpty()
                state.button4Flag = optionsList.getOrNull(3)?.quiz_country.orEmpty()
                state.button1ImageFlag =
                    resources.getIdentifier(optionsList.getOrNull(0)?.quiz_flag ?: "", "drawable", prefix)
                state.button2ImageFlag =
                    resources.getIdentifier(optionsList.getOrNull(1)?.quiz_flag ?: "", "drawable", prefix)
                state.button3ImageFlag =
                    resources.getIdentifier(optionsList.getOrNull(2)?.quiz_flag ?: "", "drawable", prefix)
                state.button4ImageFlag =
                    resources.getIdentifier(optionsList.getOrNull(3)?.quiz_flag ?: "", "drawable", prefix)
            }
        }
    }
}

/**
 * Handles a tap on button 1. The first parameter is the answer lock, so only the first tap per
 * question is scored. The picked text is stored so the Next button appears. A match with the
 * question's country adds a hit and paints the button correct; any other text adds a mistake and
 * paints it wrong. A sound plays if flag effects are enabled.
 */
private fun answerWithButton1(
    button1: MutableState<Boolean>,
    isCheckedButtonSelected: MutableState<String?>,
    flagState: FlagScreenState,
    correctColor: Color,
    soundPool: SoundPool,
    correctSoundId: Int,
    wrongColor: Color,
    wrongSoundId: Int,
    button1Color: MutableState<Color>,
    preferences: State<UserPreferences>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    if (button1.value) {
        isCheckedButtonSelected.value = flagState.button1Flag

        // Answers are matched by country text, not by model id, because both the button text and
        // the question text are quiz_country values.
        when (flagState.button1Flag) {
            flagState.questionTextFlag -> {
                setButton1Color(button1Color, correctColor)
                flagState.correctHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(correctSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
            else -> {
                setButton1Color(button1Color, wrongColor)
                flagState.wrongHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(wrongSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
        }

        // Reveal the right answer among the other buttons
        when {
            flagState.button2Flag == flagState.questionTextFlag -> {
                setButton2Color(button2Color, correctColor)
            }
            flagState.button3Flag == flagState.questionTextFlag -> {
                setButton3Color(button3Color, correctColor)
            }
            flagState.button4Flag == flagState.questionTextFlag -> {
                setButton4Color(button4Color, correctColor)
            }
        }

        // Closing the lock makes any further taps on this question do nothing until
        // finishOrAdvance opens it again.
        button1.value = false
    }
}

/**
 * Same steps as the button-1 handler, for slot 2; the reveal checks slots 1, 3 and 4 in that order
 * and paints the first match.
 */
private fun answerWithButton2(
    button2: MutableState<Boolean>,
    isCheckedButtonSelected: MutableState<String?>,
    flagState: FlagScreenState,
    correctColor: Color,
    soundPool: SoundPool,
    correctSoundId: Int,
    wrongColor: Color,
    wrongSoundId: Int,
    button2Color: MutableState<Color>,
    preferences: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    if (button2.value) {
        isCheckedButtonSelected.value = flagState.button2Flag

        when (flagState.button2Flag) {
            flagState.questionTextFlag -> {
                setButton2Color(button2Color, correctColor)
                flagState.correctHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(correctSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
            else -> {
                setButton2Color(button2Color, wrongColor)
                flagState.wrongHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(wrongSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
        }

        // Reveal the right answer among the other buttons
        when {
            flagState.button1Flag == flagState.questionTextFlag -> {
                setButton1Color(button1Color, correctColor)
            }
            flagState.button3Flag == flagState.questionTextFlag -> {
                setButton3Color(button3Color, correctColor)
            }
            flagState.button4Flag == flagState.questionTextFlag -> {
                setButton4Color(button4Color, correctColor)
            }
        }

        button2.value = false
    }
}

/**
 * Same steps as the button-1 handler, for slot 3; the reveal checks slots 1, 2 and 4.
 */
private fun answerWithButton3(
    button3: MutableState<Boolean>,
    isCheckedButtonSelected: MutableState<String?>,
    flagState: FlagScreenState,
    correctColor: Color,
    soundPool: SoundPool,
    correctSoundId: Int,
    wrongColor: Color,
    wrongSoundId: Int,
    button3Color: MutableState<Color>,
    preferences: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    if (button3.value) {
        isCheckedButtonSelected.value = flagState.button3Flag

        when (flagState.button3Flag) {
            flagState.questionTextFlag -> {
                setButton3Color(button3Color, correctColor)
                flagState.correctHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(correctSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
            else -> {
                setButton3Color(button3Color, wrongColor)
                flagState.wrongHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(wrongSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
        }
        // Reveal the right answer among the other buttons
        when {
            flagState.button1Flag == flagState.questionTextFlag -> {
                setButton1Color(button1Color, correctColor)
            }
            flagState.button2Flag == flagState.questionTextFlag -> {
                setButton2Color(button2Color, correctColor)
            }
            flagState.button4Flag == flagState.questionTextFlag -> {
                setButton4Color(button4Color, correctColor)
            }
        }

        button3.value = false
    }
}

/**
 * Same steps as the button-1 handler, for slot 4; the reveal checks slots 1, 2 and 3.
 */
private fun answerWithButton4(
    button4: MutableState<Boolean>,
    isCheckedButtonSelected: MutableState<String?>,
    flagState: FlagScreenState,
    correctColor: Color,
    soundPool: SoundPool,
    correctSoundId: Int,
    wrongColor: Color,
    wrongSoundId: Int,
    button4Color: MutableState<Color>,
    preferences: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>
) {
    if (button4.value) {
        isCheckedButtonSelected.value = flagState.button4Flag

        when (flagState.button4Flag) {
            flagState.questionTextFlag -> {
                setButton4Color(button4Color, correctColor)
                flagState.correctHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(correctSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
            else -> {
                setButton4Color(button4Color, wrongColor)
                flagState.wrongHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(wrongSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
        }
        // Reveal the right answer among the other buttons
        when {
            flagState.button1Flag == flagState.questionTextFlag -> {
                setButton1Color(button1Color, correctColor)
            }
            flagState.button2Flag == flagState.questionTextFlag -> {
                setButton2Color(button2Color, correctColor)
            }
            flagState.button3Flag == flagState.questionTextFlag -> {
                setButton3Color(button3Color, correctColor)
            }
        }

        button4.value = false
    }
}

/**
 * Called by Next. Below 197 answers it moves to the next question, unless the active list has no
 * entry at the next index, in which case only the toast shows. At exactly 197 it records whether
 * the best score was beaten, saves, and raises the confetti flag. Each path except the toast
 * clears all four highlights.
 */
private fun finishOrAdvance(
    flagState: FlagScreenState,
    context: Context,
    flagGameFinished: String,
    isButtonNext: MutableState<Boolean>,
    areButtonsEnabled: MutableState<Boolean>,
    isCheckedButtonSelected: MutableState<String?>,
    isNewRecord: MutableState<Boolean>,
    isButtonFinal: MutableState<Boolean>,
    isCurrentIndex: MutableIntState,
    randomFlags: ArrayList<AllModel>,
    newFlags: ArrayList<AllModel>,
    savedFlags: ArrayList<AllModel>,
    recordAsInt: Int,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    when {
        (flagState.correctHitsFlag + flagState.wrongHitsFlag) < 197 -> {
            // The index is read fresh from the state holder, so a question at index 4 looks ahead
            // to 5; with 197 random entries, 5 is in range and the game advances.
            val nextIndex = getCurrentIndex(isCurrentIndex) + 1

            // An unknown mode string counts as having reached the last question, so Next only
            // shows the toast.
            val reachedTheLast = when (flagState.isRandomOrNew) {
                flagState.maps_flags_random -> nextIndex >= randomFlags.size
                flagState.maps_flags_new -> nextIndex >= newFlags.size
                flagState.maps_flags_saved -> nextIndex >= savedFlags.size
                else -> true
            }

            if (reachedTheLast) {
                Toast.makeText(context, flagGameFinished, Toast.LENGTH_SHORT).show()
                // Returning here skips the highlight reset at the end, so the last answer's colors
                // stay on screen with the toast.
                return
            } else {
                // Random games are saved through their own per-difficulty methods, while the new
                // and saved modes share the New methods for their difficulty.
                when {
                    flagState.isEasyOrHard == flagState.isFlagEasy && flagState.isRandomOrNew == flagState.maps_flags_random -> {
                        DataSavedFlags.baseDeDataFlagsRandomEasy(context, flagState.namePlayer, flagState)
                    }
                    flagState.isEasyOrHard == flagState.isFlagHard && flagState.isRandomOrNew == flagState.maps_flags_random -> {
                        DataSavedFlags.baseDeDataFlagsRandomHard(context, flagState.namePlayer, flagState)
                    }
                }
                when {
                    flagState.isEasyOrHard == flagState.isFlagEasy &&
                            (flagState.isRandomOrNew == flagState.maps_flags_new || flagState.isRandomOrNew == flagState.maps_flags_saved) -> {
                        DataSavedFlags.baseDeDataFlagsNewEasy(context, flagState.namePlayer, flagState)
                    }
                    flagState.isEasyOrHard == flagState.isFlagHard &&
                            (flagState.isRandomOrNew == flagState.maps_flags_new || flagState.isRandomOrNew == flagState.maps_flags_saved) -> {
                        DataSavedFlags.baseDeDataFlagsNewHard(context, flagState.namePlayer, flagState)
                    }
                }
                // Raising loadNextQuestion before the index moves is enough, because FlagScreen
                // performs the load on its next composition with the updated index.
                isButtonNext.value = true
                areButtonsEnabled.value = true
                isCheckedButtonSelected.value = null
                // Adds one to the current value. The index then matches the nextIndex already
                // checked against the list size above.
                setCurrentIndex(isCurrentIndex, getCurrentIndex(isCurrentIndex) + 1)
            }
        }

        (flagState.correctHitsFlag + flagState.wrongHitsFlag) == 197 -> {
            // For example, 150 hits over 47 mistakes against a stored best of 140 sets the record
            // flag to true.
            isNewRecord.value = flagState.correctHitsFlag > recordAsInt
            when {
                flagState.isEasyOrHard == flagState.isFlagEasy && flagState.isRandomOrNew == flagState.maps_flags_random -> {
                    DataSavedFlags.baseDeDataFlagsRandomEasy(context, flagState.namePlayer, flagState)
                }
                flagState.isEasyOrHard == flagState.isFlagHard && flagState.isRandomOrNew == flagState.maps_flags_random -> {
                    DataSavedFlags.baseDeDataFlagsRandomHard(context, flagState.namePlayer, flagState)
                }
            }
            when {
                flagState.isEasyOrHard == flagState.isFlagEasy &&
                        (flagState.isRandomOrNew == flagState.maps_flags_new || flagState.isRandomOrNew == flagState.maps_flags_saved) -> {
                    DataSavedFlags.baseDeDataFlagsNewEasy(context, flagState.namePlayer, flagState)
                }
                flagState.isEasyOrHard == flagState.isFlagHard &&
                        (flagState.isRandomOrNew == flagState.maps_flags_new || flagState.isRandomOrNew == flagState.maps_flags_saved) -> {
                    DataSavedFlags.baseDeDataFlagsNewHard(context, flagState.namePlayer, flagState)
                }
            }
            // Starts the confetti effect in FlagScreen; no further question is queued on this
            // path.
            isButtonFinal.value = true
        }
    }

    // Clearing the colors after the state changes means the next question starts with no feedback
    // on any button.
    button1Color.value = Color.Transparent
    button2Color.value = Color.Transparent
    button3Color.value = Color.Transparent
    button4Color.value = Color.Transparent
}

// Accessors of the answer state the handlers above share with the screen.
private fun setButton1Color(button1Color: MutableState<Color>, color: Color) { button1Color.value = color }
private fun setButton2Color(button2Color: MutableState<Color>, color: Color) { button2Color.value = color }
private fun setButton3Color(button3Color: MutableState<Color>, color: Color) { button3Color.value = color }
private fun setButton4Color(button4Color: MutableState<Color>, color: Color) { button4Color.value = color }
/**
 * Reading .value at call time is what lets a handler see a sound setting changed after the buttons
 * were composed.
 */
private fun getPreferences(preferences: State<UserPreferences>): UserPreferences = preferences.value
private fun getCurrentIndex(isCurrentIndex: MutableIntState): Int = isCurrentIndex.intValue
private fun setCurrentIndex(isCurrentIndex: MutableIntState, index: Int) { isCurrentIndex.intValue = index }
