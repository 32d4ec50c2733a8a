/*
 * Runs one game mode in which the player rebuilds a displayed word by tapping letter tiles, while
 * the screen counts solved and failed words and offers to save a game in progress.
 * SpellsCountScreen reads the mode strings, restores saved counters, loads the current question
 * into the shared SpellsCountScreenState, and wires up the sound, confetti, save and end-of-game
 * dialogs. The header shows progress and score, and SpellsCountScreenView hosts the word game and
 * the Next button that calls handleSpellCountAnswer. That handler stores progress, advances the
 * updateQuestion index and raises loadQuestion, so the next composition calls
 * LoadQuestionSpellsCount. When correct plus wrong answers reach 197, it raises
 * hasConfettiLaunched instead, which starts the confetti, review and final dialog sequence. Most
 * coordination runs through flags on the state object and through MutableState holders that one
 * function sets and a later composition consumes.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.toMutableStateList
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.MapsModel
import com.garnevan.jordi.capitalesjuego.presentation.navigations.Initial
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsViewModel
import com.garnevan.jordi.capitalesjuego.presentation.settings.UserPreferences
import com.garnevan.jordi.capitalesjuego.utils.Confetti
import com.garnevan.jordi.capitalesjuego.utils.CustomSaveExitDialog
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import com.garnevan.jordi.capitalesjuego.utils.DatabaseUtil
import com.garnevan.jordi.capitalesjuego.utils.DialogOverWhite
import com.garnevan.jordi.capitalesjuego.utils.InAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.PremiumProgressIndicator
import com.garnevan.jordi.capitalesjuego.utils.ZoomableImageDialog
import com.garnevan.jordi.capitalesjuego.utils.rememberInAppReviewHelper
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.dionsegijn.konfetti.compose.KonfettiView

/**
 * Entry composable of the mode. The two String arguments are compared with localized menu titles
 * read from string resources, so a caller must pass exactly those titles. An easy/hard value that
 * equals neither level title, or a source value that equals none of the random, new or saved
 * titles, leaves most branches below unmatched. All screen state lives in the passed
 * SpellsCountScreenState and in the remembered holders created here, which are handed down to the
 * child composables.
 */
@Composable
fun SpellsCountScreen(
    isSpellsCountEasyOrHard: String,
    randomOrNewSpellsCount: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    spellsCountScreenViewModel: SpellsCountScreenViewModel,
    spellsCountScreenState: SpellsCountScreenState,
    settingsViewModel: SettingsViewModel
) {
    // Short alias: every later read and write goes through this same object, which is shared with
    // the child composables.
    val sCountGS = spellsCountScreenState
    // isSfxEnabledSpell from this flow gates every sound played further down, including the
    // end-of-game clip.
    val settingsState by settingsViewModel.settingsState.collectAsState() // Observa estado de música y sonido

    // Scope tied to this composition. Review requests and the navigation that follows them run in
    // it, so they are cancelled if the screen leaves composition before they finish.
    val scope = rememberCoroutineScope()
    // Resolved here because stringResource needs composition. handleSpellCountAnswer is a plain
    // function and receives the text ready-made.
    val allCorrectText = stringResource(R.string.there_are_no_more_questions_available)
    val reviewHelper = rememberInAppReviewHelper()
    // Drives the score bounce. Setting it true moves the colour to the highlight and the scale to
    // 2x; the scale animation's finish listener sets it back to false, which animates both back to
    // normal.
    val isAnimating = remember { mutableStateOf(false) }
    val targetColor = if (isAnimating.value) Color(0xFF307933) else MaterialTheme.colorScheme.onSurfaceVariant
    val animatedColor = animateColorAsState(
        targetValue = targetColor,
        animationSpec = tween(durationMillis = 300)
    )
    // Escala visual
    val targetScale = if (isAnimating.value) 2f else 1f
    val scaleAnimation = tween<Float>(durationMillis = 200)

    val animatedScale = animateFloatAsState(
        targetValue = targetScale,
        animationSpec = scaleAnimation,
        finishedListener = {
            // Vuelve a 1x tras bounce
            if (isAnimating.value) {
                // The listener also fires when the scale returns to 1x, but isAnimating is false
                // by then, so the bounce runs once per rise of the score. The reset is posted to
                // the main dispatcher.
                CoroutineScope(Dispatchers.Main).launch {
                    isAnimating.value = false
                }
            }
        }
    )

    // Keyed on the correct-answer count, so the bounce starts each time the count changes to a
    // value above zero. This includes a saved game restoring a nonzero count; a count of 0 does
    // not animate.
    LaunchedEffect(sCountGS.correctHitsSpellCount) {
        if (sCountGS.correctHitsSpellCount > 0) {
            isAnimating.value = true
        }
    }
    // Carries the new-record result. handleSpellCountAnswer writes it through its isNewRecord
    // parameter, and DialogOverWhite receives it as its third argument.
    val showRandom = remember { mutableStateOf(false) }
    // Best stored score for the current mode. The LaunchedEffect below loads it, and
    // handleSpellCountAnswer compares the final correct count with it at the end of the game.
    val lastHighScoreSpellCount = remember { mutableIntStateOf(0) }
    val showZoomedImage = remember { mutableStateOf(false) }
    // Holds the value shown by the zoom dialog. showCorrectAnswer fills it with
    // correctSpellCountText when the picture card is tapped.
    val wrongAnswer = remember { mutableStateOf("") }
    val showGameOverDialog = remember { mutableStateOf(false) }
    val showSaveDialog = remember { mutableStateOf(false) }
    // Restaurar una sola vez los contadores de la partida guardada
    val restoreEasyCounters = remember { mutableStateOf(true) }
    val restoreHardCounters = remember { mutableStateOf(true) }
    val context = LocalContext.current
    // Starts true so the first composition loads a question. Each load branch below sets it back
    // to false, and handleSpellCountAnswer sets it true again, through its showSpellName
    // parameter, after advancing updateQuestion.
    val loadQuestion = remember { mutableStateOf(true) }
    // Passed to handleSpellCountAnswer, which receives it as showFinishDialog and sets it true on
    // each advance.
    val isSaveOption = remember { mutableStateOf(true) }

    // Both preference files are opened on every composition but are only read in the saved-game
    // branch below, for the stored question name and the hit and mistake counters.
    val sharedPreferencesEasySpellsCount =
        context.getSharedPreferences(DBFiles.sharedDataSpellCountEasy, Context.MODE_PRIVATE)
    val sharedPrefsHardSpellsCount =
        context.getSharedPreferences(DBFiles.sharedDataSpellCountHard, Context.MODE_PRIVATE)
    // Index into the active question list. LoadQuestionSpellsCount reads it, and
    // handleSpellCountAnswer adds one before raising loadQuestion, so the next load picks the
    // following entry.
    val updateQuestion = remember { mutableIntStateOf(0) }

    // The three lists start as empty ArrayLists until the view model's LiveData emits. A load
    // attempted before that finds an empty list, and LoadQuestionSpellsCount returns without
    // changing the state.
    val spellsCountScreenQuestionsListRandom = spellsCountScreenViewModel.questionListSpellCountScreenRandom.observeAsState(arrayListOf())
    val spellsCountScreenQuestionsListNew = spellsCountScreenViewModel.questionListSpellCountScreenNew.observeAsState(arrayListOf())
    val spellsCountScreenQuestionsListSaved = spellsCountScreenViewModel.questionListSpellCountScreenSaved.observeAsState(arrayListOf())

    // These assignments run on every composition, so the state always holds the navigation
    // arguments and the localized titles that every mode comparison in this file relies on.
    // Example: a source argument equal to the maps_countries_saved title selects the saved
    // branches everywhere below.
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

        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(audioAttributes)
            .build()
    }

    // load returns an id for each clip. The ids are remembered so each clip is loaded once per
    // screen, and the play calls below use them.
    val soundSpellCountIncorrect = remember { soundPool.load(context, R.raw.incorrecto, 1) }
    val soundSpellCountCorrect = remember { soundPool.load(context, R.raw.acierto, 1) }
    val soundEndGame = remember { soundPool.load(context, R.raw.platillos, 1) }

    // hasConfettiLaunched is the end-of-game trigger raised by handleSpellCountAnswer.
    // showConfetti is what actually draws KonfettiView, and the sequence below sets it one second
    // later.
    val showConfetti = remember { mutableStateOf(false) }
    val hasConfettiLaunched = remember { mutableStateOf(false) }

    // Runs once per entry into the screen. The branches are checked in order, so any source that
    // is not random falls to a "new" key, and a saved game shares the best score of the new list.
    // Example: hard plus saved skips both random cases and the easy case and gets
    // DB_SPELL_COUNT_NEW_HARD.
    LaunchedEffect(Unit) {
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
        lastHighScoreSpellCount.intValue = DatabaseUtil.getBestScore(context, dbKey)
    }

    // Opened by tapping the picture card; the dialog's dismiss callback clears the flag.
    if(showZoomedImage.value) {
        ZoomableImageDialog(imageUrl = wrongAnswer.value, onDismiss = {showZoomedImage.value = false })
    }

    // Sound flags are consumed during composition. Each set flag plays once and is flipped back to
    // false so the next recomposition does not replay it. With effects off the flags stay set, and
    // handleSpellCountAnswer clears both when Next is pressed.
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

    // Raised by the save icon in the header. If the word is finished (letters locked, Next
    // visible), saving is refused with a toast and the flag is cleared at once. The dialog is
    // offered only while the word is still being played.
    if (showSaveDialog.value) {
        if(!sCountGS.isClickableAllLetters){
            Toast.makeText(context, stringResource(R.string.apretar_boton_flecha_y_guardar), Toast.LENGTH_LONG).show()
            showSaveDialog.value = !showSaveDialog.value
        }
        else{
            CustomSaveExitDialog(
                onDismiss = { showSaveDialog.value = !showSaveDialog.value },
                onConfirm = {
                    if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountEasy &&
                        (sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_new_SpellCount ||
                                sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_saved_SpellCount)
                    ) {
                        // Three writes for the easy difficulty, each taking the player name and
                        // the current state. The dialog is only reachable from the new or saved
                        // sources, because the save icon is disabled in random mode.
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
                    // Navigating to Initial with popUpTo(0) inclusive clears the whole back stack,
                    // so going back from the start screen does not return to this game. It runs
                    // only after launchReviewAndNavigate has finished, which first requests a
                    // review if at least 5 answers were given.
                    navController.navigate(Initial) { popUpTo(0) { inclusive = true } }}
                },
                onCancel = { showSaveDialog.value = !showSaveDialog.value }
            )
        }
    }

    // Entered when handleSpellCountAnswer reports the last answer. Sequence: a one-second pause,
    // then confetti and the end sound, 1.2 s more, then the review request followed by the
    // game-over dialog.
    if (hasConfettiLaunched.value) {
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

            // Clearing the flag removes this block and cancels the effect, which has nothing left
            // to do. The review and dialog work was launched in the screen's scope, so it keeps
            // running.
            hasConfettiLaunched.value = false
        }
    }

    // The dialog's callback closes it and returns to the start screen, using the same review rule
    // and back-stack clearing as the save dialog.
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

    // Releases the pool when the screen leaves composition; the loaded sound ids cannot be played
    // after that.
    DisposableEffect(soundPool) {
        onDispose {
            soundPool.release()
        }
    }

    // Reads the question at updateQuestion's index from the list that matches the source title,
    // then clears the flag, so one load happens per raise of loadQuestion.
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
                        // The name of the question the player was on is read from the easy file
                        // and passed to setSpellCountScreenCorrectName before the saved list is
                        // observed.
                        val savedQuestion = sharedPreferencesEasySpellsCount.getString(
                            DBFiles.DB_SPELL_COUNT_EASY_QUESTION, "")
                        spellsCountScreenViewModel.setSpellCountScreenCorrectName(savedQuestion ?: "")
                        val savedQuestionsListEasy = spellsCountScreenViewModel.questionListSpellCountScreenSaved.observeAsState(arrayListOf())

                        if (restoreEasyCounters.value) {
                            sCountGS.counterHitsSpellCount = sharedPreferencesEasySpellsCount.getInt(
                                DBFiles.DB_SPELL_COUNT_EASY_HITS,0)
                            // Example: 10 stored hits and 3 mistakes give correct 10, wrong 3 and
                            // question number 10 + 3 + 1 = 14. LoadQuestionSpellsCount keeps that
                            // number on the first saved load.
                            sCountGS.correctHitsSpellCount = sCountGS.counterHitsSpellCount
                            sCountGS.counterErrorsSpellCount = sharedPreferencesEasySpellsCount.getInt(
                                DBFiles.DB_SPELL_COUNT_EASY_MISTAKES,0)
                            sCountGS.wrongHitsSpellCount = sCountGS.counterErrorsSpellCount

                            // Ajuste para mostrar la pregunta correcta al reanudar
                            sCountGS.questionHitsSpellCount = sCountGS.correctHitsSpellCount + sCountGS.wrongHitsSpellCount + 1

                            // Cleared so later recompositions of this branch do not overwrite
                            // counters that have changed since the restore.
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

                        // Same restore as the easy branch, read from the hard file into the hard
                        // counter fields. The shared correct and wrong fields shown on screen
                        // receive the same values.
                        if (restoreHardCounters.value) {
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
    // The handler is registered with enabled set to false, so it does not take the system back
    // event while that stays false. The header arrow runs the same review-then-navigateUp
    // sequence.
    BackHandler(false) {
        launchReviewAndNavigate(scope, sCountGS, reviewHelper, false) {
            navController.navigateUp()
        }
    }
//Línea en la que pinta la app del principio al final
    Scaffold(
        topBar = {
            SpellsCountTopBar(
                sCountGS,
                scope,
                reviewHelper,
                navController,
                showSaveDialog,
                animatedColor,
                animatedScale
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

// Asks for an in-app review at the end of the game or once at least 5 answers were given,
// then runs the action.
private fun launchReviewAndNavigate(
    scope: CoroutineScope,
    state: SpellsCountScreenState,
    helper: InAppReviewHelper,
    isEndOfGame: Boolean,
    onAction: () -> Unit
) {
    // The coroutine lets requestReviewAndWait suspend until the review request finishes, and only
    // then does onAction run. Example: 3 correct and 2 wrong give a total of 5, so a review is
    // requested even mid-game; with 2 and 2 the action runs at once.
    scope.launch {
        val total = state.correctHitsSpellCount + state.wrongHitsSpellCount
        if (isEndOfGame || total >= 5) {
            helper.requestReviewAndWait()
        }
        onAction()
    }
}

/**
 * Small accessors that handleSpellCountAnswer uses to read and write the index holder and to read
 * the observed lists and the best score.
 */
private fun questionIndex(questionIndexState: MutableIntState) = questionIndexState.intValue

private fun setQuestionIndex(questionIndexState: MutableIntState, value: Int) {
    questionIndexState.intValue = value
}

private fun randomQuestions(randomQuestionsState: State<ArrayList<MapsModel>>) = randomQuestionsState.value

private fun newQuestions(newQuestionsState: State<ArrayList<MapsModel>>) = newQuestionsState.value

private fun savedQuestions(savedQuestionsState: State<ArrayList<MapsModel>>) = savedQuestionsState.value

private fun recordedHits(recordHitsState: MutableIntState) = recordHitsState.intValue

/**
 * Header slot of the Scaffold: a full-width surface around the header body. showSaveDialog is
 * passed down and received there as isSortMenuOpen.
 */
@Composable
private fun SpellsCountTopBar(
    state: SpellsCountScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    nav: NavController,
    showSaveDialog: MutableState<Boolean>,
    scoreColor: State<Color>,
    scoreScale: State<Float>
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface
    ) {
        SpellsCountScreenBody(
            state,
            scope,
            helper,
            nav,
            showSaveDialog,
            scoreColor,
            scoreScale
        )
    }
}

/**
 * Header body. The first row holds the back arrow, the title and the save icon, followed by a
 * progress bar and a row with the question number, the mode badge and the animated score. The save
 * icon is only enabled outside random mode and is fully transparent in random mode.
 */
@Composable
private fun SpellsCountScreenBody(
    state: SpellsCountScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    navController: NavController,
    isSortMenuOpen: MutableState<Boolean>,
    animatedHitsColor: State<Color>,
    animatedHitsScale: State<Float>,
) {
    Column(
        modifier = Modifier
            .statusBarsPadding()
            .padding(8.sdp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 8.sdp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Keyed on every captured value so the lambda is rebuilt only when one of them
            // changes. isEndOfGame = false asks for a review only after 5 answers, and navigateUp
            // runs only through onAction, after launchReviewAndNavigate has finished.
            val onBackClick =
                remember(scope, state, helper, navController) {
                    {
                        launchReviewAndNavigate(
                            scope = scope,
                            state = state,
                            helper = helper,
                            isEndOfGame = false,
                            onAction = { navController.navigateUp() }
                        )
                    }
                }

            IconButton(onClick = onBackClick) {
                SpellsCountBackIcon()
            }

            // Titul Pantalla
            Text(
                modifier = Modifier.padding(start = 8.sdp),
                text = stringResource(R.string.spell_country).uppercase(),
                color = MaterialTheme.colorScheme.onSurface,
                fontFamily = FontFamily(Font(R.font.poppins_semibold, weight = FontWeight.SemiBold)),
                fontSize = 16.ssp
            )

            // Boto guardar
            Image(
                painter = painterResource(id = R.drawable.savedb),
                contentDescription = stringResource(id = R.string.image_save),
                modifier = Modifier
                    .size(18.sdp)
                    .clickable(
                        enabled = state.isRandomOrNewSpellCount != state.maps_countries_random_SpellCount,
                        onClick = remember { { isSortMenuOpen.value = true } }
                    ),
                contentScale = ContentScale.FillBounds,
                alpha = if (state.isRandomOrNewSpellCount == state.maps_countries_random_SpellCount)
                    0f else 1f,
            )
        }

        // The bar fraction is questionHitsSpellCount divided by 197. Example: question 50 gives 50
        // / 197 ≈ 0.25, and the label in the row below shows the same value as 50/197.
        Spacer(modifier = Modifier.height(8.sdp))

        // Premium progress bar animada
        PremiumProgressIndicator(
            progress = (state.questionHitsSpellCount / 197f),  // Normalitzado a 1
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.sdp),
            progressColor = MaterialTheme.colorScheme.onSurface,
            backgroundColor = MaterialTheme.colorScheme.outlineVariant,
            height = 4.sdp,
            animated = true
        )

        Spacer(modifier = Modifier.height(8.sdp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Número de hits sobre el total
            Text(
                text = "${state.questionHitsSpellCount}/197",
                modifier = Modifier.padding(horizontal = 16.sdp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.ssp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodySmall
            )

            // Fila amb la icona de dificultat
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Easy gets its own colour, and any other difficulty value falls to the hard
                // colour. A faint 10% alpha copy fills the badge, and the full colour tints the
                // icon.
                val backgroundColorIcon = if (state.isEasyOrHardSpellCount == state.isSpellCountEasy) {
                    colorResource(R.color.colorIconEasy).copy(alpha = 0.1f)
                } else {
                    colorResource(R.color.colorIconHard).copy(alpha = 0.1f)
                }

                val tintColor = if (state.isEasyOrHardSpellCount == state.isSpellCountEasy) {
                    colorResource(R.color.colorIconEasy)
                } else {
                    colorResource(R.color.colorIconHard)
                }

                Box(
                    modifier = Modifier
                        .width(40.sdp)
                        .height(20.sdp)
                        .background(
                            color = backgroundColorIcon,
                            shape = RoundedCornerShape(4.sdp)
                        ),
                    contentAlignment = Alignment.Center
                ) {

                    // Shuffle icon for the random source, alphabetical icon for new and saved.
                    Icon(
                        painter = if (state.isRandomOrNewSpellCount == state.maps_countries_random_SpellCount)
                            painterResource(R.drawable.ic_shuffle)
                        else painterResource(R.drawable.ic_sort_by_alpha),
                        contentDescription = stringResource(R.string.icon_difficulty),
                        modifier = Modifier
                            .width(20.sdp)
                            .height(18.sdp),
                        tint = tintColor
                    )

                }
            }

            // Fila amb el trofeu i la puntuacio
            Row(
                modifier = Modifier.padding(start = 8.sdp, end = 16.sdp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icona Trophy
                Image(
                    painter = painterResource(id = R.drawable.trophy),
                    contentDescription = stringResource(id = R.string.icon_trophy),
                    modifier = Modifier
                        .width(20.sdp)
                        .height(18.sdp),
                    contentScale = ContentScale.FillBounds,
                )

                // Puntuacio total
                Text(
                    text = state.correctHitsSpellCount.toString(),
                    modifier = Modifier
                        .padding(start = 4.sdp)
                        .scale(animatedHitsScale.value), // Animació de zoom
                    color = animatedHitsColor.value, // Color animat
                    fontSize = 12.ssp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Body of the screen: a single LazyColumn item with the picture card, the word game and the Next
 * button, plus a confetti layer on top when showConfetti is set. It receives the holders created
 * in SpellsCountScreen and passes them on unchanged.
 */
@Composable
private fun SpellsCountScreenView(
    modifier: Modifier,
    state: SpellsCountScreenState,
    listRandom: State<ArrayList<MapsModel>>,
    listNew: State<ArrayList<MapsModel>>,
    listSaved: State<ArrayList<MapsModel>>,
    context: Context,
    allCorrectText: String,
    wrongAnswer: MutableState<String>,
    showZoomedImage: MutableState<Boolean>,
    loadQuestion: MutableState<Boolean>,
    isSaveOption: MutableState<Boolean>,
    showRandom: MutableState<Boolean>,
    hasConfettiLaunched: MutableState<Boolean>,
    updateQuestion: MutableIntState,
    lastHighScoreSpellCount: MutableIntState,
    showConfetti: MutableState<Boolean>,
    innerPadding: PaddingValues
) {
    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(paddingValues = innerPadding)
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {

                Spacer(modifier = Modifier.height(6.sdp))

                // Spells Count Image (more horizontal, like a common flag)
                Card(
                    modifier = Modifier
                        .fillMaxWidth(0.6f)
                        .aspectRatio(1.8f) // More horizontal aspect ratio
                        .clickable {
                            // The helper takes the MutableState holders instead of their values,
                            // so it can set the zoomed picture and open the zoom dialog directly.
                            showCorrectAnswer(
                                wrongAnswer,
                                state,
                                showZoomedImage
                            )
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.sdp)
                ) {
                    // questionImageSpellCount is the drawable id found by LoadQuestionSpellsCount.
                    // The description uses correctSpellCountFlag, which that function fills from
                    // quiz_capital.
                    Image(
                        painter = painterResource(id = state.questionImageSpellCount),
                        contentDescription = stringResource(
                            id = R.string.flags_of,
                            state.correctSpellCountFlag
                        ),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }

                Spacer(modifier = Modifier.height(12.sdp))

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
                        // The game's state is keyed on the question text, so a new word recreates
                        // the answer slots and letter tiles inside this composable.
                        WordGameScreenSpellsCount(
                            state.questionTextSpellCount,
                            state
                        )
                    }
                }

                // Show the answer button once the letters are no longer clickable
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(3.sdp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Visible only after the letters lock, which happens when the word is solved
                    // or the miss limit is reached. Pressing Next unlocks them again, which hides
                    // the button.
                    AnimatedVisibility(
                        visible = !state.isClickableAllLetters,
                        // Slides in from and out to its full height below
                        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    horizontal = 0.dp,
                                    vertical = 12.sdp
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The argument order maps loadQuestion to showSpellName, isSaveOption
                            // to showFinishDialog, showRandom to isNewRecord, hasConfettiLaunched
                            // to showEndGameDialog, updateQuestion to questionIndexState and
                            // lastHighScoreSpellCount to recordHitsState.
                            Button(
                                onClick = {
                                    handleSpellCountAnswer(
                                        state,
                                        context,
                                        allCorrectText,
                                        loadQuestion,
                                        isSaveOption,
                                        showRandom,
                                        hasConfettiLaunched,
                                        updateQuestion,
                                        listRandom,
                                        listNew,
                                        listSaved,
                                        lastHighScoreSpellCount
                                    )
                                },
                                modifier = Modifier.height(35.sdp),
                                shape = RoundedCornerShape(12.sdp),
                                colors = ButtonDefaults.buttonColors(
                                    MaterialTheme.colorScheme.surface,
                                    MaterialTheme.colorScheme.surface,
                                    MaterialTheme.colorScheme.surface,
                                    MaterialTheme.colorScheme.surface
                                ),
                                border = BorderStroke(
                                    width = 1.sdp,
                                    color = MaterialTheme.colorScheme.outline
                                )
                            ) {
                                SpellsCountNextButtonContent()
                            }
                        }
                    }
                }
            }
        }

        // Drawn after the list with zIndex 1, so the confetti covers the whole box above the game
        // content.
        if (showConfetti.value) {
            KonfettiView(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(1f),
                parties = Confetti.confettiStart()
            )
        }
    }
}

/**
 * The caller passes wrongAnswer and showZoomedImage. The function copies correctSpellCountText
 * (the quiz_flag of the current question) into the zoom dialog's image value and then opens that
 * dialog.
 */
private fun showCorrectAnswer(
    correctAnswer: MutableState<String>,
    screenState: SpellsCountScreenState,
    showSpellName: MutableState<Boolean>,
) {
    correctAnswer.value = screenState.correctSpellCountText
    showSpellName.value = true
}

/**
 * Runs on Next. It first clears the per-word flags. It then either advances to the next question,
 * stops with a toast when the list is exhausted, or, when correct plus wrong answers equal exactly
 * 197, stores the result and starts the end-of-game sequence. A total above 197 does nothing
 * beyond the flag reset.
 */
private fun handleSpellCountAnswer(
    screenState: SpellsCountScreenState,
    context: Context,
    maxReached: String,
    showSpellName: MutableState<Boolean>,
    showFinishDialog: MutableState<Boolean>,
    isNewRecord: MutableState<Boolean>,
    showEndGameDialog: MutableState<Boolean>,
    questionIndexState: MutableIntState,
    randomQuestionsState: State<ArrayList<MapsModel>>,
    newQuestionsState: State<ArrayList<MapsModel>>,
    savedQuestionsState: State<ArrayList<MapsModel>>,
    recordHitsState: MutableIntState,
) {
    // Cleared so an unplayed sound from the finished word is not played later, and so the miss
    // counter and the reveal flag start fresh for the next word.
    screenState.soundCorrectSpellCount = false
    screenState.soundWrongSpellCount = false
    screenState.counterRedsSpellCount = 0
    screenState.seeAllLettersWhite = false

    // Example: 120 correct and 40 wrong give 160, so the game continues; 150 and 47 give 197 and
    // take the final branch.
    val totalHits = screenState.correctHitsSpellCount + screenState.wrongHitsSpellCount

    if (totalHits < 197) {
        // Example: current index 196 with a 197-entry list gives 197, which is not a valid index,
        // so reachedEnd is true.
        val nextIndex = questionIndex(questionIndexState) + 1
        // An unknown question source is treated as having no further questions
        val reachedEnd = when (screenState.isRandomOrNewSpellCount) {
            screenState.maps_countries_random_SpellCount -> {
                nextIndex >= randomQuestions(randomQuestionsState).size
            }

            screenState.maps_countries_new_SpellCount -> {
                nextIndex >= newQuestions(newQuestionsState).size
            }

            screenState.maps_countries_saved_SpellCount -> {
                nextIndex >= savedQuestions(savedQuestionsState).size
            }

            else -> true
        }

        // The toast shows the caller's no-more-questions text. Returning here leaves the index,
        // loadQuestion and the locked letters unchanged, so the Next button stays visible.
        if (reachedEnd) {
            Toast.makeText(context, maxReached, Toast.LENGTH_SHORT).show()
            return
        }

        when {
            // Random sources save through their own writers. The two when blocks cover disjoint
            // source values, so at most one write happens per press.
            screenState.isEasyOrHardSpellCount == screenState.isSpellCountEasy &&
                screenState.isRandomOrNewSpellCount == screenState.maps_countries_random_SpellCount -> {
                DataSavedSpellsCountGS.baseDeDataSpellCountRandomEasy(
                    context,
                    screenState.namePlayerSpellCount,
                    screenState,
                )
            }

            screenState.isEasyOrHardSpellCount == screenState.isSpellCountHard &&
                screenState.isRandomOrNewSpellCount == screenState.maps_countries_random_SpellCount -> {
                DataSavedSpellsCountGS.baseDeDataSpellCountRandomHard(
                    context,
                    screenState.namePlayerSpellCount,
                    screenState,
                )
            }
        }

        when {
            // The new and saved sources share the "new" writer for their difficulty.
            screenState.isEasyOrHardSpellCount == screenState.isSpellCountEasy &&
                (screenState.isRandomOrNewSpellCount == screenState.maps_countries_new_SpellCount ||
                    screenState.isRandomOrNewSpellCount == screenState.maps_countries_saved_SpellCount) -> {
                DataSavedSpellsCountGS.baseDeDataSpellCountNewEasy(
                    context,
                    screenState.namePlayerSpellCount,
                    screenState,
                )
            }

            screenState.isEasyOrHardSpellCount == screenState.isSpellCountHard &&
                (screenState.isRandomOrNewSpellCount == screenState.maps_countries_new_SpellCount ||
                    screenState.isRandomOrNewSpellCount == screenState.maps_countries_saved_SpellCount) -> {
                DataSavedSpellsCountGS.baseDeDataSpellCountNewHard(
                    context,
                    screenState.namePlayerSpellCount,
                    screenState,
                )
            }
        }

        // Through the caller's holders this raises loadQuestion and isSaveOption. The index is
        // incremented before the next composition, so that load reads the new index.
        showSpellName.value = true
        showFinishDialog.value = true

        // Equals nextIndex from above, and the end check has already confirmed this index exists
        // in the active list.
        setQuestionIndex(questionIndexState, questionIndex(questionIndexState) + 1)

        // Unlocks the tiles for the new word, which also hides the Next button.
        screenState.isClickableAllLetters = true
    } else if (totalHits == 197) {
        // isNewRecord is the caller's showRandom. It is true only when the final correct count is
        // strictly above the stored best, so matching the best is not a record. Example: best 150,
        // final 150 gives false.
        isNewRecord.value =
            screenState.correctHitsSpellCount > recordedHits(recordHitsState)

        when {
            screenState.isEasyOrHardSpellCount == screenState.isSpellCountEasy &&
                screenState.isRandomOrNewSpellCount == screenState.maps_countries_random_SpellCount -> {
                DataSavedSpellsCountGS.baseDeDataSpellCountRandomEasy(
                    context,
                    screenState.namePlayerSpellCount,
                    screenState,
                )
            }

            screenState.isEasyOrHardSpellCount == screenState.isSpellCountHard &&
                screenState.isRandomOrNewSpellCount == screenState.maps_countries_random_SpellCount -> {
                DataSavedSpellsCountGS.baseDeDataSpellCountRandomHard(
                    context,
                    screenState.namePlayerSpellCount,
                    screenState,
                )
            }
        }

        when {
            screenState.isEasyOrHardSpellCount == screenState.isSpellCountEasy &&
                (screenState.isRandomOrNewSpellCount == screenState.maps_countries_new_SpellCount ||
                    screenState.isRandomOrNewSpellCount == screenState.maps_countries_saved_SpellCount) -> {
                DataSavedSpellsCountGS.baseDeDataSpellCountNewEasy(
                    context,
                    screenState.namePlayerSpellCount,
                    screenState,
                )
            }

            screenState.isEasyOrHardSpellCount == screenState.isSpellCountHard &&
                (screenState.isRandomOrNewSpellCount == screenState.maps_countries_new_SpellCount ||
                    screenState.isRandomOrNewSpellCount == screenState.maps_countries_saved_SpellCount) -> {
                DataSavedSpellsCountGS.baseDeDataSpellCountNewHard(
                    context,
                    screenState.namePlayerSpellCount,
                    screenState,
                )
            }
        }

        // Raises hasConfettiLaunched in the caller, which starts the confetti, review and
        // game-over dialog sequence in SpellsCountScreen.
        showEndGameDialog.value = true
    }
}

/**
 * Copies entry questionIndex of the list into the state: the model, the drawable id, the word
 * text, the zoom value and the image description. SpellsCountScreen calls it from composition each
 * time loadQuestion is raised.
 */
@Composable
private fun LoadQuestionSpellsCount(
    questionIndex: Int,
    context: Context,
    questions: ArrayList<MapsModel>,
    screenState: SpellsCountScreenState,
) {
    // An empty list (LiveData not delivered yet) or an index out of range leaves the state
    // untouched; the caller still clears loadQuestion afterwards.
    if (questions.isEmpty() || questionIndex >= questions.size || questionIndex < 0) return

    // In saved games the number is not derived from the index, which starts at 0 in the saved
    // list. The first saved load keeps the number restored from preferences, and each later load
    // adds one. Other sources use index + 1; for example, index 0 shows question 1.
    if (screenState.isRandomOrNewSpellCount == screenState.maps_countries_saved_SpellCount &&
        (screenState.isEasyOrHardSpellCount == screenState.isSpellCountEasy ||
            screenState.isEasyOrHardSpellCount == screenState.isSpellCountHard)
    ) {
        if (screenState.isFirstHitSpellCount) {
            screenState.isFirstHitSpellCount = false
        } else {
            screenState.questionHitsSpellCount += 1
        }
    } else {
        screenState.questionHitsSpellCount = questionIndex + 1
    }

    screenState.correctSpellCountModel = questions[questionIndex]

    // getIdentifier looks up a drawable named by quiz_flag in the app package, and Android returns
    // 0 when no resource has that name.
    val imageRes = context.applicationContext.resources.getIdentifier(
        screenState.correctSpellCountModel!!.quiz_flag,
        "drawable",
        context.applicationContext.packageName,
    )
    screenState.questionImageSpellCount = imageRes

    // Field mapping: the word to spell comes from quiz_country, the zoom value from quiz_flag and
    // the image description argument from quiz_capital.
    screenState.questionTextSpellCount = screenState.correctSpellCountModel!!.quiz_country
    screenState.correctSpellCountText = screenState.correctSpellCountModel!!.quiz_flag
    screenState.correctSpellCountFlag = screenState.correctSpellCountModel!!.quiz_capital
}

// Word-game screen: shows the answer boxes of the word and the shuffled clickable
// letters, and updates the screen state when letters are clicked.
@Composable
private fun WordGameScreenSpellsCount(
    word: String,
    state: SpellsCountScreenState
){
    // Estado que marca cada letra
    val answerStates = remember(word) {
        // One slot per character, spaces included, in word order; each slot starts as not found.
        word
            .map { LetterStateSpellsCount(it) }
            .toMutableStateList()
    }

    //  Clickable aleatorio de letras mostrado se adapta a la palabra
    val clickableState = remember(word) {
        // Example: PERU (4 letters) gives 9 tiles, its 4 letters plus 5 random A–Z letters; a
        // 26-character word gets 3 extras, for 29 tiles. take keeps the whole word, spaces
        // included, because the count always exceeds the word length. Random extras can repeat
        // each other or match letters of the word.
        val neededLettersCount = if (word.length >= 25) word.length + 3 else word.length + 5
        val extraLetters = List(neededLettersCount - word.length) { ('A'..'Z').random() }
        val displayLetters = word.take(neededLettersCount).toList() + extraLetters
        val shuffled = displayLetters.shuffled()
        shuffled.map { ClickableLetterStateSpellsCount(it) }.toMutableStateList()
    }

    Column (
        modifier = Modifier
            .fillMaxWidth()
            .padding(1.sdp),
        verticalArrangement = Arrangement.spacedBy(10.sdp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ){

        Column(
            verticalArrangement = Arrangement.spacedBy(2.sdp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Fila con las casillas (respuesta)
            if (answerStates.isNotEmpty()){
                val totalLetters = answerStates.size
                // Up to 11 slots fit one row; longer words split into 2, 3 or 4 rows, with the
                // per-row count rounded up. Example: 15 slots give 2 rows of (15 + 1) / 2 = 8,
                // chunked as 8 and 7; 40 slots give 4 rows of 10.
                val rowCount = when {
                    totalLetters > 33 -> 4
                    totalLetters > 22 -> 3
                    totalLetters > 11 -> 2
                    else -> 1
                }
                val lettersPerRow = (totalLetters + rowCount - 1) / rowCount
                val rows = answerStates.chunked(lettersPerRow)
                rows.forEach { rowLetters ->
                    // Row para cada fila de casillas
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.sdp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The letter colour stays transparent until the slot is found or the word
                        // is revealed, which hides the answer while keeping the box shape.
                        rowLetters.forEach { letterState ->
                            val underlineColor = if (letterState.isFound || state.seeAllLettersWhite) {
                                Color.White
                            } else {
                                Color.Transparent
                            }
                            // The third argument is LetterBoxSpellCount's textColor, so
                            // underlineColor sets the letter colour rather than a line; Color.Blue
                            // is the box background.
                            LetterBoxSpellCount(
                                letterState.letter.toString(),
                                Color.Blue,
                                underlineColor,
                                23.sdp,
                                18.ssp,
                                letterState,
                                state
                            )
                        }
                    }
                }
            }
        }
        // DynamicLetterRows solo letras clickables
        val disabledColor = Color.DarkGray
        // The click callback is remembered with the tile list, the slots and the state as keys, so
        // it is rebuilt when a new word creates new lists.
        DynamicLetterRowsSpellCount(
            disabledColor,
            clickableState,
            remember(clickableState, answerStates, state) {  { letter, index ->
                // Marcar la letra clickable
                clickableState[index] = clickableState[index].copy(wasClicked = true)
                // Buscar si la letra está en la palabra
                val indexInAnswer = answerStates.indexOfFirst {
                    // Picks the first unfound slot with the same letter, ignoring case, so
                    // repeated letters fill their slots left to right, one slot per tile. A random
                    // extra tile that matches a still-missing letter counts as correct too.
                    it.letter.equals(letter, ignoreCase = true) && !it.isFound
                }
                // A miss leaves the tile clicked but not correct, and DynamicLetterRowsSpellCount
                // turns it red and counts it toward the miss limit.
                if (indexInAnswer != -1) {
                    // Marcar la casilla como encontrada
                    answerStates[indexInAnswer] = answerStates[indexInAnswer].copy(isFound = true)
                    // Marcar también la casilla clickable como correcta
                    clickableState[index] = clickableState[index].copy(wasCorrect = true)
                    // Comprobar si todas las letras han sido encontradas
                    val allFound = answerStates.all { it.isFound }
                    // On a solved word, locking the tiles shows the Next button, the score
                    // increase starts the header bounce, and SpellsCountScreen plays the sound
                    // flag on its next composition.
                    if (allFound) {
                        // Activar el sonido correcto
                        state.isClickableAllLetters = false
                        state.correctHitsSpellCount += 1
                        state.soundCorrectSpellCount = true
                    }
                }
            }
            },
            state

        )
    }
}

// Lays out the clickable letters in rows of nine and tracks wrong picks per game mode.
@Composable
private fun DynamicLetterRowsSpellCount(
    backgroundColor: Color,
    clickableLetters: List<ClickableLetterStateSpellsCount>,
    onLetterClick: (Char, Int) -> Unit,
    sCountGS: SpellsCountScreenState
) {
    val rows = clickableLetters.chunked(9)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.sdp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        rows.forEachIndexed { rowIndex, rowLetters ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.sdp),
                verticalAlignment = Alignment.Top
            ) {
                // actualIndex maps back to the flat tile list. Example: row 1, column 3 gives 1 *
                // 9 + 3 = 12.
                rowLetters.forEachIndexed { colIndex, count ->
                    val actualIndex = rowIndex * 9 + colIndex

                    // Both writes of a correct tap happen in the same click callback, before the
                    // next composition, so the effect sees a correct tile with both flags set and
                    // counts nothing. A red tile is counted once, when its keys change to clicked
                    // and not correct.
                    LaunchedEffect(count.wasClicked,!count.wasCorrect) {
                        if (count.wasClicked && !count.wasCorrect) {
                            // Miss limits: easy locks on the second miss and hard locks on the
                            // first, for the random source and for new or saved alike. Locking
                            // counts one wrong answer, flags the error sound and reveals every
                            // slot. The checks use equality, and handleSpellCountAnswer resets the
                            // counter for each word.
                            sCountGS.counterRedsSpellCount++
                            if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountEasy && sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_random_SpellCount && sCountGS.counterRedsSpellCount == 2) {
                                sCountGS.isClickableAllLetters = false
                                sCountGS.wrongHitsSpellCount = sCountGS.wrongHitsSpellCount + 1
                                sCountGS.soundWrongSpellCount = true
                                sCountGS.seeAllLettersWhite = true
                            }
                            if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountHard && sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_random_SpellCount && sCountGS.counterRedsSpellCount == 1) {
                                sCountGS.isClickableAllLetters = false
                                sCountGS.wrongHitsSpellCount = sCountGS.wrongHitsSpellCount + 1
                                sCountGS.soundWrongSpellCount = true
                                sCountGS.seeAllLettersWhite = true
                            }
                            if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountEasy && (sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_new_SpellCount || sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_saved_SpellCount) && sCountGS.counterRedsSpellCount == 2) {
                                sCountGS.isClickableAllLetters = false
                                sCountGS.wrongHitsSpellCount = sCountGS.wrongHitsSpellCount + 1
                                sCountGS.soundWrongSpellCount = true
                                sCountGS.seeAllLettersWhite = true
                            }
                            if (sCountGS.isEasyOrHardSpellCount == sCountGS.isSpellCountHard && (sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_new_SpellCount || sCountGS.isRandomOrNewSpellCount == sCountGS.maps_countries_saved_SpellCount) && sCountGS.counterRedsSpellCount == 1) {
                                sCountGS.isClickableAllLetters = false
                                sCountGS.wrongHitsSpellCount = sCountGS.wrongHitsSpellCount + 1
                                sCountGS.soundWrongSpellCount = true
                                sCountGS.seeAllLettersWhite = true
                            }
                        }
                    }

                    // Green for a correct tap, translucent red for a miss, otherwise the dark gray
                    // passed in.
                    val backgroundColor = when {
                        count.wasClicked && count.wasCorrect -> Color(0xFF048F0A)
                        count.wasClicked && !count.wasCorrect -> Color.Red.copy(alpha = 0.7f)
                        else -> backgroundColor
                    }

                    // enabled removes click handling from a used tile. The guard in onClick
                    // additionally covers a locked word, in which the remaining tiles stay enabled
                    // but do nothing.
                    ClickableLetterBoxSpellCount(
                        letter = count.letter.toString().uppercase(),
                        backgroundColor = backgroundColor,
                        onClick = {
                            // Taps on a letter that was already picked, or after the word ended,
                            // are ignored.
                            if (!count.wasClicked && sCountGS.isClickableAllLetters) {
                                onLetterClick(count.letter, actualIndex)
                            }
                        },
                        enabled = !count.wasClicked,
                        size = 28.sdp
                    )
                }
            }
        }
    }
}

/**
 * Single tappable tile: bordered, filled with the given colour, and showing the letter upper-cased
 * in white.
 */
@Composable
private fun ClickableLetterBoxSpellCount(
    letter: String,
    backgroundColor: Color,
    onClick: () -> Unit,
    enabled: Boolean = true,
    size: Dp = 30.sdp
) {
    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(backgroundColor, shape = MaterialTheme.shapes.small)
            .clickable(enabled = enabled, onClick = onClick), contentAlignment = Alignment.Center
    ) {
        Text(
            text = letter.uppercase(),
            color = Color.White,
            fontSize = 20.ssp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Answer slot box. The default letterState only applies when none is passed; the word game always
 * passes the slot's own state.
 */
@Composable
private fun LetterBoxSpellCount(
    letter: String,
    backgroundColor: Color,
    textColor: Color = Color.White,
    size: Dp = 30.sdp,
    sizeText: TextUnit = 20.ssp,
    letterState: LetterStateSpellsCount = LetterStateSpellsCount(' '),
    sCountGS: SpellsCountScreenState
) {
    // Non-blank letters keep the given background (blue in the word game); only blank slots are
    // recoloured below.
    var background = backgroundColor
    // Blank slots turn black once found or when all letters are shown, otherwise faded gray
    if (letter.isBlank() && letterState.isFound || letter.isBlank() && sCountGS.seeAllLettersWhite){
         background = Color.Black
    } else if (letter.isBlank() && !letterState.isFound){
         background = Color.Gray.copy(alpha = 0.3f)
    }
    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(background, shape = MaterialTheme.shapes.small), contentAlignment = Alignment.Center
    ) {
        Text(
            text = letter.uppercase(),
            color = textColor,
            fontSize = sizeText,
            fontWeight = FontWeight.Bold
        )
    }
}

// Back arrow of the header.
@Composable
private fun SpellsCountBackIcon() {
    Icon(painter = painterResource(R.drawable.arrow_back_24),
        contentDescription = stringResource(R.string.icon_arrow_back),
        modifier = Modifier.size(20.sdp), tint =
            MaterialTheme.colorScheme.onSurface)
}

/**
 * Centres the label both ways inside the button, with 16.sdp padding on each side.
 */
@Composable
private fun SpellsCountNextButtonContent() {
    Row(modifier = Modifier.padding(horizontal = 16.sdp), horizontalArrangement =
        Arrangement.Center, verticalAlignment =
        Alignment.CenterVertically) {
        Text(text = stringResource(R.string.next_btn), color =
            MaterialTheme.colorScheme.outline, fontSize = 15.ssp, fontWeight =
            FontWeight.SemiBold)
    }
}

// Small readers for observed state values and setters for integer state, used by the
// spells-count screen's composables.
private fun State<UserPreferences>.userPreferences(): UserPreferences = value
private fun State<Color>.backgroundColor(): Color = value
private fun State<Float>.sliderValue(): Float = value
private fun MutableIntState.setPageIndex(value: Int) {
    intValue = value
}
private fun MutableIntState.setRoundIndex(value: Int) {
    intValue = value
}
private fun State<ArrayList<MapsModel>>.mapsFirst(): ArrayList<MapsModel> = value
private fun State<ArrayList<MapsModel>>.mapsSecond(): ArrayList<MapsModel> = value
private fun State<ArrayList<MapsModel>>.mapsThird(): ArrayList<MapsModel> = value
private fun State<ArrayList<MapsModel>>.mapsFourth(): ArrayList<MapsModel> = value
private fun State<ArrayList<MapsModel>>.mapsFifth(): ArrayList<MapsModel> = value
