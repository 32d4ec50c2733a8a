package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SpellsCapScreen(
    isSpellsCapEasyOrHard: String,
    randomOrNewSpellsCap: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    spellsCapScreenViewModel: SpellsCapScreenViewModel,
    sCapGS: SpellsCapScreenState,
    viewModel: SettingsViewModel
) {

    val settings by viewModel.settingsState.collectAsState()

    val scope = rememberCoroutineScope()
    val textNoMoreQuestions = stringResource(id = R.string.there_are_no_more_questions_available)
    // In-App Review setup
    val inAppReviewHelper = rememberInAppReviewHelper()

    var scoreChanged by remember { mutableStateOf(false) }

    // Color Best Score
    val textColor = if (scoreChanged) Color(0xFF307933) else MaterialTheme.colorScheme.onSurfaceVariant
    // Animación suave para el cambio de color
    val animatedColor by animateColorAsState(
        targetValue = textColor, // color  condition
        animationSpec = tween(durationMillis = 300) // duration animation
    )

    // Scale Best Score
    val scale = if (scoreChanged) 2f else 1f
    // When the grow to 2x finishes, the listener clears scoreChanged, which retargets the scale
    // back to 1x. The shrink's own finish then sees false and does nothing, so each hit pulses the
    // score once.
    val scaleScore by animateFloatAsState(
        targetValue = scale,  // scale  condition
        animationSpec = tween(durationMillis = 200),
        finishedListener = { // Escuchar el resultado de la animación
            if (scoreChanged) {
                // Return the best score to its normal size
                CoroutineScope(Dispatchers.Main).launch {
                    // The listener is not a coroutine of this composition, so the reset is posted
                    // to the main thread from a separate scope.
                    scoreChanged = false
                }
            }
        }
    )
    // Update correct hits
    LaunchedEffect(sCapGS.correctHitsSpellCap) {
        // Keyed on the hit count, so the pulse runs only when the count changes to a positive
        // value. A restored saved game with hits above zero also pulses once.
        if (sCapGS.correctHitsSpellCap > 0) scoreChanged = true
    }
    val isGameWon = remember { mutableStateOf(false) }
    var initialBestScore by remember { mutableIntStateOf(0) }

    // Alert Dialog information about game
    val showDialog = remember { mutableStateOf(false) }
    val correctCountryName = remember { mutableStateOf("") }
    val showGameOverDialog = remember { mutableStateOf(false) }
    val showWrongDialog = remember { mutableStateOf(false) }

    val firstLoad = remember { mutableStateOf(true) }
    val firstLoadHard = remember { mutableStateOf(true) }

    // SharedPreferences Data Random Spells Cap
    val context = LocalContext.current

    // Questions indexes
    val showLoadQuestion = remember { mutableStateOf(true) }
    val showLoadInitialQuestionHard = remember { mutableStateOf(true) }

    val sharedDataEasy = context.getSharedPreferences(
        DBFiles.sharedDataSpellCapEasy,
        Context.MODE_PRIVATE
    )
    // Variables Hard
    val sharedDataHard = context.getSharedPreferences(
        DBFiles.sharedDataSpellCapHard,
        Context.MODE_PRIVATE
    )

    var questionIndex by remember { mutableIntStateOf(0) }
    val questionListRandom by spellsCapScreenViewModel.questionListSpellCapScreenRandom.observeAsState(initial = arrayListOf())
    val questionListNew by spellsCapScreenViewModel.questionListSpellCapScreenNew.observeAsState(initial = arrayListOf())
    val questionListSaved by spellsCapScreenViewModel.questionListSpellCapScreenSaved.observeAsState(initial = arrayListOf())

    // These are reassigned on every recomposition. Mode and level are told apart by comparing
    // against localized strings, so the route arguments must carry the same localized text.
    sCapGS.isEasyOrHardSpellCap = isSpellsCapEasyOrHard
    sCapGS.isRandomOrNewSpellCap = randomOrNewSpellsCap
    sCapGS.isSpellCapEasy = stringResource(id = R.string.level_easy)
    sCapGS.isSpellCapHard = stringResource(id = R.string.level_hard)
    sCapGS.maps_countries_random_SpellCap = stringResource(id = R.string.maps_countries_random) // Boton Random
    sCapGS.maps_countries_new_SpellCap = stringResource(id = R.string.maps_countries_new) // Boton New
    sCapGS.maps_countries_saved_SpellCap = stringResource(id = R.string.maps_countries_saved) // Boton Saved
    val soundPool = remember {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // With a single stream, a new sound cuts off one still playing.
        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(audioAttributes)
            .build()
    }
    // Sonidos
    val soundWrong = remember { soundPool.load(context, R.raw.incorrecto, 1) }
    val soundCorrect = remember { soundPool.load(context, R.raw.acierto, 1) }
    val soundSaucers = remember { soundPool.load(context, R.raw.platillos, 1) }

    var isConfetti by remember { mutableStateOf(false) }
    val confettiLaunched = remember { mutableStateOf(false) }

    // Best score of the database for the selected level and mode
    LaunchedEffect(key1 = Unit) {
        // Random mode picks the easy or hard random database. Every other mode, saved included,
        // uses the "new" database, and any level that is not easy falls through to hard.
        val databaseName = if (sCapGS.isEasyOrHardSpellCap == sCapGS.isSpellCapEasy &&
            sCapGS.isRandomOrNewSpellCap == sCapGS.maps_countries_random_SpellCap) {
            DBFiles.DB_SPELL_CAP_RANDOM_EASY
        } else if (sCapGS.isEasyOrHardSpellCap == sCapGS.isSpellCapHard &&
            sCapGS.isRandomOrNewSpellCap == sCapGS.maps_countries_random_SpellCap) {
            DBFiles.DB_SPELL_CAP_RANDOM_HARD
        } else if (sCapGS.isEasyOrHardSpellCap == sCapGS.isSpellCapEasy) {
            DBFiles.DB_SPELL_CAP_NEW_EASY
        } else {
            DBFiles.DB_SPELL_CAP_NEW_HARD
        }
        // Runs once per entry into the screen. The best score shows 0 until this read completes.
        initialBestScore = DatabaseUtil.getBestScore(context, databaseName)
    }

    if (showDialog.value) {
        // Dialogo full screen donde salen los paises
        ZoomableImageDialog(correctCountryName.value, onDismiss = { showDialog.value = false })
    }
    // Correct or Wrong sounds
    if (settings.isSfxEnabledSpell()) {
        // Each flag is cleared right after its sound plays, so one event plays once. While effects
        // are off, the flags are left set.
        if (sCapGS.soundCorrectSpellCap) {
            soundPool.play(soundCorrect, 1f, 1f, 0, 0, 1f)
            sCapGS.soundCorrectSpellCap = false
        }

        if (sCapGS.soundWrongSpellCap) {
            soundPool.play(soundWrong, 1f, 1f, 0, 0, 1f)
            sCapGS.soundWrongSpellCap = false
        }
    }

    // Save or exit alert Dialog
    if (showWrongDialog.value) {
        if (!sCapGS.isClickableAllLettersSpellCap) {
            // The Toast is raised during composition. Clearing the flag at once keeps later
            // recompositions from showing it again.
            Toast.makeText(context, stringResource(id = R.string.apretar_boton_flecha_y_guardar), Toast.LENGTH_LONG).show()
            showWrongDialog.value = false
        } else {
            CustomSaveExitDialog(
                onExitWithoutSave = {
                    showWrongDialog.value = false
                },
                onSaveData = {
                    // Guardar data
                    if (sCapGS.isEasyOrHardSpellCap == sCapGS.isSpellCapEasy &&
                        (sCapGS.isRandomOrNewSpellCap == sCapGS.maps_countries_new_SpellCap ||
                                sCapGS.isRandomOrNewSpellCap == sCapGS.maps_countries_saved_SpellCap)) {
                        DataSavedSpellsCapGS.methodSavedSpellCapGSEasy(context, sCapGS.namePlayerSpellCap, sCapGS)
                        DataSavedSpellsCapGS.baseDeDataSavedSpellCapGSEasy(context, sCapGS.namePlayerSpellCap, sCapGS)
                        DataSavedSpellsCapGS.bDSavedMCapGSEasyIsVisible(context, sCapGS.namePlayerSpellCap, sCapGS)

                    } else if (sCapGS.isEasyOrHardSpellCap == sCapGS.isSpellCapHard &&
                        (sCapGS.isRandomOrNewSpellCap == sCapGS.maps_countries_new_SpellCap ||
                                sCapGS.isRandomOrNewSpellCap == sCapGS.maps_countries_saved_SpellCap)) {
                        DataSavedSpellsCapGS.methodSavedSpellCapGSHard(context, sCapGS.namePlayerSpellCap, sCapGS)
                        DataSavedSpellsCapGS.baseDeDataSavedSpellCapGSHard(context, sCapGS.namePlayerSpellCap, sCapGS)
                        DataSavedSpellsCapGS.bDSavedSpellCapGSHardIsVisible(context, sCapGS.namePlayerSpellCap, sCapGS)
                    }

                    showWrongDialog.value = false
                    launchReviewAndNavigate(scope, sCapGS, inAppReviewHelper, false) {
                        navController.navigate(Initial) {
                            // popUpTo(0) inclusive empties the whole back stack, so Back from
                            // Initial cannot return to a finished game.
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
                onBack = { showWrongDialog.value = false }
            )
        }
    }

    if (confettiLaunched.value) {

        // The sequence is a 1 s pause, confetti and cymbals, then 1.2 s more before the game-over
        // dialog, 2.2 s in all. Resetting the flag afterwards removes this effect from the
        // composition.
        LaunchedEffect(confettiLaunched.value) {
            delay(1000L) // Esperar 1 segundo
            isConfetti = true
            if (settings.isSfxEnabledSpell()) {
                soundPool.play(soundSaucers, 1f, 1f, 0, 0, 1f)
            }

            delay(1200L)

            launchReviewAndNavigate(scope, sCapGS, inAppReviewHelper, true) {
                showGameOverDialog.value = true
            }
            // Reset after the sequence so that setting the flag again starts a new run.
            confettiLaunched.value = false
        }
    }

    if (showGameOverDialog.value) {
        DialogOverWhite(
            sCapGS.correctHitsSpellCap,
            sCapGS.wrongHitsSpellCap,
            isGameWon.value
        ) {
            showGameOverDialog.value = false
            launchReviewAndNavigate(scope, sCapGS, inAppReviewHelper, false) {
                navController.navigate(Initial) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }

    // Release the sounds when the screen leaves the composition
    DisposableEffect(soundPool) {
        onDispose {
            soundPool.release()
        }
    }

    // Cargar pregunta inicial de ambos niveles
    // Load initial question from both levels
    if (showLoadQuestion.value) {
        if (sCapGS.isRandomOrNewSpellCap == sCapGS.maps_countries_random_SpellCap) {
            LoadQuestionSpellsCap(questionIndex, context, questionListRandom, sCapGS)
            showLoadQuestion.value = false
        } else if (sCapGS.isRandomOrNewSpellCap == sCapGS.maps_countries_new_SpellCap) {
            LoadQuestionSpellsCap(questionIndex, context, questionListNew, sCapGS)
            showLoadQuestion.value = false
        } else if (sCapGS.isRandomOrNewSpellCap == sCapGS.maps_countries_saved_SpellCap) {
            // Saved QItem Easy
            if (sCapGS.isEasyOrHardSpellCap == sCapGS.isSpellCapEasy) {

                // A missing stored question gives an empty name.
                val questionName = sharedDataEasy.getString(DBFiles.DB_SPELL_CAP_EASY_QUESTION, "")
                spellsCapScreenViewModel.setSpellCapScreenCorrectName(questionName ?: "")
                // This observes the same LiveData as questionListSaved. It lives inside a branch
                // that runs only while showLoadQuestion is true.
                val questionListSavedEasy by spellsCapScreenViewModel.questionListSpellCapScreenSaved.observeAsState(initial = arrayListOf())
                // The stored counters are copied only on the first pass, so later recompositions
                // do not overwrite hits made in this session.
                if (firstLoad.value) {
                    sCapGS.counterHitsSpellCap =
                        sharedDataEasy.getInt(DBFiles.DB_SPELL_CAP_EASY_HITS, 0)
                    sCapGS.correctHitsSpellCap = sCapGS.counterHitsSpellCap

                    sCapGS.counterErrorsSpellCap =
                        sharedDataEasy.getInt(DBFiles.DB_SPELL_CAP_EASY_MISTAKES, 0)
                    sCapGS.wrongHitsSpellCap = sCapGS.counterErrorsSpellCap
                    // The question number follows the answered ones. For example, 4 hits and 2
                    // mistakes make this question 7.
                    sCapGS.questionHitsSpellCap =
                        (sCapGS.correctHitsSpellCap + sCapGS.wrongHitsSpellCap) + 1
                    firstLoad.value = false
                }
                LoadQuestionSpellsCap(questionIndex, context, questionListSavedEasy, sCapGS)
                showLoadQuestion.value = false
            } else
                // Saved Hard Question
                if (sCapGS.isEasyOrHardSpellCap == sCapGS.isSpellCapHard) {

                    val questionHardName =
                        sharedDataHard.getString(DBFiles.DB_SPELL_CAP_HARD_QUESTION, "")
                    spellsCapScreenViewModel.setSpellCapScreenCorrectName(questionHardName ?: "")
                    val questionListSavedHard by spellsCapScreenViewModel.questionListSpellCapScreenSaved.observeAsState(initial = arrayListOf())

                    // This guard is separate from the easy one, so each level restores its
                    // counters once.
                    if (firstLoadHard.value) {
                        sCapGS.counterHitsHardSpellCap =
                            sharedDataHard.getInt(DBFiles.DB_SPELL_CAP_HARD_HITS, 0)
                        sCapGS.correctHitsSpellCap = sCapGS.counterHitsHardSpellCap

                        sCapGS.counterErrorsHardSpellCap =
                            sharedDataHard.getInt(DBFiles.DB_SPELL_CAP_HARD_MISTAKES, 0)
                        sCapGS.wrongHitsSpellCap = sCapGS.counterErrorsHardSpellCap
                        sCapGS.questionHitsSpellCap =
                            (sCapGS.correctHitsSpellCap + sCapGS.wrongHitsSpellCap) + 1
                        firstLoadHard.value = false
                    }
                    LoadQuestionSpellsCap(questionIndex, context, questionListSavedHard, sCapGS)
                    showLoadQuestion.value = false
                }
        }
    }

    // BackHandler
    BackHandler {
        // System Back takes the same review-then-leave path as the top-bar arrow.
        launchReviewAndNavigate(scope, sCapGS, inAppReviewHelper, false) {
            navController.navigateUp()
        }
    }

    // *************************** MAIN CONTENT ********************** //
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back button
                IconButton(onClick = {
                    launchReviewAndNavigate(scope, sCapGS, inAppReviewHelper, false) {
                        navController.navigateUp()
                    }
                }) {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                }
                // Current score
                Text(
                    text = sCapGS.correctHitsSpellCap.toString(),
                    color = animatedColor,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.scale(scaleScore)
                )
                // Save or exit
                IconButton(onClick = { showWrongDialog.value = true }) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            }
        },
        bottomBar = {
            Spacer(modifier = Modifier.navigationBarsPadding())
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->

        Column(
            modifier = modifier
                .padding(padding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Questions
            Text(
                text = "${sCapGS.correctHitsSpellCap}/${sCapGS.questionHitsSpellCap}",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
                fontSize = 14.sp
            )

            // Best Score
            Text(
                text = initialBestScore.toString(),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
                fontSize = 14.sp
            )

            // Questions of the selected mode
            val currentQuestions = when (sCapGS.isRandomOrNewSpellCap) {
                sCapGS.maps_countries_random_SpellCap -> questionListRandom
                sCapGS.maps_countries_new_SpellCap -> questionListNew
                else -> questionListSaved
            }
            // The observed lists start as empty until their first emission, so this message can
            // appear briefly before the questions arrive.
            if (currentQuestions.isEmpty()) {
                Text(
                    text = textNoMoreQuestions,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                    fontSize = 14.sp
                )
            }
        }
    }
}
