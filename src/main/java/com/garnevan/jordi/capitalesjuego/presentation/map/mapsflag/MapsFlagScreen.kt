/*
 * Runs a quiz in which a map image is shown and the player picks one of four flag buttons,
 * counting hits and misses until 197 answers end the game. MapsFlagScreen owns the remembered
 * state. While loadQuestion is set, it calls LoadQuestionMapsFlag, which fills the shared
 * MapFlagScreenState with the question image and four options taken from the view model's random,
 * new or saved list. A tap goes to an onButtonNAnswer handler, which scores the answer, colours
 * the buttons and reveals Next. onNextRound then saves progress through DataSavedMapsFlagGS and
 * arms the next load, or at the end sets the new-record and confetti flags. The file also holds a
 * timer and score bar, an info dialog and two drawing modifiers.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.SoundPool
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.VideogameAsset
import androidx.compose.material.icons.Icons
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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.data.MapsDAO
import com.garnevan.jordi.capitalesjuego.data.MapsDatabase
import com.garnevan.jordi.capitalesjuego.data.MapsModel
import com.garnevan.jordi.capitalesjuego.presentation.navigations.Initial
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsViewModel
import com.garnevan.jordi.capitalesjuego.presentation.settings.UserPreferences
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.utils.Confetti
import com.garnevan.jordi.capitalesjuego.utils.CustomSaveExitDialog
import com.garnevan.jordi.capitalesjuego.utils.DatabaseUtil
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import com.garnevan.jordi.capitalesjuego.utils.DialogOverWhite
import com.garnevan.jordi.capitalesjuego.utils.FourFlagsButtons
import com.garnevan.jordi.capitalesjuego.utils.InAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.PremiumProgressIndicator
import com.garnevan.jordi.capitalesjuego.utils.rememberInAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.ZoomableImageDialog
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.dionsegijn.konfetti.compose.KonfettiView

/**
 * Entry composable for the game. isMapsFlagEasyOrHard and randomOrNewMapsFlag choose a mode only
 * by string equality with the localized values of level_easy/level_hard and
 * maps_countries_random/new/saved, so route arguments must carry those exact strings.
 * mapFlagScreenState is mutated both during composition and by click handlers, making it the one
 * record of the current question, its options and the hit counters that every helper below reads.
 */
@Composable
fun MapsFlagScreen(
    isMapsFlagEasyOrHard: String,
    randomOrNewMapsFlag: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    mapsFlagScreenViewModel: MapsFlagScreenViewModel,
    mapFlagScreenState: MapFlagScreenState,
    settingsViewModel: SettingsViewModel
){
    // Short names for the arguments NavigationManager passes
    val mapsFlagViewModel = mapsFlagScreenViewModel
    val mapFlagS = mapFlagScreenState
    val viewModel = settingsViewModel
    // colorA reaches the buttons as correctColor and colorB as wrongColor; the answer handlers
    // write one of them into a button's colour state after a tap.
    val colorA = Color(0xFF037D08)
    val colorB = Color(0xFFDA1111)

    // Scope bound to this composition. The review-then-act work of launchReviewAndNavigate runs
    // here rather than inside an effect, so it keeps running after the confetti effect that
    // started it leaves the composition, and it is cancelled only when the screen itself leaves.
    val scope = rememberCoroutineScope()

    // Strings traducibles
    val noMoreQuestionsText = stringResource(R.string.there_are_no_more_questions_available)

    // One review helper, remembered for the screen and handed to each exit path that goes through
    // launchReviewAndNavigate.
    val helper = rememberInAppReviewHelper()
    // Color para el puntaje
    val scoreChanged = remember { mutableStateOf(false) }

// Primero: indica aqu√≠ si es "normal" para M3 sin especificar un color fijo
    val targetColor = if (scoreChanged.value) {
        Color(0xFF307933) // verde cuando cambia
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant // modo normal con tema autom√°tico üå•Ô∏è‚òÄÔ∏è
    }

    // Score colour moves toward targetColor over 300 ms each time scoreChanged flips, so it
    // animates both into the highlight and back to the theme colour.
    val animatedColor = animateColorAsState(
        targetValue = targetColor,
        animationSpec = tween(durationMillis = 300)
    )

    // M√©todo auxiliar para animar la escala
    val scaleTarget = if (scoreChanged.value) 2f else 1f
    // Score pulse. scoreChanged true drives the scale to 2 over 200 ms. When that animation ends,
    // the listener clears scoreChanged, which retargets the scale to 1 and the colour back to the
    // theme. The listener fires again after the shrink, but scoreChanged is then false, so each
    // change of score gives one grow-and-shrink cycle.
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

    // Keyed on the correct-answer count, so every new value seen in composition restarts this
    // effect and starts one pulse. The count 0 of a fresh game does not pulse.
    LaunchedEffect(key1 = mapFlagS.correctHitsMFlagGS) {
        if (mapFlagS.correctHitsMFlagGS > 0) {
            scoreChanged.value = true
        }
    }

    // Despite its name, this state carries the new-record flag. It is passed down as isNewRecord,
    // onNextRound writes it at game end, and DialogOverWhite receives its value as the third
    // argument.
    var showExitDialog = remember{ mutableStateOf(false) }
    // Index into whichever question list is active. It is passed down as pageState, and
    // onNextRound adds one to it before re-arming the load.
    val questionIndex = remember { mutableIntStateOf(0) }
    // Drawable name of the map to zoom; showQuestion fills it from correctMFlagGSText when the map
    // card is tapped.
    var correctName = remember { mutableStateOf("") }
    var showZoomDialog = remember { mutableStateOf(false) }
    // Set only at the end of the confetti sequence, after the review request has returned.
    val showGameOverDialog = remember { mutableStateOf(false) }

    // True while the current question is still unanswered. It is passed down as saveReady. The
    // answer handlers accept a tap only while it holds and clear it afterwards, onNextRound sets
    // it again, and the save dialog opens only while it is true.
    var showLoadHint = remember{ mutableStateOf(true)}
    // Makes the saved easy game restore its counters from preferences only on the first load, not
    // on each later question.
    val firstHitsLoad = remember{mutableStateOf(true)}

    // Country text of the button the player chose, null until an answer is given. Its null-ness
    // decides hasCurrentQuestion and so whether the Next button is shown.
    var currentQuestion = remember { mutableStateOf<String?>(null) }

    val hasCurrentQuestion = currentQuestion.value != null

    // Each list starts as an empty ArrayList until its LiveData delivers. LoadQuestionMapsFlag
    // does nothing with an empty list.
    val randomQuestions = mapsFlagViewModel.questionListMapsFlagScreenRandom.observeAsState(ArrayList())
    val newQuestions = mapsFlagViewModel.questionListMapsFlagScreenNew.observeAsState(ArrayList())
    val savedQuestions = mapsFlagViewModel.questionListMapsFlagScreenSaved.observeAsState(ArrayList())




    // These writes run on every recomposition, so the state always holds the current route
    // arguments next to the localized strings they are compared with everywhere else.
    mapFlagS.isEasyOrHardMFlagGS = isMapsFlagEasyOrHard
    mapFlagS.isRandomOrNewMFlagGS = randomOrNewMapsFlag

    // Objetos (string) para utilizar en el juego
    mapFlagS.isMFlagGSEasy = stringResource(R.string.level_easy)
    mapFlagS.isMFlagGSHard = stringResource(R.string.level_hard)
    mapFlagS.maps_countries_random_MFlagGS = stringResource(R.string.maps_countries_random)
    mapFlagS.maps_countries_new_MFlagGS = stringResource(R.string.maps_countries_new)
    mapFlagS.maps_countries_saved_MFlagGS = stringResource(R.string.maps_countries_saved)

    // One SoundPool for the life of this composition, limited to one stream at a time and tagged
    // as game sonification. The DisposableEffect below releases it when the screen leaves.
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
    // Sample IDs returned by load(), used later as the first argument of play(). Because of
    // remember, each sample is loaded once rather than on every recomposition.
    val incorrecto = remember{ pool.load(context, R.raw.incorrecto, 1)}
    val acierto = remember{ pool.load(context, R.raw.acierto, 1) }
    val platillos = remember { pool.load(context, R.raw.platillos, 1) }

    // confettiLaunched is set by onNextRound, where it is named isGameOver, when the 197th answer
    // is counted; that starts the end sequence. isConfetti, once set, shows the confetti overlay
    // in the content.
    val confettiLaunched = remember{ mutableStateOf(false) }
    val isConfetti = remember{ mutableStateOf(false) }

    // SharedPreferences
    val sharedPreferences: SharedPreferences = context.getSharedPreferences(DBFiles.DATA_MAP_FLAG, Context.MODE_PRIVATE)
    val sharedPreferences1: SharedPreferences = context.getSharedPreferences(DBFiles.DATA_MAP_FLAG_HARD, Context.MODE_PRIVATE)

    // Per-button highlight colours, Transparent while the question is unanswered. The answer
    // handlers set them to correctColor or wrongColor, and onNextRound resets all four before the
    // next question.
    val color1 = remember{ mutableStateOf(Color.Transparent) }
    val color2 = remember{ mutableStateOf(Color.Transparent) }
    val color3 = remember{ mutableStateOf(Color.Transparent) }
    val color4 = remember{ mutableStateOf(Color.Transparent) }
    // While true, the load block below fills the state with the question at questionIndex and then
    // clears it in the same pass. onNextRound sets it again to load the following question.
    val loadQuestion = remember{ mutableStateOf(true)} // Habilita la carga de la siguiente pregunta

    // Primer hit
    val firstHitsLoadHard = remember{mutableStateOf(true)}

    // Record
    var initialBestScore = remember{ mutableIntStateOf(0) }

    // Settings flow as State. isSfxEnabledMaps is read at the moment each sound would play, so a
    // change takes effect on the next answer.
    val settingsState = viewModel.settingsState.collectAsState()

    var showSaveDialog = remember{ mutableStateOf(false)}

    // Cargar Record para cada juego de Mapas
    LaunchedEffect(Unit) {
        // Random mode picks its key by difficulty. Any non-random mode, saved games included, uses
        // the new-game keys: easy gives DB_MAP_FLAG_NEW_EASY and every other difficulty string
        // falls to DB_MAP_FLAG_NEW_HARD.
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
        // Runs once (key Unit) after the first composition, by which time the mode strings
        // assigned above are already set.
        initialBestScore.intValue = DatabaseUtil.getBestScore(context, key)
    }

    // The zoom dialog shows the drawable named in correctName and closes by clearing its own flag.
    if(showZoomDialog.value){
        ZoomableImageDialog(
            imageUrl = correctName.value,
            onDismiss = {
                showZoomDialog.value = false
            }
        )
    }

    // The save-and-exit dialog is offered only while the current question is unanswered. Otherwise
    // a Toast is shown during composition, and the flag is cleared in the same pass, so the Toast
    // is not repeated on later recompositions.
    if(showSaveDialog.value){
        if(showLoadHint.value){
            CustomSaveExitDialog(
                onDismiss = { showSaveDialog.value = false },
                onConfirm = {

                    if ((mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSEasy) &&
                        (mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_new_MFlagGS ||
                                mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_saved_MFlagGS)) {

                        // Guardar los datos si es Nuevo o Guardado
                        DataSavedMapsFlagGS.methodSavedMFlagGSEasy(context, mapFlagS.namePlayerMFlagGS, mapFlagS)
                        // Easy games that are new or continued saves are stored under the player
                        // name through these three calls. Random games never get here, because the
                        // save icon is disabled in random mode.
                        DataSavedMapsFlagGS.baseDeDataSavedMFlagGSEasy(context, mapFlagS.namePlayerMFlagGS, mapFlagS)
                        DataSavedMapsFlagGS.bDSavedMFlagGSEasyIsVisible(context, mapFlagS.namePlayerMFlagGS, mapFlagS)

                    } else if ((mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSHard) &&
                        (mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_new_MFlagGS ||
                                mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_saved_MFlagGS)) {

                        // Guardar los datos si es Nuevo o Guardado
                        DataSavedMapsFlagGS.methodSavedMFlagGSHard(context, mapFlagS.namePlayerMFlagGS, mapFlagS)
                        // Same three-step save for hard games that are new or continued saves.
                        DataSavedMapsFlagGS.baseDeDataSavedMFlagGSHard(context, mapFlagS.namePlayerMFlagGS, mapFlagS)
                        DataSavedMapsFlagGS.bDSavedMFlagGSHardIsVisible(context, mapFlagS.namePlayerMFlagGS, mapFlagS)

                    }

                    showSaveDialog.value = false
                    launchReviewAndNavigate(scope, mapFlagS, helper,  isEndOfGame = false) {
                        // After saving, the whole back stack is cleared (popUpTo(0), inclusive),
                        // so Initial becomes the only destination. A review is requested first
                        // only if at least 5 answers were counted, since isEndOfGame is false
                        // here.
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
            // Reached when the save icon is tapped after answering; the dialog flag is reset at
            // once so that the next tap can try again.
            Toast.makeText(context, stringResource(R.string.apretar_boton_flecha_y_guardar), Toast.LENGTH_LONG).show()
            showSaveDialog.value = false
        }
    }

    // End-of-game sequence. The effect lives only while confettiLaunched is true, and it is keyed
    // on that value, so it runs once per game end.
    if(confettiLaunched.value){
        // After 1000 ms the confetti overlay appears and, if sounds are enabled, the platillos
        // sample plays. After a further 1200 ms the review step is launched.
        LaunchedEffect(key1 = confettiLaunched.value, block = {
            delay(1000)
            isConfetti.value = true
            if (settingsState.value.isSfxEnabledMaps) {
                pool.play(platillos, 1f, 1f, 0, 0, 1.0f)
            }
            delay(1200)
            launchReviewAndNavigate(scope, mapFlagS, helper, true) {
                showGameOverDialog.value = true
            }
            confettiLaunched.value = false

        })
    }

    // Results dialog with the final hits and misses plus the new-record flag held in
    // showExitDialog. Its close callback hides it and leaves the game.
    if(showGameOverDialog.value){
        DialogOverWhite(mapFlagS.correctHitsMFlagGS, mapFlagS.wrongHitsMFlagGS, showExitDialog.value, {  // Pantalla oscura para utilizar el Dialog de los resultados
            showGameOverDialog.value = false
            // Leaving from the results dialog also clears the back stack to Initial. With 197
            // answers counted, the 5-answer threshold is met, so a review is requested before
            // navigating.
            launchReviewAndNavigate(scope, mapFlagS, helper, isEndOfGame = false) {
                navController.navigate(route = Initial) {
                    popUpTo(0) {
                        inclusive = true
                    }
                }
            }
        })
    }


    // Keyed on the pool itself, so the release happens only when this composition is disposed and
    // the pool's sample IDs are no longer used.
    DisposableEffect(key1 = pool) {   // Libera el SoundPool
        onDispose {
            pool.release()
        }
    }

    // Question loading happens in composition, not in an effect. LoadQuestionMapsFlag writes
    // straight into mapFlagS, and loadQuestion is cleared in the same pass, so later
    // recompositions neither reload nor recount until onNextRound re-arms it.
    if(loadQuestion.value){
        if ( mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_random_MFlagGS ) {
            LoadQuestionMapsFlag(questionIndex.intValue, context, randomQuestions.value, mapsFlagViewModel.mapsFlagScreenDatabase, mapFlagS)
                loadQuestion.value = false // Habilitaci√≥n de pregunta para evitar dobles ejecuciones
        } else if (mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_new_MFlagGS) {
            LoadQuestionMapsFlag(questionIndex.intValue, context, newQuestions.value, mapsFlagViewModel.mapsFlagScreenDatabase, mapFlagS)
                loadQuestion.value = false // Habilitaci√≥n de pregunta para evitar dobles ejecuciones
        } else if (mapFlagS.isRandomOrNewMFlagGS == mapFlagS.maps_countries_saved_MFlagGS){

            // Saved games split by difficulty, because each difficulty keeps its question name and
            // counters in its own preference file under its own keys.
            if(mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSEasy){

                // On each pass through this branch, the stored question name (empty if absent) is
                // copied into the view model.
                mapsFlagViewModel.setMapsFlagScreenCorrectName(sharedPreferences.getString(DBFiles.DB_MAP_FLAG_FLAG_MAPS_QUESTION, "") ?: "")

                // Observes the same saved LiveData as savedQuestions, so it holds the same list
                // that onNextRound later checks for a next item.
                val savedQuestionsEasy = mapsFlagViewModel.questionListMapsFlagScreenSaved.observeAsState(ArrayList())

                // Restores the easy counters once. The stored hits become both the counter field
                // and the displayed correct count, and the same happens for mistakes.
                if(firstHitsLoad.value){
                    mapFlagS.counterHitsMFlagGS =
                        sharedPreferences.getInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HITS, 0)
                    mapFlagS.correctHitsMFlagGS = mapFlagS.counterHitsMFlagGS
                    mapFlagS.counterErrorsMFlagGS =
                        sharedPreferences.getInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_MISTAKES, 0)
                    mapFlagS.wrongHitsMFlagGS = mapFlagS.counterErrorsMFlagGS
                    // The question number resumes after the answered ones: 10 hits and 4 mistakes
                    // stored give question 15. LoadQuestionMapsFlag keeps this value on the first
                    // saved load and adds one on each later load.
                    mapFlagS.questionHitsMFlagGS = mapFlagS.correctHitsMFlagGS + mapFlagS.wrongHitsMFlagGS + 1

                    firstHitsLoad.value = false
                }

                LoadQuestionMapsFlag(questionIndex.intValue, context, savedQuestionsEasy.value, mapsFlagViewModel.mapsFlagScreenDatabase, mapFlagS)

                loadQuestion.value = false // Habilitaci√≥n de pregunta para evitar dobles ejecuciones
            }  else if(mapFlagS.isEasyOrHardMFlagGS == mapFlagS.isMFlagGSHard){

                // The hard branch reads from the second preference file with the hard keys, but
                // fills the same view model field as easy.
                mapsFlagViewModel.setMapsFlagScreenCorrectName(sharedPreferences1.getString(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_QUESTION, "") ?: "")

                val savedQuestionsHard = mapsFlagViewModel.questionListMapsFlagScreenSaved.observeAsState(ArrayList())

                if(firstHitsLoadHard.value){
                    mapFlagS.counterHitsHardMFlagGS =
                        sharedPreferences1.getInt(DBFiles.DB_MAP_FLAG_FLAG_MAPS_HARD_HITS, 0)
                    // Hard counters keep their own fields, but they are copied into the shared
                    // correct and wrong counts that the header, the answer handlers and
                    // onNextRound use.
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

    // System back goes through the same review-then-navigateUp path as the header's back arrow.
    BackHandler(onBack = {
        launchReviewAndNavigate(scope, mapFlagS, helper, false) {
            navController.navigateUp()
        }
    })

    // Colores temas del sistema
    val containerColor = MaterialTheme.colorScheme.surface

    // The top bar receives the animated colour and scale as State objects, so only
    // MapsFlagScreenBody reads them. The content receives its states by position, and several are
    // renamed there: showLoadHint becomes saveReady, showExitDialog isNewRecord, questionIndex
    // pageState, initialBestScore pageCountState and isConfetti confettiState.
    Scaffold(
        topBar = {MapsFlagScreenSurface(mapFlagS, scope, helper, navController, showSaveDialog, animatedColor, scaleScore)},
        bottomBar = {},
        containerColor = containerColor,
        content = { padding ->
            MapsFlagScreenContent(modifier, mapFlagS, settingsState, pool, hasCurrentQuestion, randomQuestions,
                newQuestions, savedQuestions, context, noMoreQuestionsText, correctName, showZoomDialog,
                color1, showLoadHint, currentQuestion, colorA, acierto, colorB, incorrecto, color2, color3,
                color4, loadQuestion, showExitDialog, confettiLaunched, questionIndex, initialBestScore,
                isConfetti, padding)
        }
    )
}

/**
 * Shared exit step: onAction runs inside the launched coroutine only after requestReviewAndWait
 * returns, or at once when no review is due. Callers therefore return before navigation happens.
 */
private fun launchReviewAndNavigate(
    scope: kotlinx.coroutines.CoroutineScope,
    mapFlagS: MapFlagScreenState,
    helper: InAppReviewHelper,
    isEndOfGame: Boolean,
    onAction: () -> Unit
) {
    scope.launch {
        // Example: 3 hits and 1 miss total 4, so onAction runs at once; 4 hits and 1 miss total 5,
        // so the review request runs first.
        val totalAnswers = mapFlagS.correctHitsMFlagGS + mapFlagS.wrongHitsMFlagGS
        // Ask for a review at the end of the game or once at least 5 answers were given
        if (isEndOfGame || (totalAnswers >= 5)) {
            helper.requestReviewAndWait()
        }
        onAction() // Navegar después de que el popup haya terminado
    }
}

/**
 * Gives the header a full-width surface background and forwards its arguments in order: state1 is
 * the save-dialog flag, state2 the animated score colour, state3 the animated score scale.
 */
@Composable
private fun MapsFlagScreenSurface(
    state: MapFlagScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    controller: NavController,
    state1: MutableState<Boolean>,
    state2: State<Color>,
    state3: State<Float>
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface,
    ) {
        MapsFlagScreenBody(state, scope, helper, controller, state1, state2, state3)
    }
}

/**
 * Header: back arrow, title and save icon; then a progress bar over 197 questions; then the
 * question number, the mode badge and the trophy count.
 */
@Composable
private fun MapsFlagScreenBody(
    mapFlagScreenState: MapFlagScreenState,
    coroutineScope: CoroutineScope,
    reviewHelper: InAppReviewHelper,
    controller: NavController,
    showSaveDialog: MutableState<Boolean>,
    scoreColor: State<Color>,
    scoreScale: State<Float>
) {
    Column(
        modifier = Modifier
            .statusBarsPadding()
            .padding(bottom = 8.sdp, top = 8.sdp, start = 8.sdp, end = 8.sdp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.sdp)
        ) {
            // Same exit as the system back key: a possible review, then navigateUp.
            IconButton(
                onClick = {
                    launchReviewAndNavigate(coroutineScope,mapFlagScreenState,reviewHelper,false) {
                        controller.navigateUp()
                    }
                }
            ) {
                Icon(
                    imageVector = Icons.Filled.ArrowBackIosNew,
                    contentDescription = stringResource(R.string.icon_arrow_back),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            Text(
                text = stringResource(R.string.maps_flags).uppercase(),
                modifier = Modifier.padding(start = 8.sdp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.ssp,
                fontFamily = FontFamily(
                    Font(R.font.poppins_semibold,
                        weight = FontWeight.SemiBold)
                )
            )
            // In random mode the save icon is both disabled and drawn with alpha 0, so it keeps
            // its place in the row but can be neither seen nor tapped. In new and saved modes a
            // tap sets the save-dialog flag.
            Image(
                painter = painterResource(R.drawable.savedb),
                contentDescription = stringResource(R.string.image_save),
                modifier = Modifier
                    .size(18.sdp)
                    .clickable (
                        enabled = mapFlagScreenState.isRandomOrNewMFlagGS != mapFlagScreenState.maps_countries_random_MFlagGS
                    ) { showSaveDialog.value = true },
                contentScale = ContentScale.FillBounds,
                alpha = if (mapFlagScreenState.isRandomOrNewMFlagGS == mapFlagScreenState.maps_countries_random_MFlagGS) 0f else 1f
            )
        }
        Spacer(modifier = Modifier.height(8.sdp))
        // Progress is the question number over 197; question 50 fills 50 / 197 ≈ 0.25 of the bar.
        PremiumProgressIndicator(
            progress = mapFlagScreenState.questionHitsMFlagGS / 197f,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.sdp),
            progressColor = MaterialTheme.colorScheme.onSurface,
            backgroundColor = MaterialTheme.colorScheme.outlineVariant,
            height = 4.sdp,
            animated = true
        )
        Spacer(modifier = Modifier.height(8.sdp))
        Row (
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Shows the same number as text, for example "50/197".
            Text(
                text = "${mapFlagScreenState.questionHitsMFlagGS}/197",
                modifier = Modifier
                    .padding(horizontal = 16.sdp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.ssp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodySmall
            )
            Row (
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge background is the easy or hard colour resource at 0.1 alpha, and the
                // icon uses the same colour at full strength. The icon shape follows the order
                // mode: shuffle for random, sort-by-alpha for new and saved.
                Box (
                    modifier = Modifier
                        .width(40.sdp)
                        .height(20.sdp)
                        .background(
                            color = if(mapFlagScreenState.isEasyOrHardMFlagGS==mapFlagScreenState.isMFlagGSEasy) colorResource(R.color.colorIconEasy).copy(alpha = 0.1f) else colorResource(R.color.colorIconHard).copy(alpha = 0.1f),
                            shape = RoundedCornerShape(4.sdp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = if (mapFlagScreenState.isRandomOrNewMFlagGS==mapFlagScreenState.maps_countries_random_MFlagGS) painterResource(
                            R.drawable.ic_shuffle
                        ) else painterResource(
                            R.drawable.ic_sort_by_alpha
                        ),
                        contentDescription = stringResource(R.string.icon_difficulty),
                        modifier = Modifier
                            .width(20.sdp)
                            .height(18.sdp),
                        tint = if(mapFlagScreenState.isEasyOrHardMFlagGS==mapFlagScreenState.isMFlagGSEasy) colorResource(R.color.colorIconEasy) else colorResource(R.color.colorIconHard)
                    )
                }
            }
            Row (
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(start = 8.sdp,end = 16.sdp)
            ) {
                // Trophy with the current correct count.
                Image(
                    painter = painterResource(R.drawable.trophy),
                    contentDescription = stringResource(R.string.icon_trophy),
                    modifier = Modifier
                        .width(20.sdp)
                        .height(18.sdp),
                    contentScale = ContentScale.FillBounds
                )
                // Color and scale come from the screen's animations, so the count
                // flashes and grows when they change.
                Text(
                    text = mapFlagScreenState.correctHitsMFlagGS.toString(),
                    modifier = Modifier
                        .padding(start = 4.sdp)
                        .scale(scoreScale.value),
                    color = scoreColor.value,
                    fontSize = 12.ssp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Lays the question out as a single LazyColumn item and draws the confetti overlay above it.
 * Otherwise it only forwards its states to MapsFlagScreenItem under the names that composable
 * expects.
 */
@Composable
private fun MapsFlagScreenContent(
    modifier: Modifier,
    screenState: MapFlagScreenState,
    settingsState: State<UserPreferences>,
    pool: SoundPool,
    hasCurrentQuestion: Boolean,
    randomQuestions: State<ArrayList<MapsModel>>,
    newQuestions: State<ArrayList<MapsModel>>,
    savedQuestions: State<ArrayList<MapsModel>>,
    context: Context,
    noMoreQuestionsText: String,
    zoomImageName: MutableState<String>,
    showZoomDialog: MutableState<Boolean>,
    color1: MutableState<Color>,
    saveReady: MutableState<Boolean>,
    currentQuestion: MutableState<String?>,
    correctColor: Color,
    acierto: Int,
    wrongColor: Color,
    incorrecto: Int,
    color2: MutableState<Color>,
    color3: MutableState<Color>,
    color4: MutableState<Color>,
    loadQuestion: MutableState<Boolean>,
    isNewRecord: MutableState<Boolean>,
    confettiLaunched: MutableState<Boolean>,
    pageState: MutableIntState,
    pageCountState: MutableIntState,
    confettiState: MutableState<Boolean>,
    innerPadding: PaddingValues
) {
    // The list content lambda is rebuilt only when a key changes. The MutableState arguments that
    // are not keys stay the same objects for the screen's life, so the captured references remain
    // valid. hasCurrentQuestion is a plain Boolean key, so answering or moving on rebuilds the
    // lambda with the new value.
    val content: LazyListScope.() -> Unit = remember(
        screenState, settingsState, pool, hasCurrentQuestion,
        randomQuestions, newQuestions, savedQuestions, context, noMoreQuestionsText
    ) {
        {
            item {
                MapsFlagScreenItem(
                    screenState = screenState,
                    zoomImageName = zoomImageName,
                    showZoomDialog = showZoomDialog,
                    settingsState = settingsState,
                    pool = pool,
                    color1 = color1,
                    saveReady = saveReady,
                    currentQuestion = currentQuestion,
                    correctColor = correctColor,
                    acierto = acierto,
                    wrongColor = wrongColor,
                    incorrecto = incorrecto,
                    color2 = color2,
                    color3 = color3,
                    color4 = color4,
                    hasCurrentQuestion = hasCurrentQuestion,
                    randomQuestions = randomQuestions,
                    newQuestions = newQuestions,
                    savedQuestions = savedQuestions,
                    contextComp = context,
                    noMoreQuestionsText = noMoreQuestionsText,
                    loadQuestion = loadQuestion,
                    isNewRecord = isNewRecord,
                    confettiLaunched = confettiLaunched,
                    pageState = pageState,
                    pageCountState = pageCountState
                )
            }
        }
    }

    // The list takes the Scaffold's inner padding first, so the header does not cover the
    // question, and then adds its own horizontal margin.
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
        // zIndex 1 draws the confetti above the list while isConfetti holds. Nothing here clears
        // it again.
        KonfettiView(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f),
            parties = Confetti.confettiStart()
        )
    }
}

/**
 * The question: the map to name (a tap zooms it), four flag buttons that answer, the chosen answer
 * and the Next button once an answer is given.
 */
@Composable
private fun MapsFlagScreenItem(
    screenState: MapFlagScreenState,
    zoomImageName: MutableState<String>,
    showZoomDialog: MutableState<Boolean>,
    settingsState: State<UserPreferences>,
    pool: SoundPool,
    color1: MutableState<Color>,
    saveReady: MutableState<Boolean>,
    currentQuestion: MutableState<String?>,
    correctColor: Color,
    acierto: Int,
    wrongColor: Color,
    incorrecto: Int,
    color2: MutableState<Color>,
    color3: MutableState<Color>,
    color4: MutableState<Color>,
    hasCurrentQuestion: Boolean,
    randomQuestions: State<ArrayList<MapsModel>>,
    newQuestions: State<ArrayList<MapsModel>>,
    savedQuestions: State<ArrayList<MapsModel>>,
    contextComp: Context,
    noMoreQuestionsText: String,
    loadQuestion: MutableState<Boolean>,
    isNewRecord: MutableState<Boolean>,
    confettiLaunched: MutableState<Boolean>,
    pageState: MutableIntState,
    pageCountState: MutableIntState
) {
    // Map card first, then a fixed-height grid of four flag buttons, then the Next row.
    Column(modifier = Modifier.fillMaxWidth()) {
                Spacer(Modifier.height(6.sdp))
                // Tapping the map card opens it in the zoom dialog.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.sdp)
                        .clickable {
                            showQuestion(zoomImageName, screenState, showZoomDialog)
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.sdp)
                ) {
                    // FillBounds stretches the map to the 140.sdp card height and full width,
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
                // The grid is a fixed 180.sdp tall and split into two rows of equal weight, each
                // holding two equal-weight buttons.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.sdp),
                    verticalArrangement = Arrangement.spacedBy(3.sdp),
                    horizontalAlignment = Alignment.Start,
                ) {

                    // Each handler gets its own button's colour state first and the other three
                    // after, in button order, so it can paint itself and then mark the correct one
                    // among the rest.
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
                            flagResId = screenState.button1ImageMFlagGS,
                            textOk = screenState.button1MFlagGS,
                            onClickFlag = {
                                onButton1Answer(saveReady, currentQuestion, screenState, correctColor, pool, acierto,
                                    wrongColor, incorrecto, color1, settingsState, color2, color3, color4)
                            },
                            colorTrueOrFalse = color1.value
                        )
                        // Button 2
                        FourFlagsButtons(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxSize(),
                            flagResId = screenState.button2ImageMFlagGS,
                            textOk = screenState.button2MFlagGS,
                            onClickFlag = {
                                onButton2Answer(saveReady, currentQuestion, screenState, correctColor, pool, acierto,
                                    wrongColor, incorrecto, color2, settingsState, color1, color3, color4)
                            },
                            colorTrueOrFalse = color2.value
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
                        // Bottom-row buttons follow the same pattern as the top row, with button
                        // 3's colour state passed first to its handler.
                        FourFlagsButtons(
                            modifier = Modifier
                                .weight(1f),
                            flagResId = screenState.button3ImageMFlagGS,
                            textOk = screenState.button3MFlagGS,
                            onClickFlag = {
                                onButton3Answer(saveReady, currentQuestion, screenState, correctColor, pool, acierto,
                                    wrongColor, incorrecto, color3, settingsState, color1, color2, color4)
                            },
                            colorTrueOrFalse = color3.value
                        )

                        // Button 4
                        FourFlagsButtons(
                            modifier = Modifier
                                .weight(1f),
                            flagResId = screenState.button4ImageMFlagGS,
                            textOk = screenState.button4MFlagGS,
                            onClickFlag = {
                                onButton4Answer(saveReady, currentQuestion, screenState, correctColor, pool, acierto,
                                    wrongColor, incorrecto, color4, settingsState, color1, color2, color3)
                            },
                            colorTrueOrFalse = color4.value
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(3.sdp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The continue button is shown only once the question is answered. It slides
                    // in from one full height below and fades, and it leaves the same way.
                    AnimatedVisibility(
                        visible = hasCurrentQuestion,
                        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 12.sdp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Next passes the renamed states on to onNextRound: isNewRecord is the
                            // screen's new-record flag, pageState the question index and
                            // pageCountState the best score. The three lists let it check whether
                            // a further question exists.
                            Button(
                                onClick = {
                                    onNextRound(screenState, contextComp, noMoreQuestionsText, loadQuestion, saveReady,
                                        currentQuestion, isNewRecord, confettiLaunched, pageState, randomQuestions,
                                        newQuestions, savedQuestions, pageCountState, color1, color2, color3, color4)
                                },
                                modifier = Modifier
                                    .height(35.sdp),
                                shape = RoundedCornerShape(12.sdp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.surface,
                                    contentColor = MaterialTheme.colorScheme.onSurface,
                                    disabledContainerColor = MaterialTheme.colorScheme.surface,
                                    disabledContentColor = MaterialTheme.colorScheme.surface,
                                ),
                                border = BorderStroke(1.sdp, MaterialTheme.colorScheme.outline),
                                content = {
                                    Text(
                                        text = stringResource(R.string.next_btn)
                                    )
                                }
                            )
                        }
                    }
                }
    }
}

/**
 * Fills gs with the question at index: map image, country text, correct model, and four options
 * with their flag images. It emits no UI and is composable only because it is called from
 * composition. An empty list or an out-of-range index leaves gs untouched.
 */
@Composable
private fun LoadQuestionMapsFlag(
    index: Int, context: Context, questions: ArrayList<MapsModel>,
    database: LiveData<MapsDatabase>, gs: MapFlagScreenState
) {

    // region
    // Only load a question when the index points inside the questions list
    if (!questions.isEmpty() && index < questions.size && index >= 0) {
        // Continuing a saved easy or hard game counts the hits on its own, otherwise the label follows the index
        if (gs.isRandomOrNewMFlagGS == gs.maps_countries_saved_MFlagGS && (gs.isEasyOrHardMFlagGS == gs.isMFlagGSEasy || gs.isEasyOrHardMFlagGS == gs.isMFlagGSHard)) {
            // isFirstHitMFlagGS lets the first load of a saved game keep the number restored from
            // preferences, and each later load adds one. Other modes use index + 1, so index 0
            // shows question 1.
            if (gs.isFirstHitMFlagGS) {
                gs.isFirstHitMFlagGS = false
            } else {
                gs.questionHitsMFlagGS = gs.questionHitsMFlagGS + 1
            }
        } else {
            gs.questionHitsMFlagGS = index + 1
        }
        // The !! reads below rely on this assignment having just set the model from a non-null
        // list entry.
        gs.correctMFlagGSModel = questions[index]
        // Get the map image of the question
        gs.questionImageMFlagGS =
            context.applicationContext.resources.getIdentifier(gs.correctMFlagGSModel!!.quiz_map, "drawable", context.applicationContext.packageName)
        // Get the country of the question
        gs.questionTextMFlagGS = gs.correctMFlagGSModel!!.quiz_country
        // Remember the correct map and country
        gs.correctMFlagGSText = gs.correctMFlagGSModel!!.quiz_map
        // quiz_map serves twice: as the drawable name for the question image and as
        // correctMFlagGSText, which showQuestion hands to the zoom dialog. getIdentifier returns 0
        // when no drawable has that name.
        gs.correctMFlagGSFlag = gs.correctMFlagGSModel!!.quiz_country
        // Get the 3 random options depending if it's search are easy or hard
        if (gs.isEasyOrHardMFlagGS == gs.isMFlagGSEasy) {
            // Easy draws three wrong options, excluding the question's id. Hard also passes
            // quiz_section, and any difficulty string matching neither falls back to the hard
            // query.
            gs.wrongOptionsListMFlagGS = MapsDAO().getRandomThreeOptionsMapsEasy(database, gs.correctMFlagGSModel!!.quiz_id)
        } else if (gs.isEasyOrHardMFlagGS == gs.isMFlagGSHard) {
            gs.wrongOptionsListMFlagGS = MapsDAO().getRandomThreeOptionsMapsHard(database, gs.correctMFlagGSModel!!.quiz_id, gs.correctMFlagGSModel!!.quiz_section)
        } else {
            gs.wrongOptionsListMFlagGS = MapsDAO().getRandomThreeOptionsMapsHard(database, gs.correctMFlagGSModel!!.quiz_id, gs.correctMFlagGSModel!!.quiz_section)
        }
        // Explore the answer options, if exists and I have the 3 wrongs and I put them in a group
        if (gs.wrongOptionsListMFlagGS != null && gs.wrongOptionsListMFlagGS!!.size >= 3) {
            // Auxiliar options clearing
            gs.mixOptionsMFlagGS.clear()
            // Add the correct statement
            gs.mixOptionsMFlagGS.add(gs.correctMFlagGSModel!!)
            // I add the options without repeat any of them
            gs.mixOptionsMFlagGS.add(gs.wrongOptionsListMFlagGS!![0])
            // The options are the correct model, added first, then exactly the first three wrong
            // ones. The size check above guarantees that indexes 0 to 2 exist.
            gs.mixOptionsMFlagGS.add(gs.wrongOptionsListMFlagGS!![1])
            gs.mixOptionsMFlagGS.add(gs.wrongOptionsListMFlagGS!![2])
            // Options clearing
            gs.optionsMFlagGS.clear()
            // I add all the options randomly
            gs.optionsMFlagGS.addAll(gs.mixOptionsMFlagGS)
            // If I get 4 objects, rarely it will be less than, but for precaution, I will leave that before fill in the text options
            if (gs.optionsMFlagGS.size == 4) {
                // Assign the options to the text options and country flag image options
                gs.button1MFlagGS = gs.optionsMFlagGS.getOrNull(0)?.quiz_country ?: ""
                // Button texts are country names. The answer handlers later compare them with
                // questionTextMFlagGS to judge a tap, so the correct option is recognised by its
                // text alone.
                gs.button2MFlagGS = gs.optionsMFlagGS.getOrNull(1)?.quiz_country ?: ""
                gs.button3MFlagGS = gs.optionsMFlagGS.getOrNull(2)?.quiz_country ?: ""
                gs.button4MFlagGS = gs.optionsMFlagGS.getOrNull(3)?.quiz_country ?: ""
                // Each flag drawable is looked up by its option's quiz_flag name, and a missing
                // name gives resource id 0. If the options list did not hold exactly four entries,
                // none of the button fields change and the previous question's buttons stay in
                // place.
                gs.button1ImageMFlagGS =
                    context.applicationContext.resources.getIdentifier(gs.optionsMFlagGS.getOrNull(0)?.quiz_flag ?: "", "drawable", context.applicationContext.packageName)
                gs.button2ImageMFlagGS =
                    context.applicationContext.resources.getIdentifier(gs.optionsMFlagGS.getOrNull(1)?.quiz_flag ?: "", "drawable", context.applicationContext.packageName)
                gs.button3ImageMFlagGS =
                    context.applicationContext.resources.getIdentifier(gs.optionsMFlagGS.getOrNull(2)?.quiz_flag ?: "", "drawable", context.applicationContext.packageName)
                gs.button4ImageMFlagGS =
                    context.applicationContext.resources.getIdentifier(gs.optionsMFlagGS.getOrNull(3)?.quiz_flag ?: "", "drawable", context.applicationContext.packageName)
            }
        }
    }
    // endregion
}

/**
 * Opens the zoom dialog on the current map: zoomImageName gets the map's drawable name and
 * showZoomDialog is set.
 */
private fun showQuestion(
    zoomImageName: MutableState<String>,
    mapsFlagScreenState: MapFlagScreenState,
    showZoomDialog: MutableState<Boolean>
) {
    // correctMFlagGSText holds the quiz_map name that LoadQuestionMapsFlag stored for the current
    // question.
    zoomImageName.value = mapsFlagScreenState.correctMFlagGSText
    showZoomDialog.value = true
}

/**
 * Judges a tap on button 1. Only the first tap per question counts, because isGameScreenVisible
 * (the screen's showLoadHint) is cleared at the end. Later taps on any button do nothing until
 * onNextRound sets it again. Correctness is plain string equality between the button's country
 * text and questionTextMFlagGS.
 */
private fun onButton1Answer(
    isGameScreenVisible: MutableState<Boolean>,
    userAnswerInHeader: MutableState<String?>,
    mapsFlagScreenState: MapFlagScreenState,
    correctButtonColor: Color,
    mediaPlayer: SoundPool,
    correctSound: Int,
    incorrectButtonColor: Color,
    incorrectSound: Int,
    button1Color: MutableState<Color>,
    userPreferencesState: State<UserPreferences>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    if (isGameScreenVisible.value) {
        // Storing the chosen text makes hasCurrentQuestion true on the next recomposition, which
        // reveals the Next button.
        userAnswerInHeader.value = mapsFlagScreenState.button1MFlagGS
        if (mapsFlagScreenState.button1MFlagGS == mapsFlagScreenState.questionTextMFlagGS) {
            // ✅ Acierto
            setButton1Color(button1Color, correctButtonColor)
            // Only the shared counters change here; the header, the pulse effect and onNextRound
            // all read these same fields.
            mapsFlagScreenState.correctHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                // SoundPool.play with full left and right volume, priority 0, no loop and normal
                // rate. A muted setting skips the call entirely.
                mediaPlayer.play(
                    correctSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        } else {
            // ❌ Fallo
            setButton1Color(button1Color, incorrectButtonColor)
            mapsFlagScreenState.wrongHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    incorrectSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        }

        // Revisar las demás respuestas para pintar la correcta
        when (mapsFlagScreenState.questionTextMFlagGS) {
            // After a wrong tap, this paints whichever other button carries the correct text.
            // After a right tap, none of these branches matches unless another button shows the
            // same text.
            mapsFlagScreenState.button2MFlagGS -> {
                setButton2Color(button2Color, correctButtonColor)
            }

            mapsFlagScreenState.button3MFlagGS -> {
                setButton3Color(button3Color, correctButtonColor)
            }

            mapsFlagScreenState.button4MFlagGS -> {
                setButton4Color(button4Color, correctButtonColor)
            }
        }
        // Clearing the flag locks all four buttons and the save dialog for this question.
        isGameScreenVisible.value = false
    }
}

/**
 * Same flow as onButton1Answer for button 2. Its own colour state comes first, and the others
 * follow in button order.
 */
private fun onButton2Answer(
    isGameScreenVisible: MutableState<Boolean>,
    userAnswerInHeader: MutableState<String?>,
    mapsFlagScreenState: MapFlagScreenState,
    correctButtonColor: Color,
    mediaPlayer: SoundPool,
    correctSound: Int,
    incorrectButtonColor: Color,
    incorrectSound: Int,
    button2Color: MutableState<Color>,
    userPreferencesState: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    if (isGameScreenVisible.value) {
        userAnswerInHeader.value = mapsFlagScreenState.button2MFlagGS
        if (mapsFlagScreenState.button2MFlagGS == mapsFlagScreenState.questionTextMFlagGS) {
            // Respuesta 2 es correcta
            setButton2Color(button2Color, correctButtonColor)
            mapsFlagScreenState.correctHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    correctSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        } else {
            // Respuesta 2 NO es correcta
            setButton2Color(button2Color, incorrectButtonColor)
            mapsFlagScreenState.wrongHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    incorrectSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        }
        // ponemos el color de acierto en la respuesta correcta si no era la 2
        when (mapsFlagScreenState.questionTextMFlagGS) {
            mapsFlagScreenState.button1MFlagGS -> {
                setButton1Color(button1Color, correctButtonColor)
            }

            mapsFlagScreenState.button3MFlagGS -> {
                setButton3Color(button3Color, correctButtonColor)
            }

            mapsFlagScreenState.button4MFlagGS -> {
                setButton4Color(button4Color, correctButtonColor)
            }
        }
        // As with button 1, this lock stays until onNextRound re-enables answering.
        isGameScreenVisible.value = false
    }
}

/**
 * Same flow for button 3. The when below checks buttons 1, 2 and 4 so the correct one is
 * highlighted after a miss.
 */
private fun onButton3Answer(
    isGameScreenVisible: MutableState<Boolean>,
    userAnswerInHeader: MutableState<String?>,
    mapsFlagScreenState: MapFlagScreenState,
    correctButtonColor: Color,
    mediaPlayer: SoundPool,
    correctSound: Int,
    incorrectButtonColor: Color,
    incorrectSound: Int,
    button3Color: MutableState<Color>,
    userPreferencesState: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    if (isGameScreenVisible.value) {
        userAnswerInHeader.value = mapsFlagScreenState.button3MFlagGS
        if (mapsFlagScreenState.button3MFlagGS == mapsFlagScreenState.questionTextMFlagGS) {
            // Respuesta 3 es correcta
            setButton3Color(button3Color, correctButtonColor)
            mapsFlagScreenState.correctHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    correctSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        } else {
            // Respuesta 3 NO es correcta
            setButton3Color(button3Color, incorrectButtonColor)
            mapsFlagScreenState.wrongHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    incorrectSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        }

        // Revisar las demás respuestas para pintar la correcta
        when (mapsFlagScreenState.questionTextMFlagGS) {
            mapsFlagScreenState.button1MFlagGS -> {
                setButton1Color(button1Color, correctButtonColor)
            }

            mapsFlagScreenState.button2MFlagGS -> {
                setButton2Color(button2Color, correctButtonColor)
            }

            mapsFlagScreenState.button4MFlagGS -> {
                setButton4Color(button4Color, correctButtonColor)
            }
        }
        isGameScreenVisible.value = false
    }
}

/**
 * Same flow for button 4. The when below checks buttons 1 to 3.
 */
private fun onButton4Answer(
    isGameScreenVisible: MutableState<Boolean>,
    userAnswerInHeader: MutableState<String?>,
    mapsFlagScreenState: MapFlagScreenState,
    correctButtonColor: Color,
    mediaPlayer: SoundPool,
    correctSound: Int,
    incorrectButtonColor: Color,
    incorrectSound: Int,
    button4Color: MutableState<Color>,
    userPreferencesState: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>
) {
    if (isGameScreenVisible.value) {
        userAnswerInHeader.value = mapsFlagScreenState.button4MFlagGS
        if (mapsFlagScreenState.button4MFlagGS == mapsFlagScreenState.questionTextMFlagGS) {
            // Respuesta 4 es correcta
            setButton4Color(button4Color, correctButtonColor)
            mapsFlagScreenState.correctHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    correctSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        } else {
            // Respuesta 4 NO es correcta
            setButton4Color(button4Color, incorrectButtonColor)
            mapsFlagScreenState.wrongHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    incorrectSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        }

        // Revisar las demás respuestas para pintar la correcta
        when (mapsFlagScreenState.questionTextMFlagGS) {
            mapsFlagScreenState.button1MFlagGS -> {
                setButton1Color(button1Color, correctButtonColor)
            }

            mapsFlagScreenState.button2MFlagGS -> {
                setButton2Color(button2Color, correctButtonColor)
            }

            mapsFlagScreenState.button3MFlagGS -> {
                setButton3Color(button3Color, correctButtonColor)
            }
        }
        // After this, only Next (now visible) can change the round.
        isGameScreenVisible.value = false
    }
}

/**
 * Runs when Next is tapped. Below 197 counted answers, it either refuses because the active list
 * has no next item, or saves progress and arms the next load. At exactly 197 it saves, decides the
 * new-record flag and starts the end sequence. A total above 197 matches neither branch, and only
 * the colour reset runs.
 */
private fun onNextRound(
    mapsFlagScreenState: MapFlagScreenState,
    context: Context,
    noMoreFlagsMessage: String,
    nextRound: MutableState<Boolean>,
    buttonsVisibility: MutableState<Boolean>,
    userAnswerInHeader: MutableState<String?>,
    isBestScoreMaps: MutableState<Boolean>,
    isGameOver: MutableState<Boolean>,
    currentIndexState: MutableIntState,
    randomCountriesState: State<ArrayList<MapsModel>>,
    newCountriesState: State<ArrayList<MapsModel>>,
    savedCountriesState: State<ArrayList<MapsModel>>,
    bestScoreState: MutableIntState,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    when {
        mapsFlagScreenState.correctHitsMFlagGS + mapsFlagScreenState.wrongHitsMFlagGS < 197 -> {
            // Comprobar si podemos avanzar
            val isFirstRandomCondition =
                currentIndexState.intValue + 1 < randomCountriesState.value.size
            val isFirstNewCondition =
                currentIndexState.intValue + 1 < newCountriesState.value.size
            val isFirstSavedCondition =
                currentIndexState.intValue + 1 < savedCountriesState.value.size

            // An order-mode string matching none of the three gives false, so Next then shows only
            // the no-more-questions Toast.
            val canGoToTheNextCard = when (mapsFlagScreenState.isRandomOrNewMFlagGS) {
                mapsFlagScreenState.maps_countries_random_MFlagGS -> isFirstRandomCondition
                mapsFlagScreenState.maps_countries_new_MFlagGS -> isFirstNewCondition
                mapsFlagScreenState.maps_countries_saved_MFlagGS -> isFirstSavedCondition
                else -> false
            }

            if (!canGoToTheNextCard) {
                Toast.makeText(context, noMoreFlagsMessage, Toast.LENGTH_SHORT).show()
                // Returning here also skips the colour reset at the end, so the answered colours
                // stay on the buttons along with the Next button.
                return
            } else {
                // verificar si es modo 'fácil' o 'difícil'
                if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSEasy
                    && mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_random_MFlagGS
                ) {
                    // Guardar datos en modo 'random' y 'fácil'
                    DataSavedMapsFlagGS.baseDeDataMapFlagRandomEasy(
                        context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                    )
                } else if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSHard
                    && mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_random_MFlagGS
                ) {
                    // Guardar datos en modo 'random' y 'difícil'
                    DataSavedMapsFlagGS.baseDeDataMapFlagRandomHard(
                        context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                    )
                }

                // verificar si es modo 'fácil' o 'difícil'
                if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSEasy
                    && (mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_new_MFlagGS || mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_saved_MFlagGS)
                ) {
                    // Guardar datos en modo 'new' y 'fácil'
                    DataSavedMapsFlagGS.baseDeDataMapFlagNewEasy(
                        context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                    )
                } else if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSHard
                    && (mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_new_MFlagGS || mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_saved_MFlagGS)
                ) {
                    // Guardar datos en modo 'new' y 'difícil'
                    DataSavedMapsFlagGS.baseDeDataMapFlagNewHard(
                        context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                    )
                }
                // The saves above run before the index moves, so they store the counts including
                // the question just answered. Saved games use the new-game save functions. Then
                // loading is re-armed, answers are allowed again, Next is hidden, and the index
                // advances; the load block runs on the recomposition this triggers.
                nextRound.value = true
                buttonsVisibility.value = true
                userAnswerInHeader.value = null
                currentIndexState.intValue += 1
            }
        }

        // End of game once hits plus misses reach exactly 197.
        mapsFlagScreenState.correctHitsMFlagGS + mapsFlagScreenState.wrongHitsMFlagGS == 197 -> {
            // A new record needs strictly more hits than the stored best: best 120 and 130 hits
            // give true, while 120 and 120 give false.
            isBestScoreMaps.value =
                mapsFlagScreenState.correctHitsMFlagGS > readBestScore(bestScoreState)

            // verificar si es modo 'fácil' o 'difícil'
            if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSEasy
                && mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_random_MFlagGS
            ) {
                DataSavedMapsFlagGS.baseDeDataMapFlagRandomEasy(
                    context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                )
            } else if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSHard
                && mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_random_MFlagGS
            ) {
                DataSavedMapsFlagGS.baseDeDataMapFlagRandomHard(
                    context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                )
            }

            // verificar si es modo 'fácil' o 'difícil'
            if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSEasy
                && (mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_new_MFlagGS || mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_saved_MFlagGS)
            ) {
                // Guardar datos en modo 'new' y 'fácil'
                DataSavedMapsFlagGS.baseDeDataMapFlagNewEasy(
                    context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                )
            } else if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSHard
                && (mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_new_MFlagGS || mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_saved_MFlagGS)
            ) {
                // Guardar datos en modo 'new' y 'difícil'
                DataSavedMapsFlagGS.baseDeDataMapFlagNewHard(
                    context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                )
            }
            // This state is the screen's confettiLaunched. Setting it starts the confetti effect,
            // which ends with the review request and the results dialog.
            isGameOver.value = true
        }
    }

    // Resetear colores a transparente
    setButton1Color(button1Color, Color.Transparent)
    setButton2Color(button2Color, Color.Transparent)
    setButton3Color(button3Color, Color.Transparent)
    setButton4Color(button4Color, Color.Transparent)
}

/**
 * These setters only write the given colour into the given state. The number in the name does not
 * restrict which state they accept.
 */
private fun setButton1Color(buttonColor: MutableState<Color>, color: Color) { buttonColor.value = color }
private fun setButton2Color(buttonColor: MutableState<Color>, color: Color) { buttonColor.value = color }
private fun setButton3Color(buttonColor: MutableState<Color>, color: Color) { buttonColor.value = color }
private fun setButton4Color(buttonColor: MutableState<Color>, color: Color) { buttonColor.value = color }
/**
 * Both readers return the state's value at call time, so the handlers see the settings and best
 * score current when the tap happens.
 */
private fun userPreferences(userPreferencesState: State<UserPreferences>): UserPreferences = userPreferencesState.value
private fun readBestScore(bestScoreState: MutableIntState): Int = bestScoreState.intValue

/**
 * Horizontal shake offset, replayed each time trigger becomes true. When trigger is false, the
 * effect does nothing and the offset stays where it last ended.
 */
private fun Modifier.shake(trigger: Boolean, amplitude: Dp) = composed {
    val offsetX = remember { Animatable(0f) }
    val density = LocalDensity.current
    LaunchedEffect(trigger) {
        if (trigger) {
            offsetX.animateTo(
                targetValue = 0f,
                animationSpec = keyframes {
                    durationMillis = 300
                    // Six keyframes alternate between +amplitude and -amplitude in pixels at 0,
                    // 50, 100, 150, 200 and 250 ms, then 0 at 270 ms. For amplitude 4.dp, the
                    // content swings right, left, right, left, right, left and settles by 300 ms.
                    for (i in 0..5) {
                        val x = if (i % 2 == 0) amplitude else -amplitude
                        with(density) { Pair(x.toPx(), 45) }.first at i * 50
                    }
                    0f at 270
                }
            )
        }
    }

    // The offset is read in the placement lambda, so the animation moves the content without
    // recomposing. Pixels are truncated to whole numbers by toInt.
    this.offset { IntOffset(offsetX.value.toInt(), 0) }
}


/**
 * Draws an expanding, fading circle over the content, centred at startOffset. The circle's radius
 * grows from 0 to maxRadius while its alpha falls from 1 to 0 over duration ms.
 */
private fun Modifier.ripple(
    startOffset: DpOffset,
    maxRadius: Dp,
    duration: Int = 600,
    color: Color = Color.LightGray.copy(alpha = 0.4f)
): Modifier = composed {
    val progress = remember { Animatable(0f) }
    var clickPos by remember { mutableStateOf(startOffset) }

    val currentCircleColor = color
    val density = LocalDensity.current

    // On its first run, and whenever clickPos changes, the effect syncs clickPos to startOffset,
    // snaps progress to 0 and animates it to 1 with FastOutSlowInEasing.
    LaunchedEffect(clickPos) {
        if (startOffset != clickPos) {
            clickPos = startOffset
        }
        progress.snapTo(0f)
        progress.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = duration, easing = FastOutSlowInEasing)
        )
    }

    this.then(
        Modifier.composed {
            drawWithCache {
                onDrawWithContent {
                    drawContent()
                    // At progress 0.25 with maxRadius 40.dp, the circle has a radius of 10.dp in
                    // pixels and an alpha of 0.75. At progress 1 it has full radius and is
                    // invisible.
                    val alpha = 1f - progress.value
                    val maxRadPx = maxRadius.toPx()
                    val radiusAnimated = maxRadPx * progress.value
                    // The centre is converted from dp with the density captured in composition,
                    // while maxRadius uses the draw scope's own density.
                    val cPos = with(density) {
                        androidx.compose.ui.geometry.Offset(
                            clickPos.x.toPx(),
                            clickPos.y.toPx()
                        )
                    }
                    drawCircle(
                        color = currentCircleColor,
                        radius = radiusAnimated,
                        center = cPos,
                        alpha = alpha
                    )
                }
            }
        }
    )
}

/**
 * Top bar showing the remaining time as MM:SS, the correct and wrong counts, and a back button.
 * All values are read from the State arguments, so the bar updates when they change.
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
            val seconds = timeLeft.value % 60

            // ====== MM:SS con tamaños distintos (más pequeño para :) ======
            Text(
                buildAnnotatedString {
                    // The digits use a larger span style than the colon, so the colon appears
                    // smaller between the two numbers.
                    val timeStyleNumbers = SpanStyle(
                        fontSize = 16.sp, // números grandes: min y seg
                        fontWeight = FontWeight.ExtraBold
                    )
                    val timeStyleColon = SpanStyle(
                        fontSize = 10.sp, // : más pequeños
                        fontWeight = FontWeight.ExtraBold
                    )

                    withStyle(timeStyleNumbers) {
                        // %02d pads single digits with a leading zero: 5 becomes "05".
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
                // Each count is one annotated text: a small localized label followed by a larger
                // bold number, with an icon beside it.
                Text(
                    buildAnnotatedString {
                        val labelStyle = SpanStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium)
                        val valueStyle = SpanStyle(fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, color = Color.Black)
                        withStyle(labelStyle) { append("${stringResource(R.string.answer_correct)} ") }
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
                // Same label-and-number layout for the wrong count, using the incorrect-answer
                // label and the error icon.
                Text(
                    buildAnnotatedString {
                        val labelStyle = SpanStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium)
                        val valueStyle = SpanStyle(fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, color = Color.Black)
                        withStyle(labelStyle) { append("${stringResource(R.string.answer_incorrect)} ") }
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
                // This back button pops the back stack directly, without the review step used by
                // the game screen's exits.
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
 * Informational dialog with no state of its own. Tapping outside it and the "Volver" button both
 * call onDismiss; only the confirm button calls onContinue.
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

                Spacer(modifier = Modifier.height(16.dp))

                // Three identical rows follow, each a flag icon, an 8.dp gap and one line of text.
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

                Spacer(modifier = Modifier.height(16.dp))

                // Closing line in the accent colour and bold, under a 16.dp gap after the rows.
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
                // The confirm button shows a map icon before its text.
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
