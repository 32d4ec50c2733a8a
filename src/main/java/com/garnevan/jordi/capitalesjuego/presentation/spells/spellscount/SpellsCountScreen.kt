package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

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
import com.garnevan.jordi.capitalesjuego.utils.rememberInAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.ZoomableImageDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SpellsCountScreen(
    isSpellsCountEasyOrHard: String,
    randomOrNewSpellsCount: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    spellsCountScreenViewModel: SpellsCountScreenViewModel,
    sCountGS: SpellsCountScreenState,
    viewModel: SettingsViewModel
) {

    val settingsState by viewModel.settingsState.collectAsState() // Observa estado de música y sonido

    val scope = rememberCoroutineScope()
    val allCorrectText = stringResource(R.string.there_are_no_more_questions_available)
    val reviewHelper = rememberInAppReviewHelper()
    val isAnimating = remember { mutableStateOf(false) }
    // The score turns green for the 300 ms color animation while the bounce is active, then fades
    // back when the flag clears.
    val targetColor = if (isAnimating.value) Color(0xFF307933) else MaterialTheme.colorScheme.onSurfaceVariant
    val animatedColor by animateColorAsState(
        targetValue = targetColor,
        animationSpec = tween(durationMillis = 300)
    )
    // Escala visual
    val targetScale = if (isAnimating.value) 2f else 1f
    val scaleAnimation = tween<Float>(durationMillis = 200)

    val animatedScale by animateFloatAsState(
        targetValue = targetScale,
        animationSpec = scaleAnimation,
        finishedListener = {
            // Vuelve a 1x tras bounce
            if (isAnimating.value) {
                // The listener fires at the end of each scale animation. Clearing the flag only
                // when it is set turns the scale target back to 1, so a hit bounces 1x → 2x → 1x
                // in two 200 ms runs. The return to 1x fires the listener again but does nothing,
                // so the bounce never loops.
                CoroutineScope(Dispatchers.Main).launch {
                    isAnimating.value = false
                }
            }
        }
    )

    // Keyed on the hit count, so the bounce runs each time that value changes to something above
    // zero. Zero never animates, and a restored non-zero count from a saved game bounces once too.
    LaunchedEffect(sCountGS.correctHitsSpellCount) {
        if (sCountGS.correctHitsSpellCount > 0) {
            isAnimating.value = true
        }
    }
    val showRandom = remember { mutableStateOf(false) }
    val lastHighScoreSpellCount = remember { mutableIntStateOf(0) }
    val showZoomedImage = remember { mutableStateOf(false) }
    val wrongAnswer = remember { mutableStateOf("") }
    val showGameOverDialog = remember { mutableStateOf(false) }
    val showSaveDialog = remember { mutableStateOf(false) }
    // Restaurar una sola vez los contadores de la partida guardada
    val restoreEasyCounters = remember { mutableStateOf(true) }
    val restoreHardCounters = remember { mutableStateOf(true) }
    val context = LocalContext.current
    val loadQuestion = remember { mutableStateOf(true) }
    val isSaveOption = remember { mutableStateOf(true) }

    val sharedPreferencesEasySpellsCount =
        context.getSharedPreferences(DBFiles.sharedDataSpellCountEasy, Context.MODE_PRIVATE)
    val sharedPrefsHardSpellsCount =
        context.getSharedPreferences(DBFiles.sharedDataSpellCountHard, Context.MODE_PRIVATE)
    val updateQuestion = remember { mutableIntStateOf(0) }

    val spellsCountScreenQuestionsListRandom = spellsCountScreenViewModel.questionListSpellCountScreenRandom.observeAsState(arrayListOf())
    val spellsCountScreenQuestionsListNew = spellsCountScreenViewModel.questionListSpellCountScreenNew.observeAsState(arrayListOf())
    val spellsCountScreenQuestionsListSaved = spellsCountScreenViewModel.questionListSpellCountScreenSaved.observeAsState(arrayListOf())

    // The mode arguments are compared by string equality against these localized resource strings.
    // Callers must pass the same resource text, or no branch below matches.
    sCountGS.isEasyOrHardSpellCount = isSpellsCountEasyOrHard
    sCountGS.isRandomOrNewSpellCount = randomOrNewSpellsCount
    //Obtengo los títulos de la opción Easy o Hard del menú.
    sCountGS.isSpellCountEasy =  stringResource(R.string.level_easy)
    sCountGS.isSpellCountHard =  stringResource(R.string.level_hard)
    //menú
    sCountGS.maps_countries_random_SpellCount = stringResource(R.string.maps_countries_random)
    sCountGS.maps_countries_new_SpellCount = stringResource(R.string.maps_countries_new)
    sCountGS.maps_countries_saved_SpellCount =stringResource(R.string.maps_countries_saved)

    // SoundPool para los efectos de sonido
    val soundPool = remember {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // With one stream, starting a sound while another is playing stops one of them, so the
        // correct, wrong and end-game sounds never overlap.
        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(audioAttributes)
            .build()
    }

    // SoundPool loads asynchronously. A play call made before loading finishes does nothing.
    val soundSpellCountIncorrect = remember { soundPool.load(context, R.raw.incorrecto, 1) }
    val soundSpellCountCorrect = remember { soundPool.load(context, R.raw.acierto, 1) }
    val soundEndGame = remember { soundPool.load(context, R.raw.platillos, 1) }

    val showConfetti = remember { mutableStateOf(false) }
    val hasConfettiLaunched = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        // Only the random option is matched explicitly. A saved game falls into the NEW branches,
        // so it reads and compares against the NEW best score of its level.
        val dbKey = when {
            // RANDOM
            sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountEasy &&
                    sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_random_SpellCount ->
                DBFiles.DB_SPELL_COUNT_RANDOM_EASY

            sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountHard &&
                    sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_random_SpellCount ->
                DBFiles.DB_SPELL_COUNT_RANDOM_HARD

            // NEW
            sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountEasy ->
                DBFiles.DB_SPELL_COUNT_NEW_EASY

            else -> // Hard por exclusión
                DBFiles.DB_SPELL_COUNT_NEW_HARD
        }
        // Runs once on first composition. The best score shown is not refreshed while the screen
        // stays composed.
        lastHighScoreSpellCount.intValue = DatabaseUtil.getBestScore(context, dbKey)
    }

    if(showZoomedImage.value) {
        ZoomableImageDialog(imageResId = wrongAnswer.value, onClose = {showZoomedImage.value = false })
    }

    // The sound flags are one-shot triggers set by the game. They are cleared right after playing
    // so that a later recomposition does not replay the same sound.
    if(settingsState.isSfxEnabledSpell) {
        // Sonido acierto
        if (sCountGS.soundCorrectSpellCount) {
            soundPool.play(soundSpellCountCorrect, 1f, 1f, 0, 0, 1f)
            sCountGS.soundCorrectSpellCount = !sCountGS.soundCorrectSpellCount
        }
        // Sonido error
        if (sCountGS.soundWrongSpellCount) {
            soundPool.play(soundSpellCountIncorrect, 1f, 1f, 0, 0, 1f)
            sCountGS.soundWrongSpellCount = !sCountGS.soundWrongSpellCount
        }
    }

    if (showSaveDialog.value) {
        // Saving is only offered while the letters are clickable. Otherwise a hint is shown and
        // the dialog is closed in the same pass, so it never appears.
        if(!sCountGS.isClickableAllLetters){
            Toast.makeText(context, stringResource(R.string.apretar_boton_flecha_y_guardar), Toast.LENGTH_LONG).show()
            showSaveDialog.value = !showSaveDialog.value
        }
        else{
            CustomSaveExitDialog(
                exitGame = { showSaveDialog.value = !showSaveDialog.value },
                saveAndExitGame = {
                    if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountEasy &&
                        (sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_new_SpellCount ||
                                sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_saved_SpellCount)
                    ) {
                        DataSavedSpellsCountGS.methodSavedSpellCountGSEasy(context, sCountGS.namePlayerSpellCount, sCountGS)
                        DataSavedSpellsCountGS.baseDeDataSavedSpellCountGSEasy(context, sCountGS.namePlayerSpellCount, sCountGS)
                        DataSavedSpellsCountGS.bDSavedMCountGSEasyIsVisible(context, sCountGS.namePlayerSpellCount, sCountGS)
                    } else if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountHard &&
                        (sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_new_SpellCount ||
                                sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_saved_SpellCount)
                    ) {
                        DataSavedSpellsCountGS.methodSavedSpellCountGSHard(context, sCountGS.namePlayerSpellCount, sCountGS)
                        DataSavedSpellsCountGS.baseDeDataSavedSpellCountGSHard(context, sCountGS.namePlayerSpellCount, sCountGS)
                        DataSavedSpellsCountGS.bDSavedSpellCountGSHardIsVisible(context, sCountGS.namePlayerSpellCount, sCountGS)
                    }
                    showSaveDialog.value = !showSaveDialog.value
                    launchReviewAndNavigate(scope, sCountGS, reviewHelper, false) {
                    // popUpTo(0) inclusive clears the whole back stack, so back from Initial
                    // cannot return to the finished game.
                    navController.navigate(Initial) { popUpTo(0) { inclusive = true } }}
                },
                resumeGame = { showSaveDialog.value = !showSaveDialog.value }
            )
        }
    }

    if (hasConfettiLaunched.value) {
        // The end sequence waits 1000 ms, shows confetti with the cymbal sound, waits another 1200
        // ms, then opens the game-over dialog, 2.2 s in total. Resetting the flag removes this
        // effect, so it runs once per trigger.
        LaunchedEffect(hasConfettiLaunched.value) {
            // Paso 1: Mostrar confetti y sonido de fin de juego
            delay(1000)

            showConfetti.value = true
            if (settingsState.isSfxEnabledSpell) {
                soundPool.play(soundEndGame, 1f, 1f, 0, 0, 1f)
            }

            delay(1200) // solo sonido y animación

            // Solicitar reseña y mostrar el diálogo de fin de juego
            launchReviewAndNavigate(scope, sCountGS, reviewHelper, true) {
                showGameOverDialog.value = true
            }

            hasConfettiLaunched.value = false
        }
    }

    if (showGameOverDialog.value) {
        DialogOverWhite(
            sCountGS.correctHitsSpellCount,
            sCountGS.wrongHitsSpellCount,
            showRandom.value
        )
        {
            showGameOverDialog.value = !showGameOverDialog.value
            launchReviewAndNavigate(scope, sCountGS, reviewHelper, false) {
                navController.navigate(Initial) { popUpTo(0) { inclusive = true } }
            }
        }
    }

    // The pool is released when the screen leaves composition. No sound plays after that.
    DisposableEffect(soundPool) {
        onDispose {
            soundPool.release()
        }
    }

    // loadQuestion gates LoadQuestionSpellsCount. It is flipped off right after each load, so
    // recompositions do not reload the question. It must be set true again to load another one.
    if (loadQuestion.value) {

        when (sCountGS.isRandomOrNewSpellCount) {
            // IMAGE AND NAME FROM RANDOM_DATABASE OR NEW_DATABASE
            sCountGS.maps_countries_random_SpellCount -> {
                LoadQuestionSpellsCount(
                    updateQuestion.intValue,
                    context,
                    spellsCountScreenQuestionsListRandom.value,
                    sCountGS)
                loadQuestion.value = !loadQuestion.value
            }
            sCountGS.maps_countries_new_SpellCount -> {
                LoadQuestionSpellsCount(
                    updateQuestion.intValue,
                    context,
                    spellsCountScreenQuestionsListNew.value,
                    sCountGS)
                loadQuestion.value = !loadQuestion.value
            }
            // IMAGE AND NAME FROM SAVED_DATABASE
            sCountGS.maps_countries_saved_SpellCount -> {
                when (sCountGS.isEasyOrHardSpellCount) {
                    sCountGS.isSpellCountEasy -> {
                        val savedQuestion = sharedPreferencesEasySpellsCount.getString(
                            DBFiles.DB_SPELL_COUNT_EASY_QUESTION, "")
                        // A missing stored question becomes an empty string before it reaches the
                        // view model.
                        spellsCountScreenViewModel.setSpellCountScreenCorrectName(savedQuestion ?: "")
                        val savedQuestionsListEasy = spellsCountScreenViewModel.questionListSpellCountScreenSaved.observeAsState(arrayListOf())

                        // Counters are read from preferences only on the first pass. Without this
                        // guard, every load would overwrite in-game hits and mistakes with the
                        // stored values.
                        if (restoreEasyCounters.value) {
                            sCountGS.counterHitsSpellCount = sharedPreferencesEasySpellsCount.getInt(
                                DBFiles.DB_SPELL_COUNT_EASY_HITS,0)
                            sCountGS.correctHitsSpellCount = sCountGS.counterHitsSpellCount
                            sCountGS.counterErrorsSpellCount = sharedPreferencesEasySpellsCount.getInt(
                                DBFiles.DB_SPELL_COUNT_EASY_MISTAKES,0)
                            sCountGS.wrongHitsSpellCount = sCountGS.counterErrorsSpellCount

                            // Ajuste para mostrar la pregunta correcta al reanudar
                            sCountGS.questionHitsSpellCount = sCountGS.correctHitsSpellCount + sCountGS.wrongHitsSpellCount + 1

                            restoreEasyCounters.value = !restoreEasyCounters.value
                        }
                        LoadQuestionSpellsCount(
                            updateQuestion.intValue,
                            context,
                            savedQuestionsListEasy.value,
                            sCountGS)
                        loadQuestion.value = !loadQuestion.value
                    }

                    sCountGS.isSpellCountHard -> {
                        val savedQuestion = sharedPrefsHardSpellsCount.getString(
                            DBFiles.DB_SPELL_COUNT_HARD_QUESTION, "")
                        spellsCountScreenViewModel.setSpellCountScreenCorrectName(savedQuestion ?: "")
                        val savedQuestionsListHard = spellsCountScreenViewModel.questionListSpellCountScreenSaved.observeAsState(arrayListOf())

                        if (restoreHardCounters.value) {
                            // Hard mode keeps its own hit and mistake counters and preference
                            // keys. They are copied into the shared correct/wrong counts that the
                            // screen displays.
                            sCountGS.counterHitsHardSpellCount = sharedPrefsHardSpellsCount.getInt(
                                DBFiles.DB_SPELL_COUNT_HARD_HITS,0)
                            sCountGS.correctHitsSpellCount = sCountGS.counterHitsHardSpellCount
                            sCountGS.counterErrorsHardSpellCount = sharedPrefsHardSpellsCount.getInt(
                                DBFiles.DB_SPELL_COUNT_HARD_MISTAKES,0)
                            sCountGS.wrongHitsSpellCount = sCountGS.counterErrorsHardSpellCount

                            // Ajuste para mostrar la pregunta correcta al reanudar
                            sCountGS.questionHitsSpellCount = sCountGS.correctHitsSpellCount + sCountGS.wrongHitsSpellCount + 1

                            restoreHardCounters.value = !restoreHardCounters.value
                        }

                        LoadQuestionSpellsCount(
                            updateQuestion.intValue,
                            context,
                            savedQuestionsListHard.value,
                            sCountGS)
                        loadQuestion.value = !loadQuestion.value
                    }
                }
            }
        }
    }
    BackHandler(false) {
        launchReviewAndNavigate(scope, sCountGS, reviewHelper, false) {
            navController.navigateUp()
        }
    }
//Línea en la que pinta la app del principio al final
    Scaffold(
        topBar = {
            SpellsCountTopBar(
                sCountGS = sCountGS,
                scoreColor = animatedColor,
                scoreScale = animatedScale,
                onBack = {
                    launchReviewAndNavigate(scope, sCountGS, reviewHelper, false) {
                        navController.navigateUp()
                    }
                },
                onSave = { showSaveDialog.value = true }
            )
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        SpellsCountScreenView(
            modifier,
            sCountGS,
            spellsCountScreenQuestionsListRandom,
            spellsCountScreenQuestionsListNew,
            spellsCountScreenQuestionsListSaved,
            context,
            allCorrectText,
            wrongAnswer,
            showZoomedImage,
            loadQuestion,
            isSaveOption,
            showRandom,
            hasConfettiLaunched,
            updateQuestion,
            lastHighScoreSpellCount,
            showConfetti,
            innerPadding
        )
    }
}
