package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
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
fun SpellsMapScreen(
    isSpellsMapEasyOrHard: String,
    randomOrNewSpellsMap: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    spellsMapScreenViewModel: SpellsMapScreenViewModel,
    sMapGS: SpellsMapScreenState,
    viewModel: SettingsViewModel
) {
    val settingsState by viewModel.settingsState.collectAsState()

    val scope = rememberCoroutineScope()
    // Resolved here because stringResource can only be called from a composable. The text is
    // passed down to screenContent.
    val textErrors = stringResource(R.string.there_are_no_more_questions_available)
    val inAppReviewHelper = rememberInAppReviewHelper()

    val scaleChangeColor = remember { mutableStateOf(false) }

    val scaleColor by animateColorAsState(
        targetValue = if (scaleChangeColor.value) Color(0xFF307933) else MaterialTheme.colorScheme.onSurfaceVariant,
        animationSpec = tween(durationMillis = 300)
    )

    val scaleScore by animateFloatAsState(
        targetValue = if (scaleChangeColor.value) 2f else 1f,
        animationSpec = tween(durationMillis = 200),
        finishedListener = {
            if (scaleChangeColor.value) {
                // finishedListener runs outside composition, so the flag is reset from a
                // main-thread coroutine. Resetting it sends the scale back to 1f, and when that
                // reverse animation ends the flag is already false, so each hit gives a single
                // pulse.
                CoroutineScope(Dispatchers.Main).launch {
                    scaleChangeColor.value = false
                }
            }
        }
    )

    val trigger = sMapGS.correctHitsSpellMap
    // Keyed on the hit count, so the pulse restarts only when the count changes. The check below
    // skips the pulse on first composition, while the count is still 0.
    LaunchedEffect(trigger) {
        if (sMapGS.correctHitsSpellMap > 0) {
            scaleChangeColor.value = true
        }
    }

    val isDialogVisible: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    val loadEasyProgress: MutableState<Boolean> = remember {
        mutableStateOf(true)
    }

    //To control the display of the question's image.
    val isVisibleZoomImage: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    //To capture the URL of the image to be displayed if isVisibleZoomImage is true.
    val myUrl: MutableState<String> = remember {
        mutableStateOf("")
    }

    //To show or not the visualization of the results.
    val isGameOver: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    val isSaveOrExit: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    val loadHardProgress: MutableState<Boolean> = remember {
        mutableStateOf(true)
    }

    val context = LocalContext.current

    val loadQuestions = remember {
        mutableStateOf(true)
    }

    val uidHard = remember {
        mutableStateOf(true)
    }

    // Easy and hard progress are stored in separate preference files.
    val sharedPreferencesEasy: SharedPreferences =
        context.getSharedPreferences(DBFiles.sharedDataSpellMapEasy, Context.MODE_PRIVATE)

    val sharedPreferencesHard: SharedPreferences =
        context.getSharedPreferences(DBFiles.sharedDataSpellMapHard, Context.MODE_PRIVATE)

    val questionIterator = remember{ mutableIntStateOf(0)}

    // These are reassigned on every recomposition. The mode checks below compare them against the
    // localized labels set just after, so the labels and the navigation arguments must come from
    // the same string resources.
    sMapGS.isEasyOrHardSpellMap = isSpellsMapEasyOrHard
    sMapGS.isRandomOrNewSpellMap = randomOrNewSpellsMap

    // Each list is empty until its LiveData emits.
    val randomQuestionList = spellsMapScreenViewModel.questionListSpellMapScreenRandom.observeAsState(initial = arrayListOf())
    val newQuestionList = spellsMapScreenViewModel.questionListSpellMapScreenNew.observeAsState(initial = arrayListOf())
    val savedQuestionList = spellsMapScreenViewModel.questionListSpellMapScreenSaved.observeAsState(initial = arrayListOf())

    sMapGS.isSpellMapEasy = stringResource(R.string.level_easy)
    sMapGS.isSpellMapHard = stringResource(R.string.level_hard)

    //Values to choose between Random o New in Countries screen
    sMapGS.maps_countries_random_SpellMap = stringResource(R.string.maps_countries_random)
    sMapGS.maps_countries_new_SpellMap = stringResource(R.string.maps_countries_new)
    sMapGS.maps_countries_saved_SpellMap = stringResource(R.string.maps_countries_saved)

    //Sound Pool
    val soundPool: SoundPool = remember {
        val att: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // With one stream, only one sound plays at a time.
        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(att)
            .build()
    }
    // SoundPool loads asynchronously, so a play request made before a load completes may produce
    // no sound.
    val soundErrorId: Int = remember { soundPool.load(context, R.raw.incorrecto, 1) }
    val soundSuccessId: Int = remember { soundPool.load(context, R.raw.acierto, 1) }
    val soundPlatillos: Int = remember { soundPool.load(context, R.raw.platillos, 1) }

    val isConfetti = remember {
        mutableStateOf(false)
    }


    val animationLaunched =
        remember { mutableStateOf(false) }

    val initialBestScore = remember { mutableIntStateOf(0) }
    //LaunchedEffect to load on game begin
    LaunchedEffect(Unit) {
        // Saved games fall into the last two branches, so they share the best-score key of the
        // "new" mode at the same level.
        val dbKey = when {
            sMapGS.isEasyOrHardSpellMap == sMapGS.isSpellMapEasy &&
                    sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_random_SpellMap -> DBFiles.DB_SPELL_MAP_RANDOM_EASY

            sMapGS.isEasyOrHardSpellMap == sMapGS.isSpellMapHard &&
                    sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_random_SpellMap -> DBFiles.DB_SPELL_MAP_RANDOM_HARD

            sMapGS.isEasyOrHardSpellMap == sMapGS.isSpellMapEasy -> DBFiles.DB_SPELL_MAP_NEW_EASY

            else -> DBFiles.DB_SPELL_MAP_NEW_HARD
        }
        // Stays 0 until this read completes.
        initialBestScore.intValue = DatabaseUtil.getBestScore(context, dbKey)
    }

    if (isVisibleZoomImage.value) {
        ZoomableImageDialog(myUrl.value) {
            isVisibleZoomImage.value = false
        }
    }

    //To comprobe if SFX is enabled
    val sfx = settingsState.isSfxEnabledSpell
    // This block runs on every recomposition. Each flag is cleared right after playing, so a sound
    // plays once per event.
    if(sfx){
        if(sMapGS.soundCorrectSpellMap){
            soundPool.play(soundSuccessId, 1f, 1f, 0, 0, 1f)
            sMapGS.soundCorrectSpellMap = false
        }

        if (sMapGS.soundWrongSpellMap) {
            soundPool.play(soundErrorId, 1f, 1f, 0, 0, 1f)
            sMapGS.soundWrongSpellMap = false
        }
    }

    if (isSaveOrExit.value) {

        if (!sMapGS.isClickableAllLettersSpellMap) {

            Toast.makeText(
                context,
                context.getString(R.string.apretar_boton_flecha_y_guardar),
                Toast.LENGTH_LONG
            ).show()

            // Cleared at once so the toast is not raised again on the next recomposition.
            isSaveOrExit.value = false

        } else {

            CustomSaveExitDialog(

                onDismiss = { isSaveOrExit.value = false },

                onSave = {

                    if (sMapGS.isEasyOrHardSpellMap == sMapGS.isSpellMapEasy &&
                        (sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_new_SpellMap ||
                                sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_saved_SpellMap)
                    ) {

                        DataSavedSpellsMapGS.methodSavedSpellMapGSEasy(
                            context, sMapGS.namePlayerSpellMap, sMapGS
                        )

                        DataSavedSpellsMapGS.baseDeDataSavedSpellMapGSEasy(
                            context, sMapGS.namePlayerSpellMap, sMapGS
                        )

                        DataSavedSpellsMapGS.bDSavedMMapGSEasyIsVisible(
                            context, sMapGS.namePlayerSpellMap, sMapGS
                        )

                    } else if (sMapGS.isEasyOrHardSpellMap == sMapGS.isSpellMapHard &&
                        (sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_new_SpellMap ||
                                sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_saved_SpellMap)
                    ) {

                        DataSavedSpellsMapGS.methodSavedSpellMapGSHard(
                            context, sMapGS.namePlayerSpellMap, sMapGS
                        )

                        DataSavedSpellsMapGS.baseDeDataSavedSpellMapGSHard(
                            context, sMapGS.namePlayerSpellMap, sMapGS
                        )

                        DataSavedSpellsMapGS.bDSavedSpellMapGSHardIsVisible(
                            context, sMapGS.namePlayerSpellMap, sMapGS
                        )
                    }
                    isSaveOrExit.value = false
                    launchReviewAndNavigate(scope, sMapGS, inAppReviewHelper, false){
                        navController.navigate(Initial) {
                            // Popping up to the root, inclusive, clears the whole back stack, so
                            // Back from Initial cannot return to this game.
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },

                onCancel = { isSaveOrExit.value = false })
        }
    }

    if(animationLaunched.value){

        // Timeline: confetti and cymbals start 1000 ms after the last answer, and the results
        // follow 1200 ms later, 2.2 s in all. Clearing the flag last removes this effect from
        // composition only after its work is done.
        LaunchedEffect(animationLaunched.value) {

            delay(1000)

            isConfetti.value = true

            // This is read when the effect runs, so toggling SFX during the delay is honoured.
            if(settingsState.isSfxEnabledSpell) {
                soundPool.play(soundPlatillos, 1f, 1f, 0, 0, 1f)
            }

            delay(1200)

            launchReviewAndNavigate (scope, sMapGS, inAppReviewHelper, true) {
                isGameOver.value = true
            }

            animationLaunched.value = false
        }
    }

    if (isGameOver.value) {

        DialogOverWhite(
            sMapGS.correctHitsSpellMap,
            sMapGS.wrongHitsSpellMap,
            isDialogVisible.value) {
            isGameOver.value = false
            launchReviewAndNavigate(scope, sMapGS, inAppReviewHelper, false) {
                navController.navigate(Initial) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }

    // Releases the pool when the screen leaves composition. The loaded sound ids are unusable
    // afterwards.
    DisposableEffect(soundPool) {
        onDispose { soundPool.release() }
    }

    // Loads the question once, from the list that matches the chosen mode
    if (loadQuestions.value) {

        if (sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_random_SpellMap) {
            LoadQuestionSpellsMap(
                questionIterator.intValue,
                context,
                randomQuestionList.value,
                sMapGS
            )
            loadQuestions.value = false
        } else if (sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_new_SpellMap) {
            LoadQuestionSpellsMap(
                questionIterator.intValue,
                context,
                newQuestionList.value,
                sMapGS
            )
            loadQuestions.value = false
        } else if (sMapGS.isRandomOrNewSpellMap == sMapGS.maps_countries_saved_SpellMap) {

            if(sMapGS.isEasyOrHardSpellMap == sMapGS.isSpellMapEasy) {

                // A missing key gives "", and the elvis covers a null return from getString.
                spellsMapScreenViewModel.setSpellMapScreenCorrectName(sharedPreferencesEasy.getString(DBFiles.DB_SPELL_MAP_EASY_QUESTION, "")?:"")

                val savedListEasy by spellsMapScreenViewModel.questionListSpellMapScreenSaved.observeAsState(initial = arrayListOf())

                // Saved counters are restored once per screen. Later question loads keep the
                // in-game counts instead of rereading the preferences.
                if (loadEasyProgress.value){

                    sMapGS.counterHitsSpellMap = sharedPreferencesEasy.getInt(DBFiles.DB_SPELL_MAP_EASY_HITS, 0)
                    sMapGS.correctHitsSpellMap = sMapGS.counterHitsSpellMap

                    sMapGS.counterErrorsSpellMap = sharedPreferencesEasy.getInt(DBFiles.DB_SPELL_MAP_EASY_MISTAKES, 0)
                    sMapGS.wrongHitsSpellMap = sMapGS.counterErrorsSpellMap

                    //Matched with correctHits and wrongHits
                    sMapGS.questionHitsSpellMap = sMapGS.correctHitsSpellMap + sMapGS.wrongHitsSpellMap + 1

                    loadEasyProgress.value = false
                }

                LoadQuestionSpellsMap(
                    questionIterator.intValue,
                    context,
                    savedListEasy,
                    sMapGS
                )

                loadQuestions.value = false

            } else if(sMapGS.isEasyOrHardSpellMap == sMapGS.isSpellMapHard) {

                spellsMapScreenViewModel.setSpellMapScreenCorrectName(sharedPreferencesHard.getString(DBFiles.DB_SPELL_MAP_HARD_QUESTION, "")?:"")

                val savedListHard by spellsMapScreenViewModel.questionListSpellMapScreenSaved.observeAsState(initial = arrayListOf())

                // The hard level keeps its own counter fields and its own preference file, so easy
                // and hard progress never overwrite each other.
                if (loadHardProgress.value){

                    sMapGS.counterHitsHardSpellMap = sharedPreferencesHard.getInt(DBFiles.DB_SPELL_MAP_HARD_HITS, 0)
                    sMapGS.correctHitsSpellMap= sMapGS.counterHitsHardSpellMap

                    sMapGS.counterErrorsHardSpellMap = sharedPreferencesHard.getInt(DBFiles.DB_SPELL_MAP_HARD_MISTAKES, 0)
                    sMapGS.wrongHitsSpellMap = sMapGS.counterErrorsHardSpellMap

                    //Matched with correctHits and wrongHits
                    sMapGS.questionHitsSpellMap = sMapGS.correctHitsSpellMap + sMapGS.wrongHitsSpellMap + 1

                    loadHardProgress.value = false
                }

                LoadQuestionSpellsMap(
                    questionIterator.intValue,
                    context,
                    savedListHard,
                    sMapGS
                )

                loadQuestions.value = false
            }
        }
    }

    BackHandler {
        // Back moves up one level and keeps the back stack, unlike saving or finishing, which
        // clear it.
        launchReviewAndNavigate(scope, sMapGS, inAppReviewHelper, false) {
            navController.navigateUp()
        }
    }

    Scaffold(
        topBar = {
            topBarContent(
                sMapGS,
                scope,
                inAppReviewHelper,
                navController,
                isSaveOrExit,
                scaleColor,
                scaleScore)
        },
        bottomBar = {
            bottomBarContent()
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { paddingValues ->
        screenContent(
            modifier,
            sMapGS,
            randomQuestionList.value,
            newQuestionList.value,
            savedQuestionList.value,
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
