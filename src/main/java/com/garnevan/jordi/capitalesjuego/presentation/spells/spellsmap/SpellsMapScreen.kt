/*
 * Runs a spelling game on map pictures: it picks the question list that matches the chosen
 * difficulty and mode, shows one map and a set of shuffled letter tiles, and counts a fully
 * spelled word as a hit and a round with too many wrong tiles as a miss. SpellsMapScreen owns the
 * remembered UI flags and passes them down, while SpellsMapScreenState is shared mutable state
 * that the screen, the letter composables and onNextSpellMapClick all read and write. While
 * loadQuestions is true, LoadQuestionSpellsMap copies the entry at questionIterator into that
 * state. The next button calls onNextSpellMapClick, which stores progress through
 * DataSavedSpellsMapGS and either moves to the next index or, once hits plus misses reach 197,
 * starts the confetti sequence that ends in the results dialog. Every way out of the screen (back,
 * save dialog, results) goes through launchReviewAndNavigate.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.SoundPool
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.keyframes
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.dionsegijn.konfetti.compose.KonfettiView

/**
 * Composes the whole game screen and coordinates its phases: restoring saved counters, loading
 * each question, playing pending sounds, the save dialog, the end-of-game sequence and the results
 * dialog. The checks below run on every recomposition. One-shot work is guarded by remembered
 * flags that are cleared once the work is done: loadQuestions, the two load*Progress flags, the
 * sound flags and isSaveOrExit.
 */
@Composable
fun SpellsMapScreen(
    isSpellsMapEasyOrHard: String,
    randomOrNewSpellsMap: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    spellsMapScreenViewModel: SpellsMapScreenViewModel,
    spellsMapScreenState: SpellsMapScreenState,
    settingsViewModel: SettingsViewModel
) {
    // Only isSfxEnabledSpell is read from the settings. It decides whether the hit, miss and
    // cymbal sounds are played.
    val settingsState by settingsViewModel.settingsState.collectAsState()

    // Tied to this composition. launchReviewAndNavigate launches into it from click handlers and
    // from the end sequence, so that work outlives the LaunchedEffect that started it.
    val scope = rememberCoroutineScope()
    // Resolved here because stringResource can only be called from a composable. The text is
    // passed down to SpellsMapScreenBody.
    val textErrors = stringResource(R.string.there_are_no_more_questions_available)
    // Shared by every exit path through launchReviewAndNavigate, which decides whether a review is
    // requested before leaving.
    val inAppReviewHelper = rememberInAppReviewHelper()

    // Drives the score pulse. A new hit sets it to true, and the scale animation's
    // finishedListener sets it back to false, so the colour and size return to normal.
    val scaleChangeColor = remember { mutableStateOf(false) }

    // The score text animates to a fixed highlight colour over 300 ms while the pulse is on, and
    // back to onSurfaceVariant afterwards.
    val scaleColor = animateColorAsState(
        targetValue = if (scaleChangeColor.value) Color(0xFF307933) else MaterialTheme.colorScheme.onSurfaceVariant,
        animationSpec = tween(durationMillis = 300)
    )

    // Example pulse: a hit sets the flag, and the scale runs from 1 to 2 in 200 ms. The listener
    // then sees the flag still true, clears it, and the scale runs back to 1. When that second run
    // finishes, the flag is false and nothing more happens.
    val scaleScore = animateFloatAsState(
        targetValue = if (scaleChangeColor.value) 2f else 1f,
        animationSpec = tween(durationMillis = 200),
        finishedListener = {
            if (scaleChangeColor.value) {
                // The reset is posted as a new coroutine on the main dispatcher instead of being
                // written directly from inside the listener.
                CoroutineScope(Dispatchers.Main).launch {
                    scaleChangeColor.value = false
                }
            }
        }
    )

    // The hit count is the effect key, so the effect below restarts each time correctHitsSpellMap
    // changes between compositions.
    val trigger = spellsMapScreenState.correctHitsSpellMap
    // The check for more than zero skips the start of a fresh game, where the count is 0. A count
    // restored from saved progress that is above zero also starts a pulse.
    LaunchedEffect(trigger) {
        if (spellsMapScreenState.correctHitsSpellMap > 0) {
            scaleChangeColor.value = true
        }
    }

    // Receives, from onNextSpellMapClick, whether the final hit count beats the stored best.
    // DialogOverWhite gets it as its third argument.
    val isDialogVisible: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    // Set to false after the saved easy counters have been copied into the state once, so later
    // question loads keep the live counters.
    val loadEasyProgress: MutableState<Boolean> = remember {
        mutableStateOf(true)
    }

    //To control the display of the question's image.
    val isVisibleZoomImage: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    //To capture the URL of the image to be displayed if isVisibleZoomImage is true.
    val myUrl: MutableState<String> = remember {
        // Receives correctSpellMapText, which is the current entry's quiz_map value, from
        // updateCorrectSpellText when the map card is tapped.
        mutableStateOf("")
    }

    //To show or not the visualization of the results.
    val isGameOver: MutableState<Boolean> = remember {
        // Set to true only at the end of the post-game sequence. It is cleared when the results
        // dialog is closed, just before navigating away.
        mutableStateOf(false)
    }

    // Set by the save icon in the header. The block below turns it into either a toast or the save
    // dialog, and then clears it.
    val isSaveOrExit: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    // The hard-difficulty counterpart of loadEasyProgress. It lets the saved hard counters be
    // restored only once.
    val loadHardProgress: MutableState<Boolean> = remember {
        mutableStateOf(true)
    }

    val context = LocalContext.current

    // While true, the question at questionIterator is copied into the state during the next
    // composition. onNextSpellMapClick sets it to true again to advance.
    val loadQuestions = remember {
        mutableStateOf(true)
    }

    // Passed only to SpellsMapScreenBody, which hands it to onNextSpellMapClick as
    // refreshLettersState. That function sets it to true on every advance.
    val uidHard = remember {
        mutableStateOf(true)
    }

    // In saved mode on easy, this preference file supplies the stored question name, hit count and
    // mistake count.
    val sharedPreferencesEasy: SharedPreferences =
        context.getSharedPreferences(DBFiles.sharedDataSpellMapEasy, Context.MODE_PRIVATE)

    // In saved mode on hard, this preference file supplies the stored question name, hit count and
    // mistake count.
    val sharedPreferencesHard: SharedPreferences =
        context.getSharedPreferences(DBFiles.sharedDataSpellMapHard, Context.MODE_PRIVATE)

    // A zero-based position in the active question list. Only onNextSpellMapClick moves it
    // forward, by one per advance.
    val questionIterator = remember{ mutableIntStateOf(0)}

    // The navigation arguments are copied in on every composition. Every mode check in this file
    // compares them, by string equality, with the localized labels assigned below, so the
    // arguments must carry exactly those texts.
    spellsMapScreenState.isEasyOrHardSpellMap = isSpellsMapEasyOrHard
    spellsMapScreenState.isRandomOrNewSpellMap = randomOrNewSpellsMap

    // Each list starts as an empty ArrayList until the view model publishes data.
    // LoadQuestionSpellsMap returns without changes for an empty list.
    val randomQuestionList = spellsMapScreenViewModel.questionListSpellMapScreenRandom.observeAsState(initial = arrayListOf())
    val newQuestionList = spellsMapScreenViewModel.questionListSpellMapScreenNew.observeAsState(initial = arrayListOf())
    val savedQuestionList = spellsMapScreenViewModel.questionListSpellMapScreenSaved.observeAsState(initial = arrayListOf())

    // These labels are compared with the arguments, and they also set which mode branch runs in
    // every function below.
    spellsMapScreenState.isSpellMapEasy = stringResource(R.string.level_easy)
    spellsMapScreenState.isSpellMapHard = stringResource(R.string.level_hard)

    //Values to choose between Random o New in Countries screen
    spellsMapScreenState.maps_countries_random_SpellMap = stringResource(R.string.maps_countries_random)
    // The three mode labels are random, new and saved. Saved mode shares the storage calls of new
    // mode in onNextSpellMapClick and in the save dialog.
    spellsMapScreenState.maps_countries_new_SpellMap = stringResource(R.string.maps_countries_new)
    spellsMapScreenState.maps_countries_saved_SpellMap = stringResource(R.string.maps_countries_saved)

    //Sound Pool
    val soundPool: SoundPool = remember {
        // Remembered so one pool serves the whole screen. It is released by the DisposableEffect
        // below.
        val att: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // Allows one stream, so at most one effect sound plays at a time.
        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(att)
            .build()
    }
    // Each sound is loaded once per screen instance. play() refers to the IDs returned here.
    val soundErrorId: Int = remember { soundPool.load(context, R.raw.incorrecto, 1) }
    val soundSuccessId: Int = remember { soundPool.load(context, R.raw.acierto, 1) }
    val soundPlatillos: Int = remember { soundPool.load(context, R.raw.platillos, 1) }

    // Set to true by the end sequence. SpellsMapScreenBody draws the confetti overlay while it is
    // true.
    val isConfetti = remember {
        mutableStateOf(false)
    }


    // Set to true by onNextSpellMapClick, where it is called gameOverState, when the final round
    // is confirmed. It starts the timed end sequence below and is cleared when that sequence
    // finishes.
    val animationLaunched =
        remember { mutableStateOf(false) }

    // The stored best score for the current mode. It is compared with the final hit count to
    // decide whether the results dialog reports a new record.
    val initialBestScore = remember { mutableIntStateOf(0) }
    //LaunchedEffect to load on game begin
    LaunchedEffect(Unit) {
        // Picks the best-score key. Random mode has its own key for each difficulty, and anything
        // that is not random falls through to the new-mode keys. Example: hard plus saved fails
        // the first three cases and reaches else, so it reads DB_SPELL_MAP_NEW_HARD.
        val dbKey = when {
            spellsMapScreenState.isEasyOrHardSpellMap == spellsMapScreenState.isSpellMapEasy &&
                    spellsMapScreenState.isRandomOrNewSpellMap == spellsMapScreenState.maps_countries_random_SpellMap -> DBFiles.DB_SPELL_MAP_RANDOM_EASY

            spellsMapScreenState.isEasyOrHardSpellMap == spellsMapScreenState.isSpellMapHard &&
                    spellsMapScreenState.isRandomOrNewSpellMap == spellsMapScreenState.maps_countries_random_SpellMap -> DBFiles.DB_SPELL_MAP_RANDOM_HARD

            spellsMapScreenState.isEasyOrHardSpellMap == spellsMapScreenState.isSpellMapEasy -> DBFiles.DB_SPELL_MAP_NEW_EASY

            else -> DBFiles.DB_SPELL_MAP_NEW_HARD
        }
        // Runs once, because the effect key is Unit. The best score is not reread during this
        // screen's life.
        initialBestScore.intValue = DatabaseUtil.getBestScore(context, dbKey)
    }

    // The zoom dialog shows myUrl.value, and dismissing it only hides the dialog again.
    if (isVisibleZoomImage.value) {
        ZoomableImageDialog(myUrl.value) {
            isVisibleZoomImage.value = false
        }
    }

    //To comprobe if SFX is enabled
    val sfx = settingsState.isSfxEnabledSpell
    // The sound flags are one-shot: each flag is played here and cleared in the same pass. When
    // sound effects are off, the flags are left set here, and onNextSpellMapClick clears both at
    // the next advance.
    if(sfx){
        if(spellsMapScreenState.soundCorrectSpellMap){
            soundPool.play(soundSuccessId, 1f, 1f, 0, 0, 1f)
            spellsMapScreenState.soundCorrectSpellMap = false
        }

        if (spellsMapScreenState.soundWrongSpellMap) {
            soundPool.play(soundErrorId, 1f, 1f, 0, 0, 1f)
            spellsMapScreenState.soundWrongSpellMap = false
        }
    }

    // The save request is handled during composition and always clears itself, so the toast or the
    // dialog appears once per tap.
    if (isSaveOrExit.value) {

        // isClickableAllLettersSpellMap is false once the current round is over, whether the word
        // was spelled or too many wrong tiles were tapped. In that case a long toast is shown
        // instead of the dialog, so saving only happens while a round is in progress.
        if (!spellsMapScreenState.isClickableAllLettersSpellMap) {

            Toast.makeText(
                context,
                context.getString(R.string.apretar_boton_flecha_y_guardar),
                Toast.LENGTH_LONG
            ).show()

            // Cleared right away. Without this, the toast would be shown again on every
            // recomposition.
            isSaveOrExit.value = false

        } else {

            // Confirming saves progress for new or saved mode and then leaves the game. Random
            // mode does not reach this, because the save icon is disabled there.
            CustomSaveExitDialog(

                onDismiss = { isSaveOrExit.value = false },

                onConfirm = {

                    if (spellsMapScreenState.isEasyOrHardSpellMap == spellsMapScreenState.isSpellMapEasy &&
                        (spellsMapScreenState.isRandomOrNewSpellMap == spellsMapScreenState.maps_countries_new_SpellMap ||
                                spellsMapScreenState.isRandomOrNewSpellMap == spellsMapScreenState.maps_countries_saved_SpellMap)
                    ) {

                        // For easy difficulty, three DataSavedSpellsMapGS calls run in this order,
                        // each getting the context, the player name and the whole state.
                        DataSavedSpellsMapGS.methodSavedSpellMapGSEasy(
                            context, spellsMapScreenState.namePlayerSpellMap, spellsMapScreenState
                        )

                        DataSavedSpellsMapGS.baseDeDataSavedSpellMapGSEasy(
                            context, spellsMapScreenState.namePlayerSpellMap, spellsMapScreenState
                        )

                        DataSavedSpellsMapGS.bDSavedMMapGSEasyIsVisible(
                            context, spellsMapScreenState.namePlayerSpellMap, spellsMapScreenState
                        )

                    } else if (spellsMapScreenState.isEasyOrHardSpellMap == spellsMapScreenState.isSpellMapHard &&
                        (spellsMapScreenState.isRandomOrNewSpellMap == spellsMapScreenState.maps_countries_new_SpellMap ||
                                spellsMapScreenState.isRandomOrNewSpellMap == spellsMapScreenState.maps_countries_saved_SpellMap)
                    ) {

                        // For hard difficulty, the same three-step sequence runs with the hard
                        // versions of the calls.
                        DataSavedSpellsMapGS.methodSavedSpellMapGSHard(
                            context, spellsMapScreenState.namePlayerSpellMap, spellsMapScreenState
                        )

                        DataSavedSpellsMapGS.baseDeDataSavedSpellMapGSHard(
                            context, spellsMapScreenState.namePlayerSpellMap, spellsMapScreenState
                        )

                        DataSavedSpellsMapGS.bDSavedSpellMapGSHardIsVisible(
                            context, spellsMapScreenState.namePlayerSpellMap, spellsMapScreenState
                        )
                    }
                    isSaveOrExit.value = false
                    launchReviewAndNavigate(scope, spellsMapScreenState, inAppReviewHelper, false){
                        // Going to Initial with popUpTo(0) inclusive removes the whole back stack,
                        // so back does not return to the finished or saved game.
                        navController.navigate(Initial) {
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },

                onCancel = { isSaveOrExit.value = false })
        }
    }

    // The end-of-game sequence. It only enters composition while animationLaunched is true.
    if(animationLaunched.value){

        // Keyed on the flag's value, which is always true inside this branch. The effect is
        // cancelled when the flag is cleared and the branch leaves composition.
        LaunchedEffect(animationLaunched.value) {

            // About one second passes after the final tap before the confetti starts.
            delay(1000)

            // Turns on the confetti overlay drawn by SpellsMapScreenBody.
            isConfetti.value = true

            if(settingsState.isSfxEnabledSpell) {
                soundPool.play(soundPlatillos, 1f, 1f, 0, 0, 1f)
            }

            // A further 1.2 seconds, about 2.2 seconds after the final tap in total, before the
            // review and results step.
            delay(1200)

            // With isEndOfGame true, a review is always requested before the results dialog is
            // switched on. This runs in the screen's scope, so it keeps going after the next line
            // clears the flag and cancels this effect.
            launchReviewAndNavigate (scope, spellsMapScreenState, inAppReviewHelper, true) {
                isGameOver.value = true
            }

            // Clearing the flag removes this branch, so the sequence runs once per confirmed final
            // round.
            animationLaunched.value = false
        }
    }

    // The results dialog shows the correct and wrong counts, and isDialogVisible tells it whether
    // the result is a new record.
    if (isGameOver.value) {

        DialogOverWhite(
            spellsMapScreenState.correctHitsSpellMap,
            spellsMapScreenState.wrongHitsSpellMap,
            isDialogVisible.value) {
            // The rounds played here are hits plus misses, which is 197 at the end of a game. That
            // meets the five-round rule in launchReviewAndNavigate, so a review is requested
            // before navigating.
            isGameOver.value = false
            launchReviewAndNavigate(scope, spellsMapScreenState, inAppReviewHelper, false) {
                navController.navigate(Initial) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }

    // Frees the pool's native resources when the screen leaves composition.
    DisposableEffect(soundPool) {
        onDispose { soundPool.release() }
    }

    // Loads the question once, from the list that matches the chosen mode
    if (loadQuestions.value) {

        // Random and new modes read the list entry at questionIterator as it is. loadQuestions is
        // then cleared, so the copy runs once per advance.
        if (spellsMapScreenState.isRandomOrNewSpellMap == spellsMapScreenState.maps_countries_random_SpellMap) {
            LoadQuestionSpellsMap(
                questionIterator.intValue,
                context,
                randomQuestionList.value,
                spellsMapScreenState
            )
            loadQuestions.value = false
        } else if (spellsMapScreenState.isRandomOrNewSpellMap == spellsMapScreenState.maps_countries_new_SpellMap) {
            LoadQuestionSpellsMap(
                questionIterator.intValue,
                context,
                newQuestionList.value,
                spellsMapScreenState
            )
            loadQuestions.value = false
        } else if (spellsMapScreenState.isRandomOrNewSpellMap == spellsMapScreenState.maps_countries_saved_SpellMap) {

            // Saved mode first passes the stored question name to the view model, then restores
            // the counters once, then loads from the saved list.
            if(spellsMapScreenState.isEasyOrHardSpellMap == spellsMapScreenState.isSpellMapEasy) {

                // A missing preference falls back to "", and the elvis operator turns a null
                // result into "" as well.
                spellsMapScreenViewModel.setSpellMapScreenCorrectName(sharedPreferencesEasy.getString(DBFiles.DB_SPELL_MAP_EASY_QUESTION, "")?:"")

                // A second observation of the saved list, taken inside this branch. It is the list
                // passed to LoadQuestionSpellsMap below.
                val savedListEasy by spellsMapScreenViewModel.questionListSpellMapScreenSaved.observeAsState(initial = arrayListOf())

                // Restores both the counter fields and the shown totals once. Example: 12 stored
                // hits and 3 stored mistakes make questionHitsSpellMap 12 + 3 + 1 = 16. The first
                // saved-mode load keeps that 16 without incrementing it.
                if (loadEasyProgress.value){

                    spellsMapScreenState.counterHitsSpellMap = sharedPreferencesEasy.getInt(DBFiles.DB_SPELL_MAP_EASY_HITS, 0)
                    spellsMapScreenState.correctHitsSpellMap = spellsMapScreenState.counterHitsSpellMap

                    spellsMapScreenState.counterErrorsSpellMap = sharedPreferencesEasy.getInt(DBFiles.DB_SPELL_MAP_EASY_MISTAKES, 0)
                    spellsMapScreenState.wrongHitsSpellMap = spellsMapScreenState.counterErrorsSpellMap

                    //Matched with correctHits and wrongHits
                    spellsMapScreenState.questionHitsSpellMap = spellsMapScreenState.correctHitsSpellMap + spellsMapScreenState.wrongHitsSpellMap + 1

                    // Cleared so later loads in this screen do not overwrite the live counters
                    // with the stored ones.
                    loadEasyProgress.value = false
                }

                LoadQuestionSpellsMap(
                    questionIterator.intValue,
                    context,
                    savedListEasy,
                    spellsMapScreenState
                )

                loadQuestions.value = false

            } else if(spellsMapScreenState.isEasyOrHardSpellMap == spellsMapScreenState.isSpellMapHard) {

                // Mirrors the easy branch, but uses the hard preference file and the hard counter
                // fields.
                spellsMapScreenViewModel.setSpellMapScreenCorrectName(sharedPreferencesHard.getString(DBFiles.DB_SPELL_MAP_HARD_QUESTION, "")?:"")

                val savedListHard by spellsMapScreenViewModel.questionListSpellMapScreenSaved.observeAsState(initial = arrayListOf())

                // Example: 40 stored hits and 10 stored mistakes give a progress value of 51,
                // which is the next question to play.
                if (loadHardProgress.value){

                    spellsMapScreenState.counterHitsHardSpellMap = sharedPreferencesHard.getInt(DBFiles.DB_SPELL_MAP_HARD_HITS, 0)
                    spellsMapScreenState.correctHitsSpellMap= spellsMapScreenState.counterHitsHardSpellMap

                    spellsMapScreenState.counterErrorsHardSpellMap = sharedPreferencesHard.getInt(DBFiles.DB_SPELL_MAP_HARD_MISTAKES, 0)
                    spellsMapScreenState.wrongHitsSpellMap = spellsMapScreenState.counterErrorsHardSpellMap

                    //Matched with correctHits and wrongHits
                    spellsMapScreenState.questionHitsSpellMap = spellsMapScreenState.correctHitsSpellMap + spellsMapScreenState.wrongHitsSpellMap + 1

                    loadHardProgress.value = false
                }

                LoadQuestionSpellsMap(
                    questionIterator.intValue,
                    context,
                    savedListHard,
                    spellsMapScreenState
                )

                loadQuestions.value = false
            }
        }
    }

    // System back follows the same route as the header arrow: a review is requested if at least
    // five rounds were played, then the screen navigates up.
    BackHandler {
        launchReviewAndNavigate(scope, spellsMapScreenState, inAppReviewHelper, false) {
            navController.navigateUp()
        }
    }

    // The top bar holds the header with the score animation states. The bottom bar is an empty
    // composable, and the body gets the Scaffold's padding.
    Scaffold(
        topBar = {
            SpellsMapScreenContent(
                spellsMapScreenState,
                scope,
                inAppReviewHelper,
                navController,
                isSaveOrExit,
                scaleColor,
                scaleScore)
        },
        bottomBar = {
            SpellsMapScreenComposableSingletons.emptyComposable()
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { paddingValues ->
        SpellsMapScreenBody(
            modifier,
            spellsMapScreenState,
            randomQuestionList,
            newQuestionList,
            savedQuestionList,
            context,
            textErrors,
            myUrl,
            isVisibleZoomImage,
            loadQuestions,
            uidHard,
            isDialogVisible,
            animationLaunched,
            questionIterator,
            initialBestScore,
            isConfetti,
            paddingValues
        )
    }
}

// Requests an in-app review at the end of the game or after at least five answers,
// then runs the follow-up action.
private fun launchReviewAndNavigate(
    scope: CoroutineScope,
    state: SpellsMapScreenState,
    helper: InAppReviewHelper,
    isEndOfGame: Boolean,
    onAction: () -> Unit
) {
    // The work is launched into the given scope, so click handlers and the end sequence return
    // right away. onAction waits until the review request finishes.
    scope.launch {
        // Rounds are hits plus misses. Example: 3 hits and 1 miss make 4, so no review is
        // requested unless isEndOfGame is true. 3 hits and 2 misses make 5, so a review is
        // requested.
        val rounds = state.correctHitsSpellMap + state.wrongHitsSpellMap
        // requestReviewAndWait suspends, so the navigation or the dialog switch in onAction only
        // happens after it returns.
        if (isEndOfGame || rounds >= 5) helper.requestReviewAndWait()
        onAction()
    }
}

/**
 * Wraps the header in a full-width surface so it can be used as the Scaffold's top bar.
 */
@Composable
private fun SpellsMapScreenContent(
    state: SpellsMapScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    navController: NavController,
    isSaveOrExit: MutableState<Boolean>,
    scaleColor: State<Color>,
    scaleScore: State<Float>
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface
    ) {
        SpellsMapScreenHeader(
            state,
            scope,
            helper,
            navController,
            isSaveOrExit,
            scaleColor,
            scaleScore
        )
    }
}

// Header of the game: back, title, save icon (off in random mode), progress, mode chip and the
// trophy score, whose colour and scale come from the screen's hit animation.
@Composable
private fun SpellsMapScreenHeader(
    state: SpellsMapScreenState,
    scope: CoroutineScope,
    helper: InAppReviewHelper,
    controller: NavController,
    saveRequested: MutableState<Boolean>,
    colorState: State<Color>,
    scaleState: State<Float>,
) {
        // The outer column paints the background colour behind the status bar area. The inner
        // column adds status bar padding so the content sits below it.
        Column(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
        ) {
            Column(
                Modifier
                    .statusBarsPadding()
                    .padding(8.sdp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 8.sdp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The arrow uses the same review rule as system back before navigating up.
                    IconButton(onClick = {
                        launchReviewAndNavigate(
                            scope,
                            state,
                            helper,
                            isEndOfGame = false
                        ) { controller.navigateUp() }
                    }) {
                        Icon(
                            modifier = Modifier
                                .size(20.sdp),
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.icon_arrow_back),
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }

                    Text(
                        modifier = Modifier.padding(start = 8.sdp),
                        text = stringResource(R.string.spell_map).uppercase(),
                        fontSize = 16.ssp,
                        fontFamily = FontFamily(
                            Font(R.font.poppins_semibold, FontWeight.SemiBold)
                        ),
                        color = MaterialTheme.colorScheme.onSurface
                    )

                    // In random mode the save icon is fully transparent and its click is disabled.
                    // It still takes up its 18-sdp slot, so the title and the arrow keep their
                    // positions.
                    Image(
                        painter = painterResource(R.drawable.savedb),
                        contentDescription =
                            stringResource(R.string.image_save),
                        modifier = Modifier
                            .size(18.sdp)
                            .clickable(
                                enabled = (state.isRandomOrNewSpellMap != state.maps_countries_random_SpellMap),
                            ) {
                                // Only raises the request. SpellsMapScreen decides between the
                                // toast and the dialog, depending on whether the round is still in
                                // progress.
                                saveRequested.value = true
                            },
                        contentScale = ContentScale.FillBounds,
                        alpha = if (state.isRandomOrNewSpellMap == state.maps_countries_random_SpellMap) 0f else 1f
                    )

                }

                Spacer(modifier = Modifier.height(8.sdp))

                // Progress is hits divided by 197 as a floating value. For example, 50 hits gives
                // about 0.254. toFloat() keeps this from being whole-number division.
                PremiumProgressIndicator(
                    progress = state.questionHitsSpellMap / CORRECT_MAPS_THRESHOLD.toFloat(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.sdp),
                    progressColor = MaterialTheme.colorScheme.onSurface,
                    backgroundColor = MaterialTheme.colorScheme.outlineVariant,
                    height = 4.sdp,
                    animated = true,
                )

                Spacer(modifier = Modifier.height(8.sdp))


                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {

                    // The total here must match the divisor of the progress bar, or the text and the
                    // bar will disagree.
                    Text(
                        modifier = Modifier.padding(horizontal = 16.sdp),
                        text = "${state.questionHitsSpellMap}/$CORRECT_MAPS_THRESHOLD",
                        fontSize = 12.ssp,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )

                    // A mode chip: the background is the difficulty colour at 10% alpha, and the
                    // icon is shuffle for random mode or sort-by-letter for new and saved modes.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // Both the chip's fill and the icon tint use the easy colour only when the
                        // difficulty equals the easy label. Any other value gets the hard colour.
                        Box(
                            modifier = Modifier
                                .width(40.sdp)
                                .height(20.sdp)
                                .background(
                                    color = if ((state.isEasyOrHardSpellMap == state.isSpellMapEasy))
                                        colorResource(R.color.colorIconEasy).copy(alpha = 0.1f)
                                    else
                                        colorResource(R.color.colorIconHard).copy(alpha = 0.1f),
                                    shape = RoundedCornerShape(4.sdp)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The icon choice depends only on whether the mode is random. New and
                            // saved modes show the same icon.
                            Icon(
                                painter = if ((state.isRandomOrNewSpellMap == state.maps_countries_random_SpellMap))
                                    painterResource(R.drawable.ic_shuffle)
                                else
                                    painterResource(R.drawable.ic_sort_by_alpha),
                                contentDescription = stringResource(R.string.icon_difficulty),
                                modifier = Modifier
                                    .width(20.sdp)
                                    .height(18.sdp),
                                tint = if ((state.isEasyOrHardSpellMap == state.isSpellMapEasy))
                                    colorResource(R.color.colorIconEasy)
                                else
                                    colorResource(R.color.colorIconHard)
                            )
                        }
                    }

                    Row(
                        modifier = Modifier.padding(start = 8.sdp, end = 16.sdp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.trophy),
                            contentDescription = stringResource(R.string.icon_trophy),
                            modifier = Modifier
                                .width(20.sdp)
                                .height(18.sdp),
                            contentScale = ContentScale.FillBounds
                        )

                        // The hit count is drawn with the colour and scale animated by
                        // SpellsMapScreen, so it pulses and changes colour after each new hit.
                        Text(
                            modifier = Modifier
                                .padding(start = 4.sdp)
                                .scale(scaleState.value),
                            text = state.correctHitsSpellMap.toString(),
                            fontSize = 12.ssp,
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = FontWeight.Bold,
                            color = colorState.value
                        )
                    }
                }

            }
        }
}

// Body of the spells map screen: the map card, the word row, the next button
// and the confetti overlay shown on top of the list.
@Composable
private fun SpellsMapScreenBody(
    modifier: Modifier,
    spellsMapState: SpellsMapScreenState,
    randomList: State<ArrayList<MapsModel>>,
    newList: State<ArrayList<MapsModel>>,
    savedList: State<ArrayList<MapsModel>>,
    context: Context,
    textErrors: String,
    myUrl: MutableState<String>,
    isVisibleZoomImage: MutableState<Boolean>,
    loadQuestions: MutableState<Boolean>,
    uidHard: MutableState<Boolean>,
    isDialogVisible: MutableState<Boolean>,
    animationLaunched: MutableState<Boolean>,
    questionIterator: MutableIntState,
    initialBestScore: MutableIntState,
    showConfetti: MutableState<Boolean>,
    innerPadding: PaddingValues
) {
        // The whole body is one lazy item: the map card, the word cells with the letter tiles, and
        // the next button.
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
                // A 120-sdp card with the current question's map image.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.sdp)
                        .padding(horizontal = 20.sdp)
                        .clickable {
                            // Tapping the map card opens the zoom dialog on the question's map.
                            updateCorrectSpellText(
                                spellsMapState,
                                myUrl,
                                isVisibleZoomImage
                            )
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = 8.sdp,
                    )
                ) {
                    // The drawable ID comes from LoadQuestionSpellsMap's name lookup. The content
                    // description places correctSpellMapFlag, the entry's quiz_capital, into the
                    // flags_of string.
                    Image(
                        painter = painterResource(id = spellsMapState.questionImageSpellMap),
                        contentDescription = stringResource(
                            R.string.flags_of,
                            spellsMapState.correctSpellMapFlag
                        ),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
                Spacer(Modifier.height(12.sdp))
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
                        // The answer is questionTextSpellMap, the entry's quiz_country.
                        // WordGameScreenSpellsMap rebuilds its cells and tiles whenever this text
                        // changes.
                        WordGameScreenSpellsMap(spellsMapState.questionTextSpellMap, spellsMapState)
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(3.sdp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The next button only slides in when the letters are locked, which happens
                    // after the word is spelled or the allowed wrong tiles are used up. It hides
                    // again when an advance unlocks them.
                    AnimatedVisibility(
                        visible = !spellsMapState.isClickableAllLettersSpellMap,
                        enter = slideInVertically { it } + fadeIn(),
                        exit = slideOutVertically { targetOffsetY -> targetOffsetY } + fadeOut()
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 12.sdp), // Espaciado arriba y abajo
                            contentAlignment = Alignment.Center
                        ) {
                            // The click hands every piece of mutable game state to
                            // onNextSpellMapClick, so counters, record and question index are
                            // changed there, not in this composable.
                            Button(
                                onClick = {
                                    onNextSpellMapClick(
                                        spellsMapState,
                                        context,
                                        textErrors,
                                        loadQuestions,
                                        uidHard,
                                        isDialogVisible,
                                        animationLaunched,
                                        questionIterator,
                                        randomList,
                                        newList,
                                        savedList,
                                        initialBestScore
                                    )
                                },
                                modifier = Modifier.height(35.sdp),
                                shape = RoundedCornerShape(12.sdp), // Botón redondeado
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.surface,
                                    contentColor = MaterialTheme.colorScheme.surface,
                                    disabledContainerColor = MaterialTheme.colorScheme.surface,
                                    disabledContentColor = MaterialTheme.colorScheme.surface,
                                ),
                                border = BorderStroke(
                                    1.sdp,
                                    MaterialTheme.colorScheme.outline
                                )
                            ) {
                                // The button's label comes from
                                // SpellsMapScreenComposableSingletons.
                                SpellsMapScreenComposableSingletons.nextButtonContent(this)
                            }
                        }
                    }
                }
            }
        }
    // The overlay is emitted after the list with zIndex 1, so it draws above the list while
    // showConfetti is true.
    val isConfettiVisible = showConfetti.value

    if (isConfettiVisible) {
        KonfettiView(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f),
            parties = Confetti.confettiStart(),
        )
    }
}

/**
 * The number of rounds in one game. It is the progress divisor, the total in the progress text,
 * and the hits-plus-misses value at which onNextSpellMapClick ends the game.
 */
private const val CORRECT_MAPS_THRESHOLD = 197

/**
 * Thin accessors that read or write the wrapped state values used by onNextSpellMapClick.
 */
private fun getQuestionIndex(state: MutableIntState): Int = state.intValue
private fun setQuestionIndex(state: MutableIntState, value: Int) { state.intValue = value }
private fun getRandomMaps(state: State<ArrayList<MapsModel>>): ArrayList<MapsModel> = state.value
private fun getNewMaps(state: State<ArrayList<MapsModel>>): ArrayList<MapsModel> = state.value
private fun getSavedMaps(state: State<ArrayList<MapsModel>>): ArrayList<MapsModel> = state.value
private fun getRecordHits(state: MutableIntState): Int = state.intValue

/**
 * Puts the question's map name in correctStyleText and opens the zoom dialog on it.
 */
private fun updateCorrectSpellText(
    spellsMapState: SpellsMapScreenState,
    correctStyleText: MutableState<String>,
    correctState: MutableState<Boolean>,
) {
    // Copies the current entry's quiz_map value into the zoom dialog's source and sets the
    // dialog's visibility flag.
    correctStyleText.value = spellsMapState.correctSpellMapText
    correctState.value = true
}

/**
 * Handles the next button. The caller passes loadQuestions as nextMapState, uidHard as
 * refreshLettersState, isDialogVisible as newRecordState, animationLaunched as gameOverState, and
 * initialBestScore as recordHits. Below the round limit it stores progress and advances. At
 * exactly the limit it stores progress and starts the end sequence. Above the limit it only does
 * the resets below.
 */
private fun onNextSpellMapClick(
    spellsMapState: SpellsMapScreenState,
    context: Context,
    noMoreMapsText: String,
    nextMapState: MutableState<Boolean>,
    refreshLettersState: MutableState<Boolean>,
    newRecordState: MutableState<Boolean>,
    gameOverState: MutableState<Boolean>,
    questionIndex: MutableIntState,
    mapsRandom: State<ArrayList<MapsModel>>,
    newMaps: State<ArrayList<MapsModel>>,
    savedMaps: State<ArrayList<MapsModel>>,
    recordHits: MutableIntState,
) {
    // The per-round resets happen before any check, including the early return when no maps are
    // left. They clear pending sounds, the wrong-tile count and the full reveal.
    spellsMapState.soundCorrectSpellMap = false
    spellsMapState.soundWrongSpellMap = false
    spellsMapState.counterRedsSpellMap = 0
    spellsMapState.seeAllLettersWhiteSpellMap = false

    // Example: 150 hits plus 40 misses is 190, which is below 197, so this branch advances. 150
    // plus 47 is exactly 197, which takes the final-round branch.
    if (spellsMapState.correctHitsSpellMap + spellsMapState.wrongHitsSpellMap < CORRECT_MAPS_THRESHOLD) {
        // The index is advanced only after the bounds check and the progress save, so the stored
        // progress describes the round just finished.
        val nextIndex = getQuestionIndex(questionIndex) + 1
        // A mode that matches none of the three labels counts as having no more maps. Example: a
        // random list of 50 entries at index 49 gives nextIndex 50, and 50 >= 50 ends the game
        // here.
        val noMoreMaps = when (spellsMapState.isRandomOrNewSpellMap) {
            spellsMapState.maps_countries_random_SpellMap -> nextIndex >= getRandomMaps(mapsRandom).size
            spellsMapState.maps_countries_new_SpellMap -> nextIndex >= getNewMaps(newMaps).size
            spellsMapState.maps_countries_saved_SpellMap -> nextIndex >= getSavedMaps(savedMaps).size
            else -> true
        }
        // Shows the no-more-questions text and returns without saving, without advancing and
        // without unlocking the letters.
        if (noMoreMaps) {
            Toast.makeText(context, noMoreMapsText, Toast.LENGTH_SHORT).show()
            return
        }

        // Guarda el progreso según dificultad y modo
        if (spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapEasy
            && spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_random_SpellMap
        ) {
            // The two if-chains are independent: the first covers random mode and the second
            // covers new and saved modes, so at most one storage call runs per click.
            DataSavedSpellsMapGS.baseDeDataSpellMapRandomEasy(context, spellsMapState.namePlayerSpellMap, spellsMapState)
        } else if (spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapHard
            && spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_random_SpellMap
        ) {
            DataSavedSpellsMapGS.baseDeDataSpellMapRandomHard(context, spellsMapState.namePlayerSpellMap, spellsMapState)
        }
        // New and saved modes share the same storage call for each difficulty.
        if (spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapEasy
            && (spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_new_SpellMap ||
                    spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_saved_SpellMap)
        ) {
            DataSavedSpellsMapGS.baseDeDataSpellMapNewEasy(context, spellsMapState.namePlayerSpellMap, spellsMapState)
        } else if (spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapHard
            && (spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_new_SpellMap ||
                    spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_saved_SpellMap)
        ) {
            DataSavedSpellsMapGS.baseDeDataSpellMapNewHard(context, spellsMapState.namePlayerSpellMap, spellsMapState)
        }

        // Sets loadQuestions, so the next composition loads the question at the new index.
        nextMapState.value = true
        refreshLettersState.value = true
        // Increments by one. The value matches nextIndex from the check above.
        setQuestionIndex(questionIndex, getQuestionIndex(questionIndex) + 1)
        // Unlocks the tiles for the new word, which also hides the next button.
        spellsMapState.isClickableAllLettersSpellMap = true
    } else if (spellsMapState.correctHitsSpellMap + spellsMapState.wrongHitsSpellMap == CORRECT_MAPS_THRESHOLD) {
        // A new record only when the final hits are strictly greater than the stored best.
        // Example: 150 against a best of 150 is not a record, while 151 is.
        newRecordState.value = spellsMapState.correctHitsSpellMap > getRecordHits(recordHits)

        // Guarda el progreso según dificultad y modo
        if (spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapEasy
            && spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_random_SpellMap
        ) {
            DataSavedSpellsMapGS.baseDeDataSpellMapRandomEasy(context, spellsMapState.namePlayerSpellMap, spellsMapState)
        } else if (spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapHard
            && spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_random_SpellMap
        ) {
            DataSavedSpellsMapGS.baseDeDataSpellMapRandomHard(context, spellsMapState.namePlayerSpellMap, spellsMapState)
        }
        if (spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapEasy
            && (spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_new_SpellMap ||
                    spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_saved_SpellMap)
        ) {
            DataSavedSpellsMapGS.baseDeDataSpellMapNewEasy(context, spellsMapState.namePlayerSpellMap, spellsMapState)
        } else if (spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapHard
            && (spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_new_SpellMap ||
                    spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_saved_SpellMap)
        ) {
            DataSavedSpellsMapGS.baseDeDataSpellMapNewHard(context, spellsMapState.namePlayerSpellMap, spellsMapState)
        }

        // Sets animationLaunched, which starts the confetti, sound, review and results sequence in
        // SpellsMapScreen.
        gameOverState.value = true
    }
}

/**
 * Copies one list entry into the state during composition and draws nothing. Out-of-range input
 * changes nothing: an empty list, or an index that is negative or not below the list size, returns
 * at once.
 */
@Composable
private fun LoadQuestionSpellsMap(
    questionIndex: Int,
    context: Context,
    currentList: ArrayList<MapsModel>,
    spellsMapState: SpellsMapScreenState,
) {
    // This guard also covers the view model lists before their first data arrives, when they are
    // still empty.
    if (currentList.isEmpty() || questionIndex >= currentList.size || questionIndex < 0) return

    // Solo modo guardados + easy/hard:
    // - la primera vez (isFirstHitSpellMap = true) no incrementa el contador
    // - a partir de la segunda, lo incrementa
    if (spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_saved_SpellMap
        && (spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapEasy ||
                spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapHard)
    ) {
        // In saved mode the first load keeps the restored progress value, which already points at
        // the next question. Every later load adds one to it.
        if (spellsMapState.isFirstHitSpellMap) {
            spellsMapState.isFirstHitSpellMap = false
        } else {
            // Example: restored value 16, then one advance gives 17, and the next gives 18.
            spellsMapState.questionHitsSpellMap++
        }
    } else {
        // Other modes tie progress to the list position: index 0 shows 1, and index 9 shows 10.
        spellsMapState.questionHitsSpellMap = questionIndex + 1
    }

    // Stored before the fields below are derived from it. Those fields read it back through !!.
    spellsMapState.correctSpellMapModel = currentList[questionIndex]
    val resources = context.applicationContext.resources
    val map = spellsMapState.correctSpellMapModel!!
    // getIdentifier finds the drawable whose name equals quiz_map and returns 0 when no drawable
    // has that name.
    spellsMapState.questionImageSpellMap = resources.getIdentifier(
        map.quiz_map, "drawable", context.applicationContext.packageName
    )
    // quiz_country becomes the word to spell, quiz_map the zoom source, and quiz_capital the value
    // used in the card's content description.
    spellsMapState.questionTextSpellMap = spellsMapState.correctSpellMapModel!!.quiz_country
    spellsMapState.correctSpellMapText = spellsMapState.correctSpellMapModel!!.quiz_map
    spellsMapState.correctSpellMapFlag = spellsMapState.correctSpellMapModel!!.quiz_capital
}

/* ----------------- DYNAMIC LETTER BOXES ----------------- */
@Composable
private fun DynamicLetterRowsSpellMap(
    backgroundColor: Color,
    clickableLetters: List<ClickableLetterStateSpellsMap>,
    onLetterClick: (Char, Int) -> Unit,
    sMapGS: SpellsMapScreenState
) {
    // Tiles are placed at most nine per row. Example: 14 tiles form rows of 9 and 5.
    val maxPerRow = 9
    // chunked keeps the order, so globalIndex below maps each tile back to its position in
    // clickableLetters.
    val rows = clickableLetters.chunked(maxPerRow)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.sdp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // globalIndex is rowIndex * 9 + columnIndex. Example: row 1, column 3 gives 12, the tile's
        // index in the flat list that onLetterClick updates.
        rows.forEachIndexed { rowIndex, rowLetters ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.sdp),
                verticalAlignment = Alignment.Top
            ) {
                rowLetters.forEachIndexed { columnIndex, item ->

                    val globalIndex = rowIndex * maxPerRow + columnIndex

                    // Counts a wrong letter and ends the round once the mode's allowed misses are used up
                    LaunchedEffect(item.wasClicked, !item.wasCorrect) {

                    // The effect restarts when either key changes. The tap handler sets
                    // wasClicked, and for a correct tile also wasCorrect, before recomposition, so
                    // a correct tile never reaches this branch. Each wrong tile is counted once.
                    if (item.wasClicked && !item.wasCorrect) {

                        // counterRedsSpellMap is reset to 0 by onNextSpellMapClick. The checks
                        // below use ==, so each round ends at most once from wrong tiles.
                        sMapGS.counterRedsSpellMap += 1

                        // Easy random: the round ends on the second wrong tile. The tiles are
                        // locked, one miss is added, the miss sound is queued, and the whole word
                        // is revealed.
                        if (sMapGS.isEasyOrHardSpellMap==sMapGS.isSpellMapEasy && sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_random_SpellMap && sMapGS.counterRedsSpellMap==2){
                            sMapGS.isClickableAllLettersSpellMap=false
                            sMapGS.wrongHitsSpellMap+=1
                            sMapGS.soundWrongSpellMap=true
                            sMapGS.seeAllLettersWhiteSpellMap=true
                        }

                        // Hard random: the first wrong tile ends the round.
                        if (sMapGS.isEasyOrHardSpellMap==sMapGS.isSpellMapHard && sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_random_SpellMap && sMapGS.counterRedsSpellMap==1){
                            sMapGS.isClickableAllLettersSpellMap=false
                            sMapGS.wrongHitsSpellMap+=1
                            sMapGS.soundWrongSpellMap=true
                            sMapGS.seeAllLettersWhiteSpellMap=true
                        }

                        // Easy new or saved: like easy random, the second wrong tile ends the
                        // round.
                        if (sMapGS.isEasyOrHardSpellMap==sMapGS.isSpellMapEasy && (sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_new_SpellMap || sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_saved_SpellMap) && sMapGS.counterRedsSpellMap==2){
                            sMapGS.isClickableAllLettersSpellMap=false
                            sMapGS.wrongHitsSpellMap+=1
                            sMapGS.soundWrongSpellMap=true
                            sMapGS.seeAllLettersWhiteSpellMap=true
                        }


                        // Hard new or saved: the first wrong tile ends the round. A difficulty or
                        // mode matching none of these four rules never ends the round from wrong
                        // tiles.
                        if (sMapGS.isEasyOrHardSpellMap==sMapGS.isSpellMapHard && (sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_new_SpellMap || sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_saved_SpellMap) && sMapGS.counterRedsSpellMap==1){
                            sMapGS.isClickableAllLettersSpellMap=false
                            sMapGS.wrongHitsSpellMap+=1
                            sMapGS.soundWrongSpellMap=true
                            sMapGS.seeAllLettersWhiteSpellMap=true
                        }

                    }

                    }

                    // Correct tiles get a fixed highlight colour, wrong tiles a 70% red, and
                    // untapped tiles the row's given background.
                    val backColor = when {
                        item.wasClicked && item.wasCorrect -> Color(0xFF048F0A)
                        item.wasClicked -> Color.Red.copy(alpha = 0.7f)
                        else -> backgroundColor
                    }

                    // Read during composition. A tile can only be tapped once, and taps are
                    // ignored while the round is locked.
                    val notClickedYet = !item.wasClicked

                    ClickableLetterBoxSpellMap(
                        letter = item.letter.toString().uppercase(),
                        backgroundColor = backColor,

                        onClick = {
                            if (notClickedYet && sMapGS.isClickableAllLettersSpellMap) {
                                // Passes the tile's letter and its flat index. The index
                                // identifies the exact tile to mark, even when the same letter
                                // appears on several tiles.
                                onLetterClick(item.letter, globalIndex)
                            }
                        },
                        enabled = notClickedYet,
                        size = 28.sdp
                    )
                }
            }
        }
    }
}

/**
 * Builds the answer cells and the letter tiles for one word, and applies each tap. Both lists are
 * remembered per word, so a new question starts a fresh set, while recompositions within one
 * question keep the found letters and the tapped tiles.
 */
@Composable
private fun WordGameScreenSpellsMap(word: String, sMapGS: SpellsMapScreenState) {
    // One LetterStateSpellsMap per character of the word, spaces included. Blank characters get
    // their own cell styling in LetterBoxSpellMap.
    val letters = remember(word) {
        word.map { LetterStateSpellsMap(it) }.toMutableStateList()
    }

    // The word's letters plus a few random filler letters, shuffled
    val clickableLetters = remember(word) {
        // Words of 25 or more characters get 3 filler tiles, and shorter words get 5. Example: a
        // 5-letter word makes 10 tiles, and a 26-letter word makes 29.
        val totalLetters = if (word.length >= 25) word.length + 3 else word.length + 5
        // totalLetters is always larger than the word length, so take returns the whole word.
        val wordLetters = word.take(totalLetters).toList()
        // Fillers are random capitals A–Z and can repeat letters that are already in the word. The
        // full set is then shuffled, so the word's letters are not in order.
        val fillerLetters = List(totalLetters - wordLetters.size) { ('A'..'Z').random() }
        (wordLetters + fillerLetters).shuffled()
            .map { ClickableLetterStateSpellsMap(it) }
            .toMutableStateList()
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(1.sdp),
        verticalArrangement = Arrangement.spacedBy(10.sdp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(2.sdp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (letters.isNotEmpty()) {
                // Split longer words over up to four rows
                val rowCount = when {
                    // More than 33 characters use 4 rows, more than 22 use 3, more than 11 use 2,
                    // and any other length uses 1.
                    letters.size > 33 -> 4
                    letters.size > 22 -> 3
                    letters.size > 11 -> 2
                    else -> 1
                }
                // Rounds up, so no row exceeds its share. Example: 25 characters give (25 + 2) / 3
                // = 9, so chunks of 9, 9 and 7. 12 characters give 6 and 6.
                val lettersPerRow = (letters.size + rowCount - 1) / rowCount
                letters.chunked(lettersPerRow).forEach { rowLetters ->
                    Row(horizontalArrangement = Arrangement.spacedBy(2.sdp)) {
                        rowLetters.forEach { letterState ->
                            val background =
                                if (!letterState.isFound && !sMapGS.seeAllLettersWhiteSpellMap) Color.Transparent
                                else Color.White
                            // Passed by position, Color.Blue is the cell background and the
                            // computed value is the text colour. An unfound letter is therefore
                            // drawn in transparent text, and it turns white once it is found or
                            // the round reveals the word.
                            LetterBoxSpellMap(
                                letterState.letter.toString(),
                                Color.Blue,
                                background,
                                23.sdp,
                                18.ssp,
                                letterState,
                                sMapGS
                            )
                        }
                    }
                }
            }
        }

        // The tap handler is remembered for the current lists and state. It marks the tile as
        // tapped, then fills the first cell that matches the letter, ignoring case, and has not
        // been found yet.
        DynamicLetterRowsSpellMap(
            Color.DarkGray,
            clickableLetters,
            remember(clickableLetters, letters, sMapGS) {
                { char: Char, index: Int ->
                    clickableLetters[index] = clickableLetters[index].copy(wasClicked = true)
                    // Repeated letters fill from left to right. Example: in PERU, a first E tile
                    // fills the E, and a second E tile finds no free E, stays wrong and counts
                    // toward the miss limit.
                    val foundIndex = letters.indexOfFirst {
                        it.letter.equals(char, ignoreCase = true) && !it.isFound
                    }
                    // A matching tile also gets wasCorrect. The effect in
                    // DynamicLetterRowsSpellMap then sees it as correct and does not count it.
                    if (foundIndex != -1) {
                        letters[foundIndex] = letters[foundIndex].copy(isFound = true)
                        clickableLetters[index] = clickableLetters[index].copy(wasCorrect = true)
                        // When every cell is found, the round ends as a hit: the tiles are locked,
                        // one hit is added, and the success sound is queued. The changed hit count
                        // also starts the score pulse in SpellsMapScreen.
                        if (letters.all { it.isFound }) {
                            sMapGS.isClickableAllLettersSpellMap = false
                            sMapGS.correctHitsSpellMap++
                            sMapGS.soundCorrectSpellMap = true
                        }
                    }
                }
            },
            sMapGS
        )
    }
}

//region Compose Letters Spells Map
@Composable
private fun ClickableLetterBoxSpellMap(
    letter: String,
    backgroundColor: Color,
    onClick: () -> Unit,
    enabled: Boolean = true,
    size: Dp = 30.sdp,
) {
    // A tile with a black border and a small shape. When enabled is false, the box ignores taps
    // entirely.
    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(backgroundColor, MaterialTheme.shapes.small)
            .clickable(enabled, onClick = onClick), contentAlignment = Alignment.Center
    ) {

        Text(
            text = letter.uppercase(), color = Color.White,
            fontSize = 20.ssp, fontWeight = FontWeight.Bold
        )

    }
}

/**
 * Draws one answer cell. Precedence groups the condition as (blank and found) or (blank and
 * revealed), which gives a black cell. A blank that is still hidden gets 30% grey, and any letter
 * cell uses the given background.
 */
@Composable
private fun LetterBoxSpellMap(
    letter: String,
    backgroundColor: Color,
    textColor: Color = Color.White,
    size: Dp = 30.sdp,
    sizeText: TextUnit = 20.ssp,
    letterState: LetterStateSpellsMap = LetterStateSpellsMap(' '),
    sMapGS: SpellsMapScreenState,
) {
    // Blank cells are black once found or when all letters are shown, otherwise faded grey
    val backgroundColorFinal =
        if (letter.isBlank() && letterState.isFound || letter.isBlank() && sMapGS.seeAllLettersWhiteSpellMap) Color.Black
        else if (letter.isBlank() && !letterState.isFound) Color.Gray.copy(alpha = 0.3f)
        else backgroundColor

    // The cell has a fixed size, and the letter sits at its centre.
    Box(
        modifier = Modifier
            .size(size)
            .border(1.sdp, Color.Black, MaterialTheme.shapes.small)
            .background(backgroundColorFinal, MaterialTheme.shapes.small),
        contentAlignment = Alignment.Center
    ) {
//region letter
        Text(
            text = letter.uppercase(),
            color = textColor,
            fontSize = sizeText,
            fontWeight = FontWeight.Bold
        )
        //endregion
    }
}
//endregion
