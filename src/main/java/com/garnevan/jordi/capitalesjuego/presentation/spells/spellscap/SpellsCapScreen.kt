/*
 * Runs a spell-the-capital game: a flag is shown, the player taps shuffled letter tiles to spell
 * its capital, and the screen keeps score over up to 197 questions. SpellsCapScreen owns the
 * remembered UI state, the sounds and the dialogs, reads the question lists from the view model,
 * and loads the question at questionIndex during composition whenever showLoadQuestion is set.
 * Tile clicks in WordGameScreenSpellsCap and DynamicLetterRowsSpellCap change the shared
 * SpellsCapScreenState directly (hits, misses, sound flags, clickability), and the top bar and the
 * sound block read those values back. The Next button calls onSpellCapAnswer, which saves
 * progress, advances the index and re-arms loading. On the 197th answer it instead starts the
 * confetti and game-over sequence, which ends with navigation to Initial.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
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
import androidx.compose.runtime.snapshots.SnapshotStateList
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
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.MapsModel
import com.garnevan.jordi.capitalesjuego.presentation.navigations.Initial
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsViewModel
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
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.dionsegijn.konfetti.compose.KonfettiView

/**
 * Entry composable for the game. Its two string arguments pick the level and the question source.
 * They are copied into spellsCapScreenState on every composition and compared with localized
 * labels, so every mode check in this file is plain string equality. The state object is shared
 * with every helper below, and those helpers change its fields directly.
 */
@Composable
fun SpellsCapScreen(
    isSpellsCapEasyOrHard: String,
    randomOrNewSpellsCap: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    spellsCapScreenViewModel: SpellsCapScreenViewModel,
    spellsCapScreenState: SpellsCapScreenState,
    settingsViewModel: SettingsViewModel
) {

    // Settings are collected as state, so toggling sound effects takes effect on the next
    // recomposition. isSfxEnabledSpell gates every sound played by this screen.
    val settings by settingsViewModel.settingsState.collectAsState()

    // Coroutines launched in this scope keep running when a conditional LaunchedEffect leaves
    // composition, and the end-of-game sequence relies on that. They are cancelled only when the
    // screen itself leaves.
    val scope = rememberCoroutineScope()
    // Resolved here because stringResource needs a composable context. The answer handler that
    // shows this end-of-list Toast is a plain function.
    val textNoMoreQuestions = stringResource(id = R.string.there_are_no_more_questions_available)
    // In-App Review setup
    val inAppReviewHelper = rememberInAppReviewHelper()

    // True for one pulse of the score text after each correct hit. The scale animation's finished
    // listener sets it back to false.
    var scoreChanged by remember { mutableStateOf(false) }

    // Color Best Score
    val textColor = if (scoreChanged) Color(0xFF307933) else MaterialTheme.colorScheme.onSurfaceVariant
    // Animación suave para el cambio de color
    val animatedColor = animateColorAsState(
        targetValue = textColor, // color  condition
        animationSpec = tween(durationMillis = 300) // duration animation
    )

    // Scale Best Score
    val scale = if (scoreChanged) 2f else 1f
    // When scoreChanged turns true, the score grows to 2x over 200 ms. When that finishes, the
    // listener clears scoreChanged, which retargets the scale to 1x and the colour back to normal,
    // so each hit gives one grow-and-shrink. The second finish sees scoreChanged false and does
    // nothing.
    val scaleScore = animateFloatAsState(
        targetValue = scale,  // scale  condition
        animationSpec = tween(durationMillis = 200),
        finishedListener = { // Escuchar el resultado de la animación
            if (scoreChanged) {
                // Return the best score to its normal size
                CoroutineScope(Dispatchers.Main).launch {
                    scoreChanged = false
                }
            }
        }
    )
    // Update correct hits
    LaunchedEffect(spellsCapScreenState.correctHitsSpellCap) {
        // Keyed on the hit count, so it fires each time correctHitsSpellCap changes. Restoring a
        // saved game with, say, 10 hits also triggers one pulse, while a fresh count of 0 does
        // not.
        if (spellsCapScreenState.correctHitsSpellCap > 0) scoreChanged = true
    }
    // Set on the 197th answer and shown by the game-over dialog.
    val isGameWon = remember { mutableStateOf(false) }
    // Best score stored for the current level and mode, loaded once below. onSpellCapAnswer
    // compares the final correct hits against it.
    val initialBestScore = remember { mutableIntStateOf(0) }

    // Alert Dialog information about game
    val showDialog = remember { mutableStateOf(false) }
    // Receives correctSpellCapText when the flag card is tapped, and is the value
    // ZoomableImageDialog is given.
    val correctCountryName = remember { mutableStateOf("") }
    val showGameOverDialog = remember { mutableStateOf(false) }
    val showWrongDialog = remember { mutableStateOf(false) }

    // One-shot guards, so the saved-game counters are read from SharedPreferences only on the
    // first saved load in each level, not each time a saved question is loaded.
    val firstLoad = remember { mutableStateOf(true) }
    val firstLoadHard = remember { mutableStateOf(true) }

    // SharedPreferences Data Random Spells Cap
    val context = LocalContext.current

    // Questions indexes
    val showLoadQuestion = remember { mutableStateOf(true) }
    // Passed to onSpellCapAnswer, which sets it to true after each accepted answer.
    val showLoadInitialQuestionHard = remember { mutableStateOf(true) }

    // Easy and hard keep their saved game in separate preference files. Only the saved-mode branch
    // of the load block reads them.
    val sharedDataEasy = context.getSharedPreferences(
        DBFiles.sharedDataSpellCapEasy,
        Context.MODE_PRIVATE
    )
    // Variables Hard
    val sharedDataHard = context.getSharedPreferences(
        DBFiles.sharedDataSpellCapHard,
        Context.MODE_PRIVATE
    )

    // Position in the active question list. It starts at 0, and onSpellCapAnswer raises it by one
    // per accepted answer.
    val questionIndex = remember { mutableIntStateOf(0) }
    // The three lists come from LiveData with an empty initial value, so the first composition
    // sees empty lists until the view model posts data.
    val questionListRandom = spellsCapScreenViewModel.questionListSpellCapScreenRandom.observeAsState(initial = arrayListOf())
    val questionListNew = spellsCapScreenViewModel.questionListSpellCapScreenNew.observeAsState(initial = arrayListOf())
    val questionListSaved = spellsCapScreenViewModel.questionListSpellCapScreenSaved.observeAsState(initial = arrayListOf())

    // These assignments run on every composition, before any effect or click handler reads them.
    spellsCapScreenState.isEasyOrHardSpellCap = isSpellsCapEasyOrHard
    spellsCapScreenState.isRandomOrNewSpellCap = randomOrNewSpellsCap
    // The localized level and mode labels stored here are what every easy/hard and
    // random/new/saved comparison in this file matches against.
    spellsCapScreenState.isSpellCapEasy = stringResource(id = R.string.level_easy)
    spellsCapScreenState.isSpellCapHard = stringResource(id = R.string.level_hard)
    spellsCapScreenState.maps_countries_random_SpellCap = stringResource(id = R.string.maps_countries_random) // Boton Random
    spellsCapScreenState.maps_countries_new_SpellCap = stringResource(id = R.string.maps_countries_new) // Boton New
    spellsCapScreenState.maps_countries_saved_SpellCap = stringResource(id = R.string.maps_countries_saved) // Boton Saved
    // Remembered so a single pool lives for the whole screen; with one stream, only one effect
    // sound plays at a time. It is released in the DisposableEffect below.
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
    // Sonidos
    val soundWrong = remember { soundPool.load(context, R.raw.incorrecto, 1) }
    val soundCorrect = remember { soundPool.load(context, R.raw.acierto, 1) }
    val soundSaucers = remember { soundPool.load(context, R.raw.platillos, 1) }

    val isConfetti = remember { mutableStateOf(false) }
    val confettiLaunched = remember { mutableStateOf(false) }

    // Best score of the database for the selected level and mode
    LaunchedEffect(key1 = Unit) {
        // Picks the score database from level and mode. Random easy and random hard have their own
        // files, and every other mode, saved included, falls through to the new files by level.
        // For example, easy with saved mode reaches the third branch and reads
        // DB_SPELL_CAP_NEW_EASY.
        val databaseName = if (spellsCapScreenState.isEasyOrHardSpellCap == spellsCapScreenState.isSpellCapEasy &&
            spellsCapScreenState.isRandomOrNewSpellCap == spellsCapScreenState.maps_countries_random_SpellCap) {
            DBFiles.DB_SPELL_CAP_RANDOM_EASY
        } else if (spellsCapScreenState.isEasyOrHardSpellCap == spellsCapScreenState.isSpellCapHard &&
            spellsCapScreenState.isRandomOrNewSpellCap == spellsCapScreenState.maps_countries_random_SpellCap) {
            DBFiles.DB_SPELL_CAP_RANDOM_HARD
        } else if (spellsCapScreenState.isEasyOrHardSpellCap == spellsCapScreenState.isSpellCapEasy) {
            DBFiles.DB_SPELL_CAP_NEW_EASY
        } else {
            DBFiles.DB_SPELL_CAP_NEW_HARD
        }
        // Runs once (Unit key) on entering the screen. The value stays fixed for the whole game,
        // so the final comparison uses the best score from before this game.
        initialBestScore.intValue = DatabaseUtil.getBestScore(context, databaseName)
    }

    // Full-screen flag zoom, opened by tapping the flag card; dismissing it clears the flag.
    if (showDialog.value) {
        // Dialogo full screen donde salen los paises
        ZoomableImageDialog(correctCountryName.value, onDismiss = { showDialog.value = false })
    }
    // Correct or Wrong sounds
    if (settings.isSfxEnabledSpell) {
        // The letter handlers set these one-shot flags, and playing the sound here and then
        // clearing its flag means each event sounds once. With effects off, the flags stay set
        // until onSpellCapAnswer clears them on the next answer.
        if (spellsCapScreenState.soundCorrectSpellCap) {
            soundPool.play(soundCorrect, 1f, 1f, 0, 0, 1f)
            spellsCapScreenState.soundCorrectSpellCap = false
        }

        if (spellsCapScreenState.soundWrongSpellCap) {
            soundPool.play(soundWrong, 1f, 1f, 0, 0, 1f)
            spellsCapScreenState.soundWrongSpellCap = false
        }
    }

    // Save or exit alert Dialog
    if (showWrongDialog.value) {
        // Once the current word is solved or failed, letters stop being clickable. In that state
        // the save dialog is not shown: a Toast appears and the request is cancelled at once.
        if (!spellsCapScreenState.isClickableAllLettersSpellCap) {
            Toast.makeText(context, stringResource(id = R.string.apretar_boton_flecha_y_guardar), Toast.LENGTH_LONG).show()
            showWrongDialog.value = false
        } else {
            // Confirm saves only in new or saved modes, with three save calls per level. In random
            // modes nothing is written here and the player is just taken home, after a review
            // request if 5 or more answers were given.
            CustomSaveExitDialog(
                onCancel = {
                    showWrongDialog.value = false
                },
                onConfirm = {
                    // Guardar data
                    if (spellsCapScreenState.isEasyOrHardSpellCap == spellsCapScreenState.isSpellCapEasy &&
                        (spellsCapScreenState.isRandomOrNewSpellCap == spellsCapScreenState.maps_countries_new_SpellCap ||
                                spellsCapScreenState.isRandomOrNewSpellCap == spellsCapScreenState.maps_countries_saved_SpellCap)) {
                        DataSavedSpellsCapGS.methodSavedSpellCapGSEasy(context, spellsCapScreenState.namePlayerSpellCap, spellsCapScreenState)
                        DataSavedSpellsCapGS.baseDeDataSavedSpellCapGSEasy(context, spellsCapScreenState.namePlayerSpellCap, spellsCapScreenState)
                        DataSavedSpellsCapGS.bDSavedMCapGSEasyIsVisible(context, spellsCapScreenState.namePlayerSpellCap, spellsCapScreenState)

                    } else if (spellsCapScreenState.isEasyOrHardSpellCap == spellsCapScreenState.isSpellCapHard &&
                        (spellsCapScreenState.isRandomOrNewSpellCap == spellsCapScreenState.maps_countries_new_SpellCap ||
                                spellsCapScreenState.isRandomOrNewSpellCap == spellsCapScreenState.maps_countries_saved_SpellCap)) {
                        DataSavedSpellsCapGS.methodSavedSpellCapGSHard(context, spellsCapScreenState.namePlayerSpellCap, spellsCapScreenState)
                        DataSavedSpellsCapGS.baseDeDataSavedSpellCapGSHard(context, spellsCapScreenState.namePlayerSpellCap, spellsCapScreenState)
                        DataSavedSpellsCapGS.bDSavedSpellCapGSHardIsVisible(context, spellsCapScreenState.namePlayerSpellCap, spellsCapScreenState)
                    }

                    showWrongDialog.value = false
                    launchReviewAndNavigate(scope, spellsCapScreenState, inAppReviewHelper, false) {
                        // popUpTo(0) with inclusive empties the back stack before Initial opens,
                        // so going back from there does not return to this game.
                        navController.navigate(Initial) {
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
                onDismiss = { showWrongDialog.value = false }
            )
        }
    }

    // confettiLaunched is the flag onSpellCapAnswer sets on the 197th answer.
    if (confettiLaunched.value) {

        // The sequence is: a 1 s pause, confetti on, the cymbal sound if enabled, 1.2 s more, then
        // a review request (always made at the end of the game) before the game-over dialog opens.
        // Resetting the flag removes this effect from composition, but the review coroutine runs
        // in the screen scope, so it still finishes and opens the dialog.
        LaunchedEffect(confettiLaunched.value) {
            delay(1000L) // Esperar 1 segundo
            isConfetti.value = true
            if (settings.isSfxEnabledSpell) {
                soundPool.play(soundSaucers, 1f, 1f, 0, 0, 1f)
            }

            delay(1200L)

            launchReviewAndNavigate(scope, spellsCapScreenState, inAppReviewHelper, true) {
                showGameOverDialog.value = true
            }
            confettiLaunched.value = false
        }
    }

    // Shows hits, misses and whether the best score was beaten. Closing it goes home after the
    // review check, which by now always meets the 5-answer threshold.
    if (showGameOverDialog.value) {
        DialogOverWhite(
            spellsCapScreenState.correctHitsSpellCap,
            spellsCapScreenState.wrongHitsSpellCap,
            isGameWon.value
        ) {
            showGameOverDialog.value = false
            launchReviewAndNavigate(scope, spellsCapScreenState, inAppReviewHelper, false) {
                navController.navigate(Initial) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }

    // Release the sounds when the screen leaves the composition
    DisposableEffect(soundPool) {
        // Keyed on the remembered pool, so the release happens only when the screen leaves
        // composition.
        onDispose {
            soundPool.release()
        }
    }

    // Cargar pregunta inicial de ambos niveles
    // Load initial question from both levels
    if (showLoadQuestion.value) {
        // Runs during composition whenever showLoadQuestion is true and then clears it, so each
        // arming loads exactly one question at questionIndex. Random and new modes load straight
        // from their observed lists.
        if (spellsCapScreenState.isRandomOrNewSpellCap == spellsCapScreenState.maps_countries_random_SpellCap) {
            LoadQuestionSpellsCap(questionIndex.intValue, context, questionListRandom.value, spellsCapScreenState)
            showLoadQuestion.value = false
        } else if (spellsCapScreenState.isRandomOrNewSpellCap == spellsCapScreenState.maps_countries_new_SpellCap) {
            LoadQuestionSpellsCap(questionIndex.intValue, context, questionListNew.value, spellsCapScreenState)
            showLoadQuestion.value = false
        } else if (spellsCapScreenState.isRandomOrNewSpellCap == spellsCapScreenState.maps_countries_saved_SpellCap) {
            // Saved QItem Easy
            if (spellsCapScreenState.isEasyOrHardSpellCap == spellsCapScreenState.isSpellCapEasy) {

                // Saved easy: the stored question name is handed to the view model, and a missing
                // preference gives an empty name. The saved list is then observed again through a
                // delegate.
                val questionName = sharedDataEasy.getString(DBFiles.DB_SPELL_CAP_EASY_QUESTION, "")
                spellsCapScreenViewModel.setSpellCapScreenCorrectName(questionName ?: "")
                val questionListSavedEasy by spellsCapScreenViewModel.questionListSpellCapScreenSaved.observeAsState(initial = arrayListOf())
                // Restores hits and mistakes once and places the question counter just past them:
                // 10 hits and 3 mistakes give question 14. LoadQuestionSpellsCap then skips its
                // first increment, so 14 is kept.
                if (firstLoad.value) {
                    spellsCapScreenState.counterHitsSpellCap =
                        sharedDataEasy.getInt(DBFiles.DB_SPELL_CAP_EASY_HITS, 0)
                    spellsCapScreenState.correctHitsSpellCap = spellsCapScreenState.counterHitsSpellCap

                    spellsCapScreenState.counterErrorsSpellCap =
                        sharedDataEasy.getInt(DBFiles.DB_SPELL_CAP_EASY_MISTAKES, 0)
                    spellsCapScreenState.wrongHitsSpellCap = spellsCapScreenState.counterErrorsSpellCap
                    spellsCapScreenState.questionHitsSpellCap =
                        (spellsCapScreenState.correctHitsSpellCap + spellsCapScreenState.wrongHitsSpellCap) + 1
                    firstLoad.value = false
                }
                LoadQuestionSpellsCap(questionIndex.intValue, context, questionListSavedEasy, spellsCapScreenState)
                showLoadQuestion.value = false
            } else
                // Saved Hard Question
                if (spellsCapScreenState.isEasyOrHardSpellCap == spellsCapScreenState.isSpellCapHard) {

                    // Same restore as for easy, but read from the hard preference file into the
                    // hard counter fields.
                    val questionHardName =
                        sharedDataHard.getString(DBFiles.DB_SPELL_CAP_HARD_QUESTION, "")
                    spellsCapScreenViewModel.setSpellCapScreenCorrectName(questionHardName ?: "")
                    val questionListSavedHard by spellsCapScreenViewModel.questionListSpellCapScreenSaved.observeAsState(initial = arrayListOf())

                    if (firstLoadHard.value) {
                        spellsCapScreenState.counterHitsHardSpellCap =
                            sharedDataHard.getInt(DBFiles.DB_SPELL_CAP_HARD_HITS, 0)
                        spellsCapScreenState.correctHitsSpellCap = spellsCapScreenState.counterHitsHardSpellCap

                        spellsCapScreenState.counterErrorsHardSpellCap =
                            sharedDataHard.getInt(DBFiles.DB_SPELL_CAP_HARD_MISTAKES, 0)
                        spellsCapScreenState.wrongHitsSpellCap = spellsCapScreenState.counterErrorsHardSpellCap
                        spellsCapScreenState.questionHitsSpellCap =
                            (spellsCapScreenState.correctHitsSpellCap + spellsCapScreenState.wrongHitsSpellCap) + 1
                        firstLoadHard.value = false
                    }
                    LoadQuestionSpellsCap(questionIndex.intValue, context, questionListSavedHard, spellsCapScreenState)
                    showLoadQuestion.value = false
                }
        }
    }

    // BackHandler
    BackHandler {
        // System back follows the same path as the top bar arrow: the review check first, then
        // navigateUp.
        launchReviewAndNavigate(scope, spellsCapScreenState, inAppReviewHelper, false) {
            navController.navigateUp()
        }
    }

    // *************************** MAIN CONTENT ********************** //
    Scaffold(
        topBar = {
            SpellsCapTopBar(
                spellsCapScreenState,
                scope,
                inAppReviewHelper,
                navController,
                showWrongDialog,
                animatedColor,
                scaleScore
            )
        },
        bottomBar = {
            Spacer(modifier = Modifier.navigationBarsPadding())
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { padding ->

        SpellsCapScreenView(
            modifier,
            spellsCapScreenState,
            questionListRandom,
            questionListNew,
            questionListSaved,
            context,
            textNoMoreQuestions,
            correctCountryName,
            showDialog,
            showLoadQuestion,
            showLoadInitialQuestionHard,
            isGameWon,
            confettiLaunched,
            questionIndex,
            initialBestScore,
            isConfetti,
            padding
        )
    }
}

// Asks for an in-app review at the end of the game or after at least 5 answers, then runs the action.
private fun launchReviewAndNavigate(scope: CoroutineScope, state: SpellsCapScreenState, helper: InAppReviewHelper, isEndOfGame: Boolean, action: () -> Unit) {
    scope.launch {
        // With 3 hits and 1 miss the total is 4, so the action runs at once. With 4 hits and 1
        // miss the total is 5, so the action waits until requestReviewAndWait returns. At the end
        // of the game it always waits.
        if (isEndOfGame || state.correctHitsSpellCap + state.wrongHitsSpellCap >= 5) helper.requestReviewAndWait()
        action()
    }
}

/**
 * Wraps the header in a full-width surface. The save dialog flag is passed as onEditMapListClick,
 * so tapping the save icon opens the save-or-exit dialog.
 */
@Composable
private fun SpellsCapTopBar(
    state: SpellsCapScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    controller: NavController,
    showSaveScoreDialog: MutableState<Boolean>,
    scoreColor: State<Color>,
    scoreScale: State<Float>
) {

    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface // Fondo coherente
    ) {
        SpellsCapScreenContent(
            state = state,
            coroutineScope = scope,
            inAppReviewHelper = helper,
            navController = controller,
            onEditMapListClick = showSaveScoreDialog,
            plusCorrectColor = scoreColor,
            scaleAnim = scoreScale
        )
    }


    }

/**
 * Back arrow used by the top bar, with a localized content description.
 */
@Composable
private fun SpellsCapBackIcon() {
    Icon(
        painterResource(id = R.drawable.arrow_back_24),
        stringResource(id = R.string.icon_arrow_back),
        Modifier.size(18.sdp)
    )
}

/**
 * Cabecera de la pantalla: barra superior, indicador de progreso y fila con el contador,
 * el modo de juego y la puntuación correcta.
 */
@Composable
private fun SpellsCapScreenContent(
    state: SpellsCapScreenState,
    coroutineScope: CoroutineScope,
    inAppReviewHelper: InAppReviewHelper,
    navController: NavController,
    onEditMapListClick: MutableState<Boolean>,
    plusCorrectColor: State<Color>,
    scaleAnim: State<Float>
) {
    Column(
        modifier = Modifier
            .statusBarsPadding()
            .padding(8.sdp)
    ) {
        // Acciones superiores
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 8.sdp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Top bar back arrow, with the same review gating as system back.
            IconButton(onClick = {
                launchReviewAndNavigate(
                    coroutineScope,
                    state,
                    inAppReviewHelper,
                    false
                ) {
                    navController.navigateUp()
                }
            }) {
                SpellsCapBackIcon()
            }
            Text(
                text = stringResource(R.string.spell_capital).uppercase(Locale.ROOT),
                modifier = Modifier.padding(start = 8.sdp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.ssp,
                fontFamily = FontFamily(
                    Font(R.font.poppins_semibold, FontWeight.SemiBold)
                ),
            )

            // Solo se puede editar la lista cuando el modo no es aleatorio
            val enabled = state.isRandomOrNewSpellCap != state.maps_countries_random_SpellCap
            // In random mode the save icon is both unclickable and fully transparent. It still
            // takes up its 18 sdp, so the SpaceBetween row keeps the same layout in every mode.
            Image(painter = painterResource(id = R.drawable.savedb),
                contentDescription = stringResource(R.string.image_save),
                modifier = Modifier
                    .size(18.sdp)
                    .clickable(enabled = enabled) { onEditMapListClick.value = true },
                contentScale = ContentScale.FillBounds,
                alpha = if (state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) 0f else 1f
            )
        }

        // The bar and counter below show questionHitsSpellCap out of 197: question 50 gives
        // 50/197, about 0.25 of the width.
        Spacer(modifier = Modifier.height(8.sdp))

        // Indicador de progreso
        PremiumProgressIndicator(
            progress = state.questionHitsSpellCap.toFloat() / 197f,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.sdp),
            progressColor = MaterialTheme.colorScheme.onSurface,
            backgroundColor = MaterialTheme.colorScheme.outlineVariant,
            height = 4.sdp,
            animated = true,
        )

        Spacer(modifier = Modifier.height(8.sdp))

        // Información de progreso
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Contador de progreso
            Text(
                text = "${state.questionHitsSpellCap}/197",
                modifier = Modifier.padding(horizontal = 16.sdp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.ssp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodySmall
            )

            // Contenedor CON FONDO DE COLOR (según dificultad) y tamaño fijo para ancho y alto
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The tile tint and its 10%-alpha backdrop come from the same colour resource for
                // each level, so easy and hard are told apart by colour. The icon shows shuffle
                // for random mode and alphabetical sort otherwise.
                val iconBackgroundColor = if (state.isEasyOrHardSpellCap == state.isSpellCapEasy) {
                    colorResource(R.color.colorIconEasy).copy(alpha = 0.1f)
                } else {
                    colorResource(R.color.colorIconHard).copy(alpha = 0.1f)
                }
                Box(
                    modifier = Modifier
                        .width(40.sdp)
                        .height(20.sdp)
                        .background(iconBackgroundColor, RoundedCornerShape(4.sdp)),
                    contentAlignment = Alignment.Center
                ) {
                    // Icono de ordenación (aleatorio o alfabético)
                    val painterResourceEndId = if (state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) {
                        painterResource(R.drawable.ic_shuffle)
                    } else {
                        painterResource(R.drawable.ic_sort_by_alpha)
                    }
                    Icon(
                        painter = painterResourceEndId,
                        contentDescription = stringResource(R.string.icon_difficulty),
                        // Ajusta el tamaño del ícono para que quepa en el 40.sdp de ancho
                        modifier = Modifier
                            .width(20.sdp)
                            .height(18.sdp),
                        // Color del ícono
                        tint = if (state.isEasyOrHardSpellCap == state.isSpellCapEasy) {
                            colorResource(
                                id = R.color.colorIconEasy
                            )
                        } else {
                            colorResource(
                                id = R.color.colorIconHard
                            )
                        }
                    )
                }
            }

            // Puntuación correcta con animación
            Row(
                modifier = Modifier.padding(start = 8.sdp, end = 16.sdp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.trophy),
                    contentDescription = stringResource(R.string.icon_trophy),
                    modifier = Modifier
                        .width(20.sdp)
                        .height(18.sdp),
                    contentScale = ContentScale.FillBounds
                )
                // The score text reads the animated scale and colour from SpellsCapScreen, so it
                // pulses on each correct hit.
                Text(
                    text = state.correctHitsSpellCap.toString(),
                    modifier = Modifier
                        .padding(start = 4.sdp)
                        .scale(scaleAnim.value),
                    color = plusCorrectColor.value,
                    fontSize = 12.ssp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * Body of the screen: flag card, word slots with letter tiles, the Next button and the confetti
 * layer. It keeps no state of its own; everything is passed in and forwarded to onSpellCapAnswer
 * when Next is pressed.
 */
@Composable
private fun SpellsCapScreenView(
    modifier: Modifier,
    state: SpellsCapScreenState,
    randomList: State<ArrayList<MapsModel>>,
    newList: State<ArrayList<MapsModel>>,
    savedList: State<ArrayList<MapsModel>>,
    context: Context,
    message: String,
    correctCountryName: MutableState<String>,
    showDialog: MutableState<Boolean>,
    showLoadQuestion: MutableState<Boolean>,
    showLoadInitialQuestionHard: MutableState<Boolean>,
    isGameWon: MutableState<Boolean>,
    confettiLaunched: MutableState<Boolean>,
    questionIndex: MutableIntState,
    initialBestScore: MutableIntState,
    confettiState: MutableState<Boolean>,
    innerPadding: PaddingValues
) {

    // A single item holds all the content, so the LazyColumn mainly provides scrolling when a long
    // capital needs several slot rows.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(innerPadding)
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,

        ) {


        item {

            Spacer(modifier = Modifier.height(6.sdp))

            // Card con imagen de la bandera para adivinar
            Card(
                modifier = Modifier
                    .fillMaxWidth(0.6f)
                    .aspectRatio(1.8f)
                    .clickable {
                        // Tapping the flag card opens the zoom dialog on this flag.
                        revealCorrectSpellCapText(correctCountryName, state, showDialog)
                    },
                shape = RoundedCornerShape(12.sdp),
                elevation = CardDefaults.cardElevation(defaultElevation = 8.sdp)
            ) {
                // questionImageSpellCap is the drawable id looked up by name in
                // LoadQuestionSpellsCap. The description formats the country name into the
                // flags_of string.
                Image(
                    painter = painterResource(state.questionImageSpellCap),
                    // Texto accesible (descripción del contenido)
                    contentDescription = stringResource(
                        id = R.string.flags_of,
                        state.correctSpellCapFlag
                    ),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
            }
            Spacer(modifier = Modifier.height(12.sdp))
            // Fila con las letras de la palabra objetivo
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(6.sdp),
                verticalArrangement = Arrangement.spacedBy(3.sdp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(3.sdp)
                ) {

                    // Slots and tiles are rebuilt whenever questionTextSpellCap changes, because
                    // WordGameScreenSpellsCap remembers them by word.
                    WordGameScreenSpellsCap(state.questionTextSpellCap, state)
                }

            }
            // Fila con el botón de respuesta
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(3.sdp),
            ) {

                // Next appears only once letters stop being clickable, that is after the word was
                // solved or failed. It slides back out when onSpellCapAnswer re-enables the tiles.
                AnimatedVisibility(
                    visible = !state.isClickableAllLettersSpellCap,
                    enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                    exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                ) {


                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.sdp),
                        contentAlignment = Alignment.Center,


                    ) {
                        // The answer handler gets the load, end-of-game and index states so it can
                        // update them directly, together with the three question lists.
                        Button(
                            onClick = {
                                onSpellCapAnswer(
                                    state,
                                    context,
                                    message,
                                    showLoadQuestion,
                                    showLoadInitialQuestionHard,
                                    isGameWon,
                                    confettiLaunched,
                                    questionIndex,
                                    randomList,
                                    newList,
                                    savedList,
                                    initialBestScore
                                )
                            },
                            modifier = Modifier.height(35.sdp),
                            shape = RoundedCornerShape(12.sdp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.surface,
                                contentColor = MaterialTheme.colorScheme.surface,
                                disabledContentColor = MaterialTheme.colorScheme.surface,
                                disabledContainerColor = MaterialTheme.colorScheme.surface
                            ),
                            border = BorderStroke(
                                1.sdp,
                                MaterialTheme.colorScheme.outline
                            ),
                        ) {
                            // The label sets its own text colour, since the button's content
                            // colours are all the surface colour.
                            buttonContent()

                        }
                    }
                }
            }
        }
    }

    // Capa de confeti por encima del contenido
    if (confettiState.value) {
        // zIndex 1 draws the confetti above siblings that keep the default index. It is shown for
        // as long as confettiState stays true.
        KonfettiView(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f),
            parties = Confetti.confettiStart()
        )
    }
}

/**
 * Next label: semibold 15 ssp text in the outline colour, padded inside a centred row.
 */
@Composable
private fun buttonContent() {
    Row(Modifier.padding(horizontal = 16.sdp), horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {
        Text(text = stringResource(R.string.next_btn), color = MaterialTheme.colorScheme.outline,
            fontSize = 15.ssp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Opens the zoom dialog on the current flag: correctTextState gets the flag's drawable name and
 * answeredState, the dialog's shown flag, is set.
 */
private fun revealCorrectSpellCapText(
    correctTextState: MutableState<String>,
    state: SpellsCapScreenState,
    answeredState: MutableState<Boolean>
) {
    correctTextState.value = state.correctSpellCapText
    answeredState.value = true  // 🔹 Shows the zoom dialog
}

/**
 * Handler for Next. The caller binds isAnsweredState to showLoadQuestion, isShowingAnswerState to
 * showLoadInitialQuestionHard, isFinishedState to confettiLaunched and redsCountState to
 * initialBestScore, and the body acts on those states.
 */
private fun onSpellCapAnswer(
    state: SpellsCapScreenState,
    context: Context,
    message: String,

    //Para pantalla de la respuesta
    isAnsweredState: MutableState<Boolean>,
    isShowingAnswerState: MutableState<Boolean>,

    //Para interacción de la pantalla, transición de respuesta u otros
    isGameWonState: MutableState<Boolean>,
    isFinishedState: MutableState<Boolean>,

    //indice de las listass de las preguntas
    questionIndexState: MutableIntState,

    //Listas
    randomListState: State<ArrayList<MapsModel>>,
    newListState: State<ArrayList<MapsModel>>,
    savedListState: State<ArrayList<MapsModel>>,

    //Recuento de reds
    redsCountState: MutableIntState
) {


    // Per-question flags are cleared first, so a pending sound, the red-click count and the
    // reveal-all state do not carry over to the next word. This happens even when the end of the
    // list is reached and nothing else changes.
    state.soundCorrectSpellCap = false
    state.soundWrongSpellCap = false

    state.counterRedsSpellCap = 0

    state.seeAllLettersWhiteSpellCap = false

    //PASAR PREGUNTA A LA SIGUIENTE
    // 197 preguntas en total
    if (state.correctHitsSpellCap + state.wrongHitsSpellCap < 197) {

        // Comprobación de que se pueda o no continuar hasta el fondo de cada lista
        val nextIndex = readQuestionIndex(questionIndexState) + 1

        // Determinar el tamaño de la lista según el modo de juego
        val reachedEndOfList = when {
            // Checked before anything is saved. With 197 questions in the list and index 196,
            // nextIndex 197 is not below the size, so a Toast is shown and the handler returns
            // with index, counters and storage untouched. An unknown mode also counts as the end
            // of the list.
            state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap -> nextIndex >= readRandomList(randomListState).size
            state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap -> nextIndex >= readNewList(newListState).size
            state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap -> nextIndex >= readSavedList(savedListState).size
            else -> true
        }

        if (reachedEndOfList) {

            // 🔹 Mostrar un Toast cuando se ha alcanzado el final de la lista
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            return
        }
        
        //Guardar en la base de datos
        // Guardar datos usando la función centralizada
        if (state.isEasyOrHardSpellCap == state.isSpellCapEasy && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) {
            // Random modes save through the Random functions by level, and new and saved modes
            // through the New functions, so at most one of the four calls runs per answer.
            DataSavedSpellsCapGS.baseDeDataSpellCapRandomEasy(context, state.namePlayerSpellCap, state)
        } else if (state.isEasyOrHardSpellCap == state.isSpellCapHard && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) {
            DataSavedSpellsCapGS.baseDeDataSpellCapRandomHard(context, state.namePlayerSpellCap, state)
        }

        if (state.isEasyOrHardSpellCap == state.isSpellCapEasy && (state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap)) {
            DataSavedSpellsCapGS.baseDeDataSpellCapNewEasy(context, state.namePlayerSpellCap, state)
        } else if (state.isEasyOrHardSpellCap == state.isSpellCapHard && (state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap)) {
            DataSavedSpellsCapGS.baseDeDataSpellCapNewHard(context, state.namePlayerSpellCap, state)
        }

        // Setting this flag re-arms the load block in SpellsCapScreen. Together with the index
        // bump below, the next composition loads the question at the new index.
        isAnsweredState.value = true
        isShowingAnswerState.value = true
        writeQuestionIndex(questionIndexState, readQuestionIndex(questionIndexState) + 1)
        // Re-enabling the tiles also hides the Next button.
        state.isClickableAllLettersSpellCap = true



        // 🔹 Si se alcanza el límite de preguntas, mostrar el mensaje final
    } else if (state.correctHitsSpellCap + state.wrongHitsSpellCap == 197) {

        
        
        // The game counts as won (a new record) only if correct hits strictly exceed the best
        // score read at the start, so a tie is not a record.
        isGameWonState.value = state.correctHitsSpellCap > readRedsCount(redsCountState)
        
        
        //Guardar en la base de datos
        // Guardar datos usando la función centralizada
        if (state.isEasyOrHardSpellCap == state.isSpellCapEasy && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) {
            // At exactly 197 answers (for example 150 hits and 47 misses) the final tallies are
            // saved with the same mode split as above. A total above 197 matches neither branch,
            // so only the flags reset at the top change.
            DataSavedSpellsCapGS.baseDeDataSpellCapRandomEasy(context, state.namePlayerSpellCap, state)
        } else if (state.isEasyOrHardSpellCap == state.isSpellCapHard && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap) {
            DataSavedSpellsCapGS.baseDeDataSpellCapRandomHard(context, state.namePlayerSpellCap, state)
        }

        if (state.isEasyOrHardSpellCap == state.isSpellCapEasy && (state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap)) {
            DataSavedSpellsCapGS.baseDeDataSpellCapNewEasy(context, state.namePlayerSpellCap, state)
        } else if (state.isEasyOrHardSpellCap == state.isSpellCapHard && (state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap)) {
            DataSavedSpellsCapGS.baseDeDataSpellCapNewHard(context, state.namePlayerSpellCap, state)
        }

        // Starts the end sequence in SpellsCapScreen: confetti, review request, then the game-over
        // dialog. The index is not advanced in this branch.
        isFinishedState.value = true
    }
}

/**
 * Plain accessors for the snapshot states that onSpellCapAnswer reads and writes.
 */
private fun readQuestionIndex(state: MutableIntState): Int = state.intValue
private fun writeQuestionIndex(state: MutableIntState, value: Int) { state.intValue = value }
private fun readRandomList(state: State<ArrayList<MapsModel>>): ArrayList<MapsModel> = state.value
private fun readNewList(state: State<ArrayList<MapsModel>>): ArrayList<MapsModel> = state.value
private fun readSavedList(state: State<ArrayList<MapsModel>>): ArrayList<MapsModel> = state.value
private fun readRedsCount(state: MutableIntState): Int = state.intValue

/**
 * Fills the state for the question at questionIndex: the model, the drawable id, the capital to
 * spell, the flag name and the country. An empty list or an index outside the list leaves the
 * state unchanged. It is called during composition from SpellsCapScreen.
 */
@Composable
private fun LoadQuestionSpellsCap(
    questionIndex: Int,
    context: Context,
    questionsList: ArrayList<MapsModel>,
    state: SpellsCapScreenState
) {
    if (questionsList.isEmpty() || questionIndex >= questionsList.size || questionIndex < 0) return

    // Lógica para hit
    // Para escribir los hits con variable sea saved y sea easy
    if (state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap && (state.isEasyOrHardSpellCap == state.isSpellCapEasy || state.isEasyOrHardSpellCap == state.isSpellCapHard)) {

        // In saved mode the counter was already restored as hits + mistakes + 1, so the first load
        // keeps it and each later load adds one. Other modes derive it from the index, so index 0
        // shows question 1.
        if (state.isFirstHitSpellCap) {
            state.isFirstHitSpellCap = false // La primera vez no suma

        } else {
            state.questionHitsSpellCap++

        }

    } else {
        state.questionHitsSpellCap = questionIndex + 1

    }

    state.correctSpellCapModel = questionsList[questionIndex]
    // getIdentifier looks up the flag drawable by the name in quiz_flag. A name with no matching
    // drawable yields 0.
    state.questionImageSpellCap = context.applicationContext.resources.getIdentifier(
        state.correctSpellCapModel!!.quiz_flag, "drawable", context.applicationContext.packageName
    )
    // The non-null assertions read back the model assigned just above.
    state.questionTextSpellCap = state.correctSpellCapModel!!.quiz_capital
    state.correctSpellCapText = state.correctSpellCapModel!!.quiz_flag
    state.correctSpellCapFlag = state.correctSpellCapModel!!.quiz_country
}

/**
 * Lays out the answer tiles in rows of up to nine and turns wrong clicks into misses. A clicked
 * letter is reported together with its index in the flat tile list.
 */
@Composable
private fun DynamicLetterRowsSpellCap(
    backgroundColor: Color,
    clickableLetters: List<ClickableLetterStateSpellsCap>,
    onLetterClick: (Char, Int) -> Unit,
    state: SpellsCapScreenState
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.sdp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val maxButtonsPerRow = 9

        // Chunk the list of letters into rows of maxButtonsPerRow letters
        val rows = clickableLetters.chunked(maxButtonsPerRow)

        // With 14 tiles the rows hold 9 and 5. The third tile of row 1 maps back to originalIndex
        // 1 * 9 + 2 = 11.
        rows.forEachIndexed { rowIndex, rowLetters ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.sdp),
                verticalAlignment = Alignment.Top
            ) {
                rowLetters.forEachIndexed { letterIndex, clickableLetter ->
                    val originalIndex = (rowIndex * maxButtonsPerRow) + letterIndex

                    // Keyed on both flags. A correct click sets wasClicked and wasCorrect in one
                    // handler before recomposition, so only a click that found no slot reaches the
                    // body as clicked-and-wrong, and it does so once per tile. Each such click
                    // adds one red.
                    LaunchedEffect(key1 = clickableLetter.wasClicked,key2 = !clickableLetter.wasCorrect) {
                        if (clickableLetter.wasClicked && !clickableLetter.wasCorrect) {
                            state.counterRedsSpellCap += 1
                            // Easy allows one red and fails the word on the second; hard fails it
                            // on the first; random, new and saved behave alike. Failing disables
                            // all tiles, counts a miss, queues the wrong sound and reveals every
                            // slot. Because tiles are then blocked, the count cannot reach a
                            // threshold again before onSpellCapAnswer resets it.
                            if (state.isEasyOrHardSpellCap == state.isSpellCapEasy && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap && state.counterRedsSpellCap == 2) {
                                state.isClickableAllLettersSpellCap = false      //ponemos todo guiones
                                state.wrongHitsSpellCap += 1             //contamos
                                state.soundWrongSpellCap = true
                                state.seeAllLettersWhiteSpellCap = true ///doy tiempo a ver las letras blancas
                            }
                            if (state.isEasyOrHardSpellCap == state.isSpellCapHard && state.isRandomOrNewSpellCap == state.maps_countries_random_SpellCap && state.counterRedsSpellCap == 1) {
                                state.isClickableAllLettersSpellCap = false      //ponemos todo guiones
                                state.wrongHitsSpellCap += 1             //contamos
                                state.soundWrongSpellCap = true
                                state.seeAllLettersWhiteSpellCap = true ///doy tiempo a ver las letras blancas
                            }
                            if (state.isEasyOrHardSpellCap == state.isSpellCapEasy &&  (state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap) && state.counterRedsSpellCap == 2) {
                                state.isClickableAllLettersSpellCap = false      //ponemos todo guiones
                                state.wrongHitsSpellCap += 1             //contamos
                                state.soundWrongSpellCap = true
                                state.seeAllLettersWhiteSpellCap = true ///doy tiempo a ver las letras blancas
                            }
                            if (state.isEasyOrHardSpellCap == state.isSpellCapHard && ( state.isRandomOrNewSpellCap == state.maps_countries_new_SpellCap || state.isRandomOrNewSpellCap == state.maps_countries_saved_SpellCap) && state.counterRedsSpellCap == 1) {
                                state.isClickableAllLettersSpellCap = false      //ponemos todo guiones
                                state.wrongHitsSpellCap += 1             //contamos
                                state.soundWrongSpellCap = true
                                state.seeAllLettersWhiteSpellCap = true ///doy tiempo a ver las letras blancas
                            }

                        }
                    }
                    // Green for a correct tile, translucent red for a wrong one, and the passed
                    // background until clicked.
                    val boxColor = when {
                        clickableLetter.wasClicked && clickableLetter.wasCorrect -> Color(0xFF048F0A)
                        clickableLetter.wasClicked && !clickableLetter.wasCorrect -> Color.Red.copy(alpha = 0.7f)
                        else -> backgroundColor
                    }
                    // Each tile can be clicked only once.
                    val isBoxEnabled = !clickableLetter.wasClicked

                    ClickableLetterBoxSpellCap(
                        letter = clickableLetter.letter.toString().uppercase(),
                        backgroundColor = boxColor,
                        onClick = {
                            dynamicLetterRowsSpellCapCallback(state, isBoxEnabled, onLetterClick, clickableLetter, originalIndex)
                        },
                        enabled = isBoxEnabled,
                        size = 28.sdp
                    )
                }
            }
        }
    }
}

// Forwards a letter click only while all letters are clickable and this letter is enabled.
private fun dynamicLetterRowsSpellCapCallback(
    state: SpellsCapScreenState,
    isEnabled: Boolean,
    onLetterClick: (Char, Int) -> Unit,
    letterState: ClickableLetterStateSpellsCap,
    index: Int
) {
    // The tile's own enabled flag blocks repeat clicks on that tile. The state check also blocks
    // every tile once the word is solved or failed.
    if (state.isClickableAllLettersSpellCap && isEnabled) {
        onLetterClick(letterState.letter, index)
    }
}

/**
 * Square tile whose black border is drawn before the background. The letter is uppercased and
 * drawn in white.
 */
@Composable
private fun ClickableLetterBoxSpellCap(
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
 * One slot of the target word. The text colour controls visibility: the caller passes white once
 * the slot is found or revealed and transparent otherwise, so the letter is present but hidden
 * until then.
 */
@Composable
private fun LetterBoxSpellCap(
    letter: String,
    backgroundColor: Color,
    textColor: Color = Color.White,
    size: Dp = 30.sdp,
    sizeText: TextUnit = 20.ssp,
    letterState: LetterStateSpellsCap = LetterStateSpellsCap(' '),
    sCapGS: SpellsCapScreenState
) {
    /*
    Es una lletra del títol. Si està en blanc, el fons és:
    -Negre perque s'ha endevinat o perque es veuen totes les lletres.
    -Gray translúcid perquè encara no s'ha endevinat.
     */

    var finalBackgroundColor: Color = backgroundColor
    // Spaces in the capital are slots too. Because the tile list copies the word, each space also
    // appears as a blank tile that must be clicked to fill its slot.
    if (letter.isBlank() && letterState.isFound || letter.isBlank() && sCapGS.seeAllLettersWhiteSpellCap) {
        finalBackgroundColor = Color.Black
    } else if (letter.isBlank() && !letterState.isFound) {
        finalBackgroundColor = Color.Gray.copy(0.3f)
    }

    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(finalBackgroundColor, shape = MaterialTheme.shapes.small),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = letter.uppercase(),
            color = textColor,
            fontSize = sizeText,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Builds the slots and tiles for one capital and wires tile clicks to slot filling and scoring.
 */
@Composable
private fun WordGameScreenSpellsCap(
    word: String,
    sCapGS: SpellsCapScreenState
    ) {

    // Keyed on word, so a new capital resets every slot to not found. The letters keep their
    // original case.
    val letters: SnapshotStateList<LetterStateSpellsCap> = remember(word) {
        word.map { LetterStateSpellsCap(it) }.toMutableStateList()
    }


    // Clickable letters: the word's letters plus random distractors, shuffled
    val clickableLetters = remember(word) {
        // The tile count is the word length plus 5, or plus 3 for words of 25 or more characters.
        // take(size) therefore keeps the whole word, and the remaining tiles are random A to Z
        // distractors. For example, a 5-letter word gives 10 tiles, 5 of them random.
        val size = if (word.length >= 25) word.length + 3 else word.length + 5
        val expectedLetters = word.take(size).toList()
        // Distractors may repeat or may equal a word letter. A tile whose letter has no unfilled
        // slot left still counts as wrong.
        val distractors = List(size - expectedLetters.size) { ('A'..'Z').random() }
        val finalList = (expectedLetters + distractors).shuffled()

        finalList.map { ClickableLetterStateSpellsCap(it) }.toMutableStateList()
    }


    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(1.sdp),
        verticalArrangement = Arrangement.spacedBy(10.sdp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // ROOM TO FILL THE WORD (PASSABLE LETTERS)
        Column(
            verticalArrangement = Arrangement.spacedBy(2.sdp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (letters.isNotEmpty()) {

                // Slots are split into at most four rows and spread out by ceiling division. 25
                // letters give 3 rows and (25 + 2) / 3 = 9 per row, so 9, 9 and 7; 12 letters give
                // 2 rows of 6.
                val rowsCount = when {
                    letters.size > 33 -> 4
                    letters.size > 22 -> 3
                    letters.size > 11 -> 2
                    else -> 1
                }

                val itemsPerRow = (letters.size + rowsCount - 1) / rowsCount

                letters.chunked(itemsPerRow).forEach { rowItems ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.sdp),
                        verticalAlignment = Alignment.Top
                    ) {
                        rowItems.forEach { letterState ->
                            val backgroundColor =
                                if (letterState.isFound || sCapGS.seeAllLettersWhiteSpellCap) Color.White else Color.Transparent

                            // The value named backgroundColor is passed as the text colour, while
                            // every slot background is blue.
                            LetterBoxSpellCap(
                                letter = letterState.letter.toString(),
                                backgroundColor = Color.Blue,
                                textColor = backgroundColor,
                                size = 23.sdp,
                                sizeText = 18.ssp,
                                letterState,
                                sCapGS
                            )
                        }
                    }
                }
            }
        }


        // LETTERS TO PRESS
        val onLetterClickListenerSpellsCap = remember(clickableLetters, letters, sCapGS) {
            { letter: Char, index: Int ->
                clickableLetters[index] = clickableLetters[index].copy(wasClicked = true)

                // Find the target index in the expected list and update it
                val targetIndex = letters.indexOfFirst { it.letter.equals(letter, ignoreCase = true) && !it.isFound }
                // Each click fills the first unfilled slot holding that letter, ignoring case, so
                // a letter that occurs twice needs two matching tiles. With no match the tile
                // stays clicked but not correct, which the row composable counts as a red.
                if (targetIndex != -1)
                {
                    letters[targetIndex] = letters[targetIndex].copy(isFound = true)
                    clickableLetters[index] = clickableLetters[index].copy(wasCorrect = true, )
                    // The word is solved when the last slot fills. The tiles lock, which shows
                    // Next, one hit is counted and the correct sound is queued.
                    val allFound = letters.all { it.isFound }

                    if (allFound)
                    {
                        sCapGS.isClickableAllLettersSpellCap = false
                        sCapGS.correctHitsSpellCap += 1
                        sCapGS.soundCorrectSpellCap = true

                    }
                }
            }
        }


        // Colour of tiles not yet clicked.
        val background = Color.DarkGray
        DynamicLetterRowsSpellCap(
            background,
            clickableLetters,
            onLetterClickListenerSpellsCap,
            sCapGS
        )



    }

}
