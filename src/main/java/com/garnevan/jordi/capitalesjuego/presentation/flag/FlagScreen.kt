package com.garnevan.jordi.capitalesjuego.presentation.flag

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.presentation.navigations.Initial
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsViewModel
import com.garnevan.jordi.capitalesjuego.utils.CustomSaveExitDialog
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import com.garnevan.jordi.capitalesjuego.utils.DatabaseUtil
import com.garnevan.jordi.capitalesjuego.utils.DialogOverWhite
import com.garnevan.jordi.capitalesjuego.utils.ZoomableImageDialog
import com.garnevan.jordi.capitalesjuego.utils.rememberInAppReviewHelper
import ir.kaaveh.sdpcompose.sdp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val MAX_STREAMS = 1

@Composable
fun FlagScreen(
    isFlagEasyOrHard: String,
    randomOrNewFlag: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    flagGameViewModel: FlagScreenViewModel,
    fSS: FlagScreenState,
    viewModel: SettingsViewModel,
) {

    val settingsState by viewModel.settingsState.collectAsState()

    // Colores
    val correctColor = Color(0xFF037D08)
    val wrongColor = Color(0xFFDA1111)
    // One scaled size unit from the sdp library, passed down for layout.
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

    val scoreColor by animateColorAsState(
        targetValue = if (scoreChanged.value) Color(0xFF307933) else MaterialTheme.colorScheme.onSurfaceVariant,
        animationSpec = tween(durationMillis = 300)
    )
    val scale by animateFloatAsState(
        targetValue = if (scoreChanged.value) 2f else 1f,
        animationSpec = tween(durationMillis = 200),
        finishedListener = {

            if (scoreChanged.value) {
                // Runs only when an animation ends while scoreChanged is still true, so only after
                // the grow to 2f. This scope is not tied to the composition, so leaving the screen
                // does not cancel it.
                CoroutineScope(Dispatchers.Main).launch { scaleScore(scoreChanged) }
            }

        }
    )

    LaunchedEffect(fSS.correctHitsFlag) {
        // The effect is keyed on the hit count. The > 0 check keeps the starting zero from
        // flashing the score.
        if (fSS.correctHitsFlag > 0) {
            scoreChanged.value = true
        }
    }

    // Dialogo game over
    var showGameOverDialog by remember {
        mutableStateOf(false)
    }
    val isDialogOverWhiteShown = remember { mutableStateOf(false) }

    // Usamos remember para almacenar el bestScore localmente
    var initialBestScore by remember { mutableIntStateOf(0) }

    // Abrir zoom en las imagenes mapas y banderas
    val isZoomDialogOpen = remember { mutableStateOf(false) }
    val imageUrlToZoom = remember { mutableStateOf("") }

    // Dialogos guardar y salir
    val showSaveExitDialog = remember { mutableStateOf(false) }

    // Para control de la primera carga de preguntas guardadas
    val firstEasyLoad = remember { mutableStateOf(true) }
    val firstHardLoad = remember { mutableStateOf(true) }

    // Definimos los colores de las preguntas
    val highlight1 = remember { mutableStateOf(Color.Transparent) }
    val highlight2 = remember { mutableStateOf(Color.Transparent) }
    val highlight3 = remember { mutableStateOf(Color.Transparent) }
    val highlight4 = remember { mutableStateOf(Color.Transparent) }

    // Conteo total de las preguntas
    val loadNextQuestion = remember { mutableStateOf(true) }
    // FlagScreenContent decides when saving is allowed. The save dialog checks this flag before it
    // opens.
    val saveReady = remember { mutableStateOf(true) }
    val questionNumber = remember { mutableIntStateOf(0) }

    // Guardar pregunta
    val savedQuestion = remember { mutableStateOf<String?>(null) }

    // Confetti
    val isConfetti = remember { mutableStateOf(false) }
    val confettiLaunched = remember { mutableStateOf(false) }

    // --------- Prefs para fusionar el guardado de la pregunta. ----------
    val easyPrefs = context.getSharedPreferences(DBFiles.DB_GAME_FLAGS_DATA_EASY, Context.MODE_PRIVATE)
    val hardPrefs = context.getSharedPreferences(DBFiles.DB_GAME_FLAGS_DATA_HARD, Context.MODE_PRIVATE)

    // Lista de sonidos
    val soundPool = remember {
        // MAX_STREAMS caps playback at one sound at a time.
        SoundPool.Builder().setMaxStreams(MAX_STREAMS)
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            ).build()
    }
    // SoundPool loads asynchronously, so a play call made before loading finishes may be silent.
    val incorrectSoundId = remember { soundPool.load(context, R.raw.incorrecto, 1) }
    val correctSoundId = remember { soundPool.load(context, R.raw.acierto, 1) }
    val platillosSoundId = remember { soundPool.load(context, R.raw.platillos, 1) }

    // Observar los datos de preguntas random
    val randomFlagsQuestion by flagGameViewModel.questionListFlagRandom.observeAsState(ArrayList())

    // Observar los datos de preguntas nuevas
    val newFlagsQuestion by flagGameViewModel.questionListFlagNew.observeAsState(ArrayList())

    // Observar los datos de preguntas guardadas
    val savedFlagsQuestion by flagGameViewModel.questionListFlagSaved.observeAsState(ArrayList())

    // These fields are reassigned on every recomposition. Every mode check below compares the
    // caller's strings with these localized resource strings, so both sides must come from the
    // same resources.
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
        val dbName = when {
            // Only random mode has its own best-score files. Any other mode, saved included, reads
            // the "new" file. Any level that is not the easy string counts as hard.
            fSS.isEasyOrHard == fSS.isFlagEasy && fSS.isRandomOrNew == fSS.maps_flags_random -> DBFiles.baseDeDataFlagsRandomEasy
            fSS.isEasyOrHard == fSS.isFlagHard && fSS.isRandomOrNew == fSS.maps_flags_random -> DBFiles.baseDeDataFlagsRandomHard
            fSS.isEasyOrHard == fSS.isFlagEasy -> DBFiles.baseDeDataFlagsNewEasy
            else -> DBFiles.baseDeDataFlagsNewHard
        }
        // The Unit key means this is read once when the screen enters composition, not after each
        // answer.
        initialBestScore = DatabaseUtil.getBestScore(context, dbName)
    }

    // Mostrar diálogo de zoom
    if (isZoomDialogOpen.value) {
        ZoomableImageDialog(imageUrlToZoom.value) {
            isZoomDialogOpen.value = false
        }
    }

    if (showSaveExitDialog.value) {
        // While saveReady is false the dialog never opens. The toast shows and the flag is cleared
        // straight away, so the next recomposition drops this branch.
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
                onConfirmSave = {
                    if (
                        fSS.isEasyOrHard == fSS.isFlagEasy &&
                        (fSS.isRandomOrNew == fSS.maps_flags_new || fSS.isRandomOrNew == fSS.maps_flags_saved)
                    ) {
                        DataSavedFlags.methodSaveFlagsEasy(context, fSS.namePlayer, fSS)
                        DataSavedFlags.baseDeDataBtnSavedFlagsEasy(context, fSS.namePlayer, fSS)

                    } else if (
                        fSS.isEasyOrHard == fSS.isFlagHard &&
                        (fSS.isRandomOrNew == fSS.maps_flags_new || fSS.isRandomOrNew == fSS.maps_flags_saved)
                    ) {
                        DataSavedFlags.methodSaveFlagsHard(context, fSS.namePlayer, fSS)
                        DataSavedFlags.baseDeDataBtnSavedFlagsHard(context, fSS.namePlayer, fSS)
                    }
                    showSaveExitDialog.value = false
                    launchReviewAndNavigate(scope, fSS, reviewHelper, false) {
                        navController.navigate(Initial) {
                            // popUpTo(0) inclusive clears the whole back stack, so Back cannot
                            // return to the finished game.
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
                onDiscard = {
                    showSaveExitDialog.value = false
                }
            )

        }
    }
    if (confettiLaunched.value) {

        // Timeline: a 1000 ms wait, then confetti and cymbals, then 1200 ms more, so about 2.2 s
        // pass before the review and the game-over dialog.
        LaunchedEffect(confettiLaunched.value) {
            // Delay antes de disparar el confeti
            delay(1000L)
            // Animamos el confeti
            isConfetti.value = true

            // Al iniciar el confeti, reproducir el sonido solo si está habilitado
            if (settingsState.isSfxEnabledFlags) {
                // Full volume on both channels, no loop, normal rate, so it plays once.
                soundPool.play(platillosSoundId, 1f, 1f, 0, 0, 1f)
            }

            delay(1200L)
            launchReviewAndNavigate(scope, fSS, reviewHelper, true) {
                showGameOverDialog = true
            }
            // Cleared last because setting it to false removes this block from composition, which
            // cancels this coroutine. Clearing it earlier would cut off the delays above. Clearing
            // it also lets a later game launch the sequence again.
            confettiLaunched.value = false
        }

    }
    // Mostrar el DialogOverWhite
    if (showGameOverDialog) {
        DialogOverWhite(
            fSS.correctHitsFlag,
            fSS.wrongHitsFlag,
            isDialogOverWhiteShown.value
        ) {
            showGameOverDialog = false
            launchReviewAndNavigate(scope, fSS, reviewHelper, false) {
                navController.navigate(Initial) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }
    // soundPool is remembered, so this key stays stable and the pool is released only when the
    // screen leaves composition. The sound IDs are useless after that.
    DisposableEffect(soundPool) {
        onDispose {
            soundPool.release()
        }
    }
   // Si se tiene que cargar la siguiente pregunta
    if (loadNextQuestion.value) {
        // Si es aleatoria y en cualquier modo del juego de banderas
        if (fSS.isRandomOrNew == fSS.maps_flags_random) {
            // LoadQuestionFlag is called from composition. Clearing loadNextQuestion right after
            // makes this a one-shot call until the flag is set to true again.
            LoadQuestionFlag(
                questionNumber.intValue,
                context,
                randomFlagsQuestion,
                flagGameViewModel.flagDatabase,
                fSS
            )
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
            if (fSS.isEasyOrHard == fSS.isFlagEasy) {

                val flagCorrect =
                    easyPrefs.getString(DBFiles.DB_GAME_FLAGS_QUESTION_EASY, "")
                // A missing key or a null value becomes the empty string.
                flagGameViewModel.setFlagCorrectName(flagCorrect ?: "")

                val savedFlagsQuestionEasy by flagGameViewModel.questionListFlagSaved.observeAsState(ArrayList())
                // Counters are restored from prefs only on the first load. Later questions keep
                // the live counts instead of going back to the saved ones.
                if (firstEasyLoad.value) {
                    val flagCounterHitsEasy =
                        easyPrefs.getInt(DBFiles.DB_GAME_FLAGS_HITS_EASY, 0)
                    fSS.counterHits = flagCounterHitsEasy
                    fSS.correctHitsFlag = fSS.counterHits
                    val flagCounterErrorsEasy =
                        easyPrefs.getInt(DBFiles.DB_GAME_FLAGS_MISTAKES_EASY, 0)
                    fSS.counterErrors = flagCounterErrorsEasy
                    fSS.wrongHitsFlag = fSS.counterErrors
                    // The current question is one past those already answered. For example, 7 hits
                    // and 3 errors resume at question 11.
                    fSS.questionHitsFlag = fSS.correctHitsFlag + fSS.wrongHitsFlag + 1
                    firstEasyLoad.value = false
                }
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
                flagGameViewModel.setFlagCorrectName(flagCorrect ?: "")

                val savedFlagsQuestionsHard by flagGameViewModel.questionListFlagSaved.observeAsState(
                    ArrayList()
                )

                // The same restore as in easy mode, using the hard prefs and the hard counters.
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
            // Unlike save-and-exit, this only pops one screen and saves nothing.
            navController.navigateUp()
        }
    }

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
                isConfetti
            )
        }
    )
}
