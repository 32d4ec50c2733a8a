package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import android.content.Context
import android.content.SharedPreferences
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.presentation.navigations.Initial
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsViewModel
import com.garnevan.jordi.capitalesjuego.utils.CustomSaveExitDialog
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import com.garnevan.jordi.capitalesjuego.utils.DatabaseUtil
import com.garnevan.jordi.capitalesjuego.utils.DialogOverWhite
import com.garnevan.jordi.capitalesjuego.utils.rememberInAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.ZoomableImageDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun MapsFlagScreen(
    isMapsFlagEasyOrHard: String,
    randomOrNewMapsFlag: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    mapsFlagViewModel: MapsFlagScreenViewModel,
    mapFlagS: MapFlagScreenState,
    viewModel: SettingsViewModel
){
    val colorA = Color(0xFF037D08)
    val colorB = Color(0xFFDA1111)

    val scope = rememberCoroutineScope()

    // Strings traducibles
    val noMoreQuestionsText = stringResource(R.string.there_are_no_more_questions_available)

    val helper = rememberInAppReviewHelper()
    // Color para el puntaje
    val scoreChanged = remember { mutableStateOf(false) }

// Primero: indica aqu√≠ si es "normal" para M3 sin especificar un color fijo
    val targetColor = if (scoreChanged.value) {
        Color(0xFF307933) // verde cuando cambia
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant // modo normal con tema autom√°tico üå•Ô∏è‚òÄÔ∏è
    }

    val animatedColor = animateColorAsState(
        targetValue = targetColor,
        animationSpec = tween(durationMillis = 300)
    )

    // M√©todo auxiliar para animar la escala
    val scaleTarget = if (scoreChanged.value) 2f else 1f
    // When the grow to 2x finishes, the listener clears scoreChanged, so the score shrinks back to
    // 1x and its color fades back to the theme color. Each hit therefore gives one pulse of about
    // 200 ms up and 200 ms down.
    val scaleScore = animateFloatAsState(
        targetValue = scaleTarget,
        animationSpec = tween(durationMillis = 200),
        finishedListener = {
            if (scoreChanged.value) {
                // Inicia corrutina para revertir la escala
                CoroutineScope(Dispatchers.Main).launch {
                    scoreChanged.value = false
                }
            }
        }
    )

    // This effect is keyed on the correct-hit count, so it runs again whenever the count changes.
    // The greater-than-zero check keeps a count of 0 from pulsing the score.
    LaunchedEffect(key1 = mapFlagS.correctHitsMFlagGS) {
        if (mapFlagS.correctHitsMFlagGS > 0) {
            scoreChanged.value = true
        }
    }

    var showExitDialog = remember{ mutableStateOf(false) }
    val questionIndex = remember { mutableIntStateOf(0) }
    var correctName = remember { mutableStateOf("") }
    var showZoomDialog = remember { mutableStateOf(false) }
    val showGameOverDialog = remember { mutableStateOf(false) }

    var showLoadHint = remember{ mutableStateOf(true)}
    val firstHitsLoad = remember{mutableStateOf(true)}

    var currentQuestion = remember { mutableStateOf<String?>(null) }

    // This is recomputed on every recomposition from the current question state.
    val hasCurrentQuestion = currentQuestion.value != null

    // Each list starts empty until its LiveData delivers a value.
    val randomQuestions = mapsFlagViewModel.questionListMapsFlagScreenRandom.observeAsState(ArrayList())
    val newQuestions = mapsFlagViewModel.questionListMapsFlagScreenNew.observeAsState(ArrayList())
    val savedQuestions = mapsFlagViewModel.questionListMapsFlagScreenSaved.observeAsState(ArrayList())




    // These fields are reassigned on every recomposition. Every mode check below compares these
    // arguments with localized strings, so the caller must pass exactly the same resource text.
    mapFlagS.isEasyOrHardMFlagGS = isMapsFlagEasyOrHard
    mapFlagS.isRandomOrNewMFlagGS = randomOrNewMapsFlag

    // Objetos (string) para utilizar en el juego
    mapFlagS.isMFlagGSEasy = stringResource(R.string.level_easy)
    mapFlagS.isMFlagGSHard = stringResource(R.string.level_hard)
    mapFlagS.maps_countries_random_MFlagGS = stringResource(R.string.maps_countries_random)
    mapFlagS.maps_countries_new_MFlagGS = stringResource(R.string.maps_countries_new)
    mapFlagS.maps_countries_saved_MFlagGS = stringResource(R.string.maps_countries_saved)

    // With a single stream, only one of the game sounds plays at a time.
    val pool = remember{
        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            ).build()
    }

    val context = LocalContext.current
    // Each load returns a sound ID for play(). The load is remembered so that each sound is loaded
    // once per screen rather than on every recomposition.
    val incorrecto = remember{ pool.load(context, R.raw.incorrecto, 1)}
    val acierto = remember{ pool.load(context, R.raw.acierto, 1) }
    val platillos = remember { pool.load(context, R.raw.platillos, 1) }

    val confettiLaunched = remember{ mutableStateOf(false) }
    val isConfetti = remember{ mutableStateOf(false) }

    // SharedPreferences
    val sharedPreferences: SharedPreferences = context.getSharedPreferences(DBFiles.DATA_MAP_FLAG, Context.MODE_PRIVATE)
    // This file holds the hard-level saved game. The file above holds the easy one.
    val sharedPreferences1: SharedPreferences = context.getSharedPreferences(DBFiles.DATA_MAP_FLAG_HARD, Context.MODE_PRIVATE)

    val color1 = remember{ mutableStateOf(Color.Transparent) }
    val color2 = remember{ mutableStateOf(Color.Transparent) }
    val color3 = remember{ mutableStateOf(Color.Transparent) }
    val color4 = remember{ mutableStateOf(Color.Transparent) }
    val loadQuestion = remember{ mutableStateOf(true)} // Habilita la carga de la siguiente pregunta

    // Primer hit
    val firstHitsLoadHard = remember{mutableStateOf(true)}

    // Record
    var initialBestScore = remember{ mutableIntStateOf(0) }

    val settingsState = viewModel.settingsState.collectAsState()

    var showSaveDialog = remember{ mutableStateOf(false)}

    // Cargar Record para cada juego de Mapas
    LaunchedEffect(Unit) {
        // The key depends only on easy or hard and on random or not. The saved mode therefore
        // shares the record of the new mode, and any level that is not easy falls through to the
        // hard key.
        val key = when {
            (mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSEasy) &&
                    (mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_random_MFlagGS) ->
                DBFiles.DB_MAP_FLAG_RANDOM_EASY
            (mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSHard) &&
                    (mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_random_MFlagGS) ->
                DBFiles.DB_MAP_FLAG_RANDOM_HARD
            mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSEasy ->
                DBFiles.DB_MAP_FLAG_NEW_EASY
            else ->
                DBFiles.DB_MAP_FLAG_NEW_HARD
        }
        initialBestScore.intValue = DatabaseUtil.getBestScore(context, key)
    }

    if(showZoomDialog.value){
        ZoomableImageDialog(
            imageName = correctName.value,
            onDismiss = {
                showZoomDialog.value = false
            }
        )
    }

    if(showSaveDialog.value){
        // Saving is offered only while showLoadHint is true. Otherwise a notice is shown and the
        // request is closed at once.
        if(showLoadHint.value){
            CustomSaveExitDialog(
                onDismiss = { showSaveDialog.value = false },
                onConfirm = {

                    if ((mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSEasy) &&
                        (mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_new_MFlagGS ||
                                mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_saved_MFlagGS)) {

                        // Guardar los datos si es Nuevo o Guardado
                        DataSavedMapsFlagGS.methodSavedMFlagGSEasy(context, mapFlagS.namePlayerMFlagGS, mapFlagS)
                        // Progress is written only in the new and saved modes. In random mode,
                        // confirming just leaves without storing anything.
                        DataSavedMapsFlagGS.baseDeDataSavedMFlagGSEasy(context, mapFlagS.namePlayerMFlagGS, mapFlagS)
                        DataSavedMapsFlagGS.bDSavedMFlagGSEasyIsVisible(context, mapFlagS.namePlayerMFlagGS, mapFlagS)

                    } else if ((mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSHard) &&
                        (mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_new_MFlagGS ||
                                mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_saved_MFlagGS)) {

                        // Guardar los datos si es Nuevo o Guardado
                        DataSavedMapsFlagGS.methodSavedMFlagGSHard(context, mapFlagS.namePlayerMFlagGS, mapFlagS)
                        DataSavedMapsFlagGS.baseDeDataSavedMFlagGSHard(context, mapFlagS.namePlayerMFlagGS, mapFlagS)
                        DataSavedMapsFlagGS.bDSavedMFlagGSHardIsVisible(context, mapFlagS.namePlayerMFlagGS, mapFlagS)

                    }

                    showSaveDialog.value = false
                    launchReviewAndNavigate(scope, mapFlagS, helper,  endGame = false) {
                        // Popping up to 0 inclusively clears the whole back stack. Initial becomes
                        // the only entry, so back cannot return to this game.
                        navController.navigate(route = Initial) {
                            popUpTo(0) {
                                inclusive = true
                            }
                        }
                    }

                },
                { showSaveDialog.value = false }
            )
        } else{
            Toast.makeText(context, stringResource(R.string.apretar_boton_flecha_y_guardar), Toast.LENGTH_LONG).show()
            showSaveDialog.value = false
        }
    }

    // The order is: wait 1 s, show the confetti, play the cymbals, wait 1.2 s, then run the review
    // step and open the results dialog. Clearing the flag at the end removes this effect from the
    // composition.
    if(confettiLaunched.value){
        LaunchedEffect(key1 = confettiLaunched.value, block = {
            delay(1000)
            isConfetti.value = true
            if (settingsState.value.isSfxEnabledMaps) {
                // The arguments are full left and right volume, priority 0, loop 0 so the sound
                // plays once, and normal playback rate.
                pool.play(platillos, 1f, 1f, 0, 0, 1.0f)
            }
            delay(1200)
            launchReviewAndNavigate(scope, mapFlagS, helper, true) {
                showGameOverDialog.value = true
            }
            confettiLaunched.value = false

        })
    }

    if(showGameOverDialog.value){
        DialogOverWhite(mapFlagS.correctHitsMFlagGS, mapFlagS.wrongHitsMFlagGS, showExitDialog.value, {  // Pantalla oscura para utilizar el Dialog de los resultados
            showGameOverDialog.value = false
            launchReviewAndNavigate(scope, mapFlagS, helper, endGame = false) {
                navController.navigate(route = Initial) {
                    popUpTo(0) {
                        inclusive = true
                    }
                }
            }
        })
    }


    // The pool is remembered, so this key never changes and the release happens only when the
    // screen leaves the composition.
    DisposableEffect(key1 = pool) {   // Libera el SoundPool
        onDispose {
            pool.release()
        }
    }

    // The load runs during composition. Clearing loadQuestion in the same pass stops each
    // recomposition from loading again until something sets the flag back to true.
    if(loadQuestion.value){
        if ( mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_random_MFlagGS ) {
            LoadQuestionMapsFlag(questionIndex.intValue, context, randomQuestions.value, mapsFlagViewModel.mapsFlagScreenDatabase, mapFlagS)
                loadQuestion.value = false // Habilitaci√≥n de pregunta para evitar dobles ejecuciones
        } else if (mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_new_MFlagGS) {
            LoadQuestionMapsFlag(questionIndex.intValue, context, newQuestions.value, mapsFlagViewModel.mapsFlagScreenDatabase, mapFlagS)
                loadQuestion.value = false // Habilitaci√≥n de pregunta para evitar dobles ejecuciones
        } else if (mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_saved_MFlagGS){

            if(mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSEasy){

                // An empty string is used when no question was saved for the easy level.
                mapsFlagViewModel.mapsFlagScreenCorrectName = sharedPreferences.getString(DBFiles.DB_MAP_FLAG_FLAG_MAPS_QUESTION, "") ?: ""

                val savedQuestionsEasy = mapsFlagViewModel.questionListMapsFlagScreenSaved.observeAsState(ArrayList())

                // The saved counters are restored only once, so later recompositions do not
                // overwrite hits made in this session. The question number continues after the
                // answered ones: 7 hits and 3 mistakes give question 11.
                if(firstHitsLoad.value){
                    mapFlagS.counterHitsMFlagGS =
                        sharedPreferences.getInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HITS, 0)
                    mapFlagS.correctHitsMFlagGS = mapFlagS.counterHitsMFlagGS
                    mapFlagS.counterErrorsMFlagGS =
                        sharedPreferences.getInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_MISTAKES, 0)
                    mapFlagS.wrongHitsMFlagGS = mapFlagS.counterErrorsMFlagGS
                    mapFlagS.questionHitsMFlagGS = mapFlagS.correctHitsMFlagGS + mapFlagS.wrongHitsMFlagGS + 1

                    firstHitsLoad.value = false
                }

                LoadQuestionMapsFlag(questionIndex.intValue, context, savedQuestionsEasy.value, mapsFlagViewModel.mapsFlagScreenDatabase, mapFlagS)

                loadQuestion.value = false // Habilitaci√≥n de pregunta para evitar dobles ejecuciones
            }  else if(mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSHard){

                // The hard level keeps its progress in its own preferences file, separate from the
                // easy one.
                mapsFlagViewModel.mapsFlagScreenCorrectName = sharedPreferences1.getString(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_QUESTION, "") ?: ""

                val savedQuestionsHard = mapsFlagViewModel.questionListMapsFlagScreenSaved.observeAsState(ArrayList())

                // This is the same one-time restore as the easy branch, read from the hard
                // preferences file and its hard keys.
                if(firstHitsLoadHard.value){
                    mapFlagS.counterHitsHardMFlagGS =
                        sharedPreferences1.getInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_HITS, 0)
                    mapFlagS.correctHitsMFlagGS = mapFlagS.counterHitsHardMFlagGS
                    mapFlagS.counterErrorsHardMFlagGS =
                        sharedPreferences1.getInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_MISTAKES, 0)
                    mapFlagS.wrongHitsMFlagGS = mapFlagS.counterErrorsHardMFlagGS

                    mapFlagS.questionHitsMFlagGS = mapFlagS.correctHitsMFlagGS + mapFlagS.wrongHitsMFlagGS + 1

                    firstHitsLoadHard.value = false
                }

                LoadQuestionMapsFlag(questionIndex.intValue, context, savedQuestionsHard.value, mapsFlagViewModel.mapsFlagScreenDatabase, mapFlagS)

                loadQuestion.value = false
            }
        }
    }

    // Back also runs the review step first, but it only goes up one level instead of clearing the
    // stack.
    BackHandler(onBack = {
        launchReviewAndNavigate(scope, mapFlagS, helper, false) {
            navController.navigateUp()
        }
    })

    // Colores temas del sistema
    val containerColor = MaterialTheme.colorScheme.surface

    Scaffold(
        topBar = {topBarContent(mapFlagS, scope, helper, navController, showSaveDialog, animatedColor, scaleScore)},
        bottomBar = {},
        containerColor = containerColor,
        content = { padding ->
            scaffoldContent(modifier, mapFlagS, settingsState, pool, hasCurrentQuestion, randomQuestions,
                newQuestions, savedQuestions, context, noMoreQuestionsText, correctName, showZoomDialog,
                color1, showLoadHint, currentQuestion, colorA, acierto, colorB, incorrecto, color2, color3,
                color4, loadQuestion, showExitDialog, confettiLaunched, questionIndex, initialBestScore,
                isConfetti, padding)
        }
    )
}
