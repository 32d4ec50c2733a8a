/*
 * Runs the capitals quiz, where each question shows a country's flag and name with four capital
 * options and a Next button steps through a list chosen by mode (random, new or saved) and level
 * (easy or hard). CapitalScreen writes the level, the mode and the localized resource strings into
 * the shared CapitalScreenState on every composition, and every branch compares against those
 * strings. LoadQuestionCap fills that state with the current model, image and button texts, and a
 * loadQuestion flag lets it run once per index. Answers update the hit counters in the state, Next
 * stores progress through saveCapitalProgress, and the 197th answer starts confetti, a sound and
 * the game-over dialog. Every exit goes through CapitalScreen_launchReviewAndNavigate, which may
 * request an in-app review before it navigates.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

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
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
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
import androidx.compose.ui.zIndex
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.AllDAO
import com.garnevan.jordi.capitalesjuego.data.AllDatabase
import com.garnevan.jordi.capitalesjuego.data.AllModel
import com.garnevan.jordi.capitalesjuego.presentation.navigations.Initial
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsViewModel
import com.garnevan.jordi.capitalesjuego.utils.AnswerOptionButton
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

// ----------------- Capital Screen -----------------
@Composable
fun CapitalScreen(
    isCapEasyOrHard: String,
    randomOrNewCap: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    capGameViewModel: CapitalScreenViewModel,
    cGS: CapitalScreenState,
    viewModel: SettingsViewModel
) {
    // Read for isSfxEnabledCapitals, which gates every sound played on this screen.
    val settingsState by viewModel.settingsState.collectAsState()
    // Scope tied to this composition; every review-then-navigate coroutine is launched in it.
    val coroutineScope = rememberCoroutineScope()

    // Resolved here because stringResource only works during composition, while the Next button's
    // click handler needs the text later.
    val noMoreQuestionsText = stringResource(R.string.there_are_no_more_questions_available)
    // Shared by every exit path through CapitalScreen_launchReviewAndNavigate.
    val inAppReviewHelper = rememberInAppReviewHelper()

    // --- Score Animation Logic ---
    val scoreHasChanged = remember { mutableStateOf(false) }

    // Use a Color State and animate it
    val highlightColor = if (scoreHasChanged.value) {
        // Green is the target while the score flag is set; the 300 ms color tween runs toward it
        // and back.
        Color(0xFF307933)
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    val animatedColor by animateColorAsState(
        targetValue = highlightColor,
        animationSpec = tween(durationMillis = 300)
    )

    // Animated scale for the correct answers score
    val scoreScale by animateFloatAsState(
        targetValue = if (scoreHasChanged.value) { 2f } else { 1f },
        animationSpec = tween(durationMillis = 200),
        finishedListener = {
            if (scoreHasChanged.value) {
                // Clearing the flag when the animation ends sends the scale and color back to
                // normal, so each correct answer gives one 200 ms pulse up followed by a return.
                CoroutineScope(Dispatchers.Main).launch {
                    scoreHasChanged.value = false
                }
            }
        }
    )

    // Trigger the highlight flag when the correct hits change
    LaunchedEffect(cGS.correctHitsCap) {
        // The effect is keyed on the counter, so it runs whenever correctHitsCap changes,
        // including when a saved game restores a nonzero count; a value of zero never starts the
        // pulse.
        if (cGS.correctHitsCap > 0) {
            scoreHasChanged.value = true
        }
    }
    // --- End Score Animation Logic ---

    val isNewBestScore = remember { mutableStateOf(false) }
    // Best score stored before this game started
    val bestScoreCap = remember { mutableIntStateOf(0) }
    // Opens ZoomableImageDialog; questionListCapString receives the flag's drawable name before
    // this is set.
    val openSaveDialog = remember { mutableStateOf(false) }
    val questionListCapString = remember { mutableStateOf("") }
    // context and ctx hold the same LocalContext value; ctx is only passed to LoadQuestionCap.
    val context = LocalContext.current
    val showGameOverDialog = remember { mutableStateOf(false) }
    // Set by the save icon; once the current question is answered the request is refused below.
    val openExitOrSaveScoreDialog = remember { mutableStateOf(false) }

    // Restore the saved hit counters only once per level
    val firstLoadEasyCap = remember { mutableStateOf(true) }
    val firstLoadHardCap = remember { mutableStateOf(true) }
    val ctx = LocalContext.current

    // Makes the question load once per index: true at start and after Next, cleared right after
    // LoadQuestionCap is called, whether or not that call filled the state.
    val loadQuestion = remember { mutableStateOf(true) }
    // False from the moment an option is chosen until Next loads the following question; it is
    // passed to the answer buttons, and while it is false saving is refused.
    val answersEnabled = remember { mutableStateOf(true) }

    // SharedPreferences holding the saved game of each level
    val sharedPrefsEasyCap = context.getSharedPreferences(DBFiles.sharedDataEasy, Context.MODE_PRIVATE)
    val sharedPrefsHardCap = context.getSharedPreferences(DBFiles.sharedDataHard, Context.MODE_PRIVATE)

    // Position in the current mode's list; it starts at zero in every mode, saved mode included,
    // and only Next increments it.
    var indexCurrentCountryCap by remember { mutableIntStateOf(0) }

    // Holds the text of the chosen option, or null while the question is unanswered.
    val linkCardOpener = remember {
        mutableStateOf<String?>(null)
    }

    // True once any option has been chosen; it shows the Next button and is passed to every answer
    // button.
    val flagLinkCap = (linkCardOpener.value != null)

    // Question lists for each mode
    val randomListCap = capGameViewModel.questionListCapRandom
    // Used only as the initial value until the LiveData emits.
    val systemList = arrayListOf<AllModel>()
    // Each list is empty until its LiveData emits, and LoadQuestionCap loads nothing from an empty
    // list.
    val listCapRandom by randomListCap.observeAsState(systemList)
    val listCapNew by capGameViewModel.questionListCapNew.observeAsState(arrayListOf<AllModel>())
    // Used here only for the Next button's bounds check; the saved branch below observes the same
    // LiveData again.
    val listCapSaved by capGameViewModel.questionListCapSaved.observeAsState(arrayListOf<AllModel>())

    // Assign parameters to the shared cGS object.
    // This ensures cGS has the correct level and mode for its internal logic.
    cGS.isEasyOrHardCap = isCapEasyOrHard
    cGS.isRandomOrNewCap = randomOrNewCap

    // Assign string resources to the shared cGS object.
    cGS.isCapEasy = stringResource(R.string.level_easy)
    // Level and mode are compared as these localized strings everywhere below, so the parameters
    // must equal one of these texts for a branch to match.
    cGS.isCapHard = stringResource(R.string.level_hard)
    cGS.maps_countries_random_cap = stringResource(R.string.maps_countries_random)
    cGS.maps_countries_new_cap = stringResource(R.string.maps_countries_new)
    cGS.maps_countries_saved_cap = stringResource(R.string.maps_countries_saved)

    // Remembered once for the screen and released by the DisposableEffect below.
    val soundPool = remember {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // With one stream, only one effect sound plays at a time.
        SoundPool.Builder().setMaxStreams(1).setAudioAttributes(audioAttributes).build()
    }

    // Each load returns the sound ID later passed to play; remember keeps the files from loading
    // again on recomposition.
    val incorrectoSoundCap = remember { soundPool.load(context, R.raw.incorrecto, 1) }
    val aciertoSoundCap = remember { soundPool.load(context, R.raw.acierto, 1) }
    val platillosSound = remember { soundPool.load(context, R.raw.platillos, 1) }

    // isConfetti shows KonfettiView; canHaveConfetti starts the end-of-game sequence below.
    val isConfetti = remember { mutableStateOf(false) }
    val canHaveConfetti = remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        // Runs after the first composition, so the cGS strings above are already set. Saved mode
        // falls into the new-mode databases: easy saved reads DB_CAP_NEW_EASY, and any level not
        // matched as easy reads DB_CAP_NEW_HARD.
        val bestScoreDb = if (cGS.isEasyOrHardCap == cGS.isCapEasy && cGS.isRandomOrNewCap == cGS.maps_countries_random_cap) {
            DBFiles.DB_CAP_RANDOM_EASY
        } else if (cGS.isEasyOrHardCap == cGS.isCapHard && cGS.isRandomOrNewCap == cGS.maps_countries_random_cap) {
            DBFiles.DB_CAP_RANDOM_HARD
        } else if (cGS.isEasyOrHardCap == cGS.isCapEasy) {
            DBFiles.DB_CAP_NEW_EASY
        } else {
            DBFiles.DB_CAP_NEW_HARD
        }
        // Read once, before any answer, so the final check on the 197th answer compares against
        // the best score that stood when this game began.
        bestScoreCap.intValue = DatabaseUtil.getBestScore(context, bestScoreDb)
    }

    // Enlarged view of the current flag
    if (openSaveDialog.value) {
        // The dialog receives the flag drawable name copied from the state when the card was
        // tapped.
        ZoomableImageDialog(questionListCapString.value) { openSaveDialog.value = false }
    }

    if (openExitOrSaveScoreDialog.value) {
        // Saving is refused between answering and pressing Next, so stored counters never capture
        // an answered but unadvanced question; the toast shows and the flag clears in the same
        // pass.
        if (!answersEnabled.value) {
            Toast.makeText(context, stringResource(R.string.apretar_boton_flecha_y_guardar), Toast.LENGTH_LONG).show()
            openExitOrSaveScoreDialog.value = false
        } else {
            // The first and third lambdas only close the dialog; the second saves and leaves.
            CustomSaveExitDialog(
                { openExitOrSaveScoreDialog.value = false },
                {
                    // Only the new and saved modes store a resumable game here; random mode saves
                    // nothing on this path.
                    if (cGS.isEasyOrHardCap == cGS.isCapEasy &&
                        (cGS.isRandomOrNewCap == cGS.maps_countries_new_cap || cGS.isRandomOrNewCap == cGS.maps_countries_saved_cap)
                    ) {
                        DataSavedCapital.methodSavedCapitalsEasy(context, cGS.namePlayerCap, cGS)
                        DataSavedCapital.baseDeDataSavedCapitalsEasy(context, cGS.namePlayerCap, cGS)
                    } else if (cGS.isEasyOrHardCap == cGS.isCapHard &&
                        (cGS.isRandomOrNewCap == cGS.maps_countries_new_cap || cGS.isRandomOrNewCap == cGS.maps_countries_saved_cap)
                    ) {
                        DataSavedCapital.methodSavedCapitalsHard(context, cGS.namePlayerCap, cGS)
                        DataSavedCapital.baseDeDataSavedCapitalsHard(context, cGS.namePlayerCap, cGS)
                    }
                    openExitOrSaveScoreDialog.value = false
                    // Passing false requests a review only after five or more answers; popUpTo(0)
                    // with inclusive clears the back stack so Initial is left alone on it.
                    CapitalScreen_launchReviewAndNavigate(coroutineScope, cGS, inAppReviewHelper, false) {
                        navController.navigate(Initial) {
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
                { openExitOrSaveScoreDialog.value = false }
            )
        }
    }

    // End of game: confetti, cymbals, then the game over dialog
    if (canHaveConfetti.value) {
        // Keyed on the flag, so the sequence starts when it turns true: a 1 s pause, confetti and
        // cymbals, a 1.2 s pause, then a review request that true always makes before the
        // game-over dialog opens.
        LaunchedEffect(canHaveConfetti.value) {
            delay(1000L)
            isConfetti.value = true
            if (settingsState.isSfxEnabledCapitals)
                soundPool.play(platillosSound, 1f, 1f, 0, 0, 1f)
            delay(1200L)
            CapitalScreen_launchReviewAndNavigate(coroutineScope, cGS, inAppReviewHelper, true) {
                showGameOverDialog.value = true
            }
            // Clearing the flag removes this block; the review and the dialog continue in
            // coroutineScope, launched just before.
            canHaveConfetti.value = false
        }
    }

    if (showGameOverDialog.value) {
        // Shows the final counts and whether this game beat the stored best; dismissing it returns
        // to Initial with the same five-answer review rule.
        DialogOverWhite(cGS.correctHitsCap, cGS.wrongHitsCap, isNewBestScore.value) {
            showGameOverDialog.value = false
            CapitalScreen_launchReviewAndNavigate(coroutineScope, cGS, inAppReviewHelper, false) {
                navController.navigate(Initial) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }

    DisposableEffect(soundPool) {
        // Releases the pool when the screen leaves composition.
        onDispose { soundPool.release() }
    }

    // LoadQuestionCap is composable, so it is called here during composition, once per index
    // because of the gate.
    if (loadQuestion.value) {
        if (cGS.isRandomOrNewCap == cGS.maps_countries_random_cap) {
            LoadQuestionCap(indexCurrentCountryCap, ctx, listCapRandom, capGameViewModel.capDatabase, cGS)
            loadQuestion.value = false
        } else if (cGS.isRandomOrNewCap == cGS.maps_countries_new_cap) {
            LoadQuestionCap(indexCurrentCountryCap, ctx, listCapNew, capGameViewModel.capDatabase, cGS)
            loadQuestion.value = false
        } else if (cGS.isRandomOrNewCap == cGS.maps_countries_saved_cap) {
            if (cGS.isEasyOrHardCap == cGS.isCapEasy) {
                // Saved mode first hands the stored question name to the view model, then reads
                // questionListCapSaved.
                val savedName = sharedPrefsEasyCap.getString(DBFiles.DB_CAPITALS_QUESTION_EASY, "")
                capGameViewModel.setCapCorrectName(savedName ?: "")
                val savedListEasy by capGameViewModel.questionListCapSaved.observeAsState(arrayListOf<AllModel>())
                // Counters come from SharedPreferences only on the first load for the level; later
                // questions keep the in-memory counts. Example: 10 stored hits and 3 mistakes set
                // questionHitsCap to 14, the question being resumed.
                if (firstLoadEasyCap.value) {
                    cGS.counterHitsCap = sharedPrefsEasyCap.getInt(DBFiles.DB_CAPITALS_HITS_EASY, 0)
                    cGS.correctHitsCap = cGS.counterHitsCap
                    cGS.counterErrorsCap = sharedPrefsEasyCap.getInt(DBFiles.DB_CAPITALS_MISTAKES_EASY, 0)
                    cGS.wrongHitsCap = cGS.counterErrorsCap
                    cGS.questionHitsCap = cGS.correctHitsCap + cGS.wrongHitsCap + 1
                    firstLoadEasyCap.value = false
                }
                LoadQuestionCap(indexCurrentCountryCap, ctx, savedListEasy, capGameViewModel.capDatabase, cGS)
                loadQuestion.value = false
            } else if (cGS.isEasyOrHardCap == cGS.isCapHard) {
                val savedName = sharedPrefsHardCap.getString(DBFiles.DB_CAPITALS_QUESTION_HARD, "")
                capGameViewModel.setCapCorrectName(savedName ?: "")
                val savedListHard by capGameViewModel.questionListCapSaved.observeAsState(arrayListOf<AllModel>())
                // Same restore as the easy branch, using the hard keys and the hard counter
                // fields.
                if (firstLoadHardCap.value) {
                    cGS.counterHitsHardCap = sharedPrefsHardCap.getInt(DBFiles.DB_CAPITALS_HITS_HARD, 0)
                    cGS.correctHitsCap = cGS.counterHitsHardCap
                    cGS.counterErrorsHardCap = sharedPrefsHardCap.getInt(DBFiles.DB_CAPITALS_MISTAKES_HARD, 0)
                    cGS.wrongHitsCap = cGS.counterErrorsHardCap
                    cGS.questionHitsCap = cGS.correctHitsCap + cGS.wrongHitsCap + 1
                    firstLoadHardCap.value = false
                }
                LoadQuestionCap(indexCurrentCountryCap, ctx, savedListHard, capGameViewModel.capDatabase, cGS)
                loadQuestion.value = false
            }
        }
    }

    // Handle back press
    BackHandler {
        // System back leaves with navigateUp instead of clearing the stack, with the same
        // five-answer review rule.
        CapitalScreen_launchReviewAndNavigate(coroutineScope, cGS, inAppReviewHelper, false) {
            navController.navigateUp()
        }
    }

    // Normal Scaffold UI
    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface
            ) {
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(start = 8.sdp, top = 8.sdp, end = 8.sdp, bottom = 8.sdp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 8.sdp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Same exit as the system back handler.
                        IconButton(onClick = {
                            CapitalScreen_launchReviewAndNavigate(coroutineScope, cGS, inAppReviewHelper, false) {
                                navController.navigateUp()
                            }
                        }) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = null
                            )
                        }
                        Text(
                            text = stringResource(R.string.capitals).uppercase(),
                            modifier = Modifier.padding(start = 8.sdp),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 16.ssp,
                            fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
                        )
                        // Saving is only available outside the random mode
                        Image(
                            painter = painterResource(R.drawable.savedb),
                            contentDescription = stringResource(R.string.image_save),
                            modifier = Modifier
                                .size(18.sdp)
                                .clickable(enabled = cGS.isRandomOrNewCap != cGS.maps_countries_random_cap) {
                                    // Clicks are disabled in random mode, where the icon is also
                                    // fully transparent but still takes its slot in the row.
                                    openExitOrSaveScoreDialog.value = true
                                },
                            contentScale = ContentScale.FillBounds,
                            alpha = if (cGS.isRandomOrNewCap == cGS.maps_countries_random_cap) 0f else 1f
                        )
                    }
                    Spacer(modifier = Modifier.height(8.sdp))
                    // Progress as a fraction of 197 questions; for example, questionHitsCap 50
                    // gives about 0.254.
                    PremiumProgressIndicator(
                        cGS.questionHitsCap / 197f,
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.sdp),
                        MaterialTheme.colorScheme.onSurface,
                        MaterialTheme.colorScheme.outlineVariant,
                        4.sdp,
                        animated = true
                    )
                    Spacer(modifier = Modifier.height(8.sdp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Same counter as the bar: the number of the current question, not of the
                        // questions answered.
                        Text(
                            text = "${cGS.questionHitsCap}/197",
                            modifier = Modifier.padding(horizontal = 16.sdp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.ssp,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.bodySmall
                        )
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The tint shows the level by color and the icon shows the mode:
                            // shuffle for random, alphabetical sort for new and saved.
                            Box(
                                modifier = Modifier
                                    .width(40.sdp)
                                    .height(20.sdp)
                                    .background(
                                        if (cGS.isEasyOrHardCap == cGS.isCapEasy) {
                                            colorResource(R.color.colorIconEasy).copy(alpha = 0.1f)
                                        } else {
                                            colorResource(R.color.colorIconHard).copy(alpha = 0.1f)
                                        },
                                        RoundedCornerShape(4.sdp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    painter = if (cGS.isRandomOrNewCap == cGS.maps_countries_random_cap) {
                                        painterResource(R.drawable.ic_shuffle)
                                    } else {
                                        painterResource(R.drawable.ic_sort_by_alpha)
                                    },
                                    contentDescription = stringResource(R.string.icon_difficulty),
                                    modifier = Modifier
                                        .width(20.sdp)
                                        .height(18.sdp),
                                    tint = if (cGS.isEasyOrHardCap == cGS.isCapEasy) {
                                        colorResource(R.color.colorIconEasy)
                                    } else {
                                        colorResource(R.color.colorIconHard)
                                    }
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
                            // Scale and color come from the score animation above; only correct
                            // answers are shown here.
                            Text(
                                text = cGS.correctHitsCap.toString(),
                                modifier = Modifier
                                    .padding(start = 4.sdp)
                                    .scale(scoreScale),
                                color = animatedColor,
                                fontSize = 12.ssp,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        },
        bottomBar = {},
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.sdp)
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                Spacer(modifier = Modifier.height(6.sdp))
                // Tapping the flag opens the zoom dialog with the current flag's drawable name.
                Card(
                    modifier = Modifier
                        .fillMaxWidth(0.6f)
                        .aspectRatio(1.8f)
                        .clickable {
                            questionListCapString.value = cGS.correctCapText
                            openSaveDialog.value = true
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.sdp)
                ) {
                    // questionImageCap is the drawable ID looked up by name in LoadQuestionCap.
                    Image(
                        painter = painterResource(cGS.questionImageCap),
                        contentDescription = stringResource(R.string.flags_of, cGS.correctCapFlag),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
                Spacer(modifier = Modifier.height(12.sdp))
                // correctCapFlag holds the country name whose capital the options offer.
                Text(
                    text = cGS.correctCapFlag,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 26.ssp,
                    style = MaterialTheme.typography.headlineMedium.copy(fontSize = 22.ssp)
                )
                Spacer(modifier = Modifier.height(12.sdp))
                Column(verticalArrangement = Arrangement.spacedBy(12.sdp)) {
                    // Options are matched by text: an option counts as correct when it equals
                    // questionTextCap, the correct capital.
                    listOf(cGS.button1Cap, cGS.button2Cap, cGS.button3Cap, cGS.button4Cap).forEach { option ->
                        AnswerOptionButton(
                            option,
                            {
                                // Recording the choice shows the Next button, and answersEnabled
                                // false is then passed to all four buttons.
                                linkCardOpener.value = option
                                answersEnabled.value = false
                                if (option == cGS.questionTextCap) {
                                    // This change also starts the score pulse through the
                                    // LaunchedEffect keyed on correctHitsCap.
                                    cGS.correctHitsCap = cGS.correctHitsCap + 1
                                    if (settingsState.isSfxEnabledCapitals) {
                                        soundPool.play(aciertoSoundCap, 1f, 1f, 0, 0, 1f)
                                    }
                                } else {
                                    cGS.wrongHitsCap = cGS.wrongHitsCap + 1
                                    if (settingsState.isSfxEnabledCapitals) {
                                        soundPool.play(incorrectoSoundCap, 1f, 1f, 0, 0, 1f)
                                    }
                                }
                            },
                            linkCardOpener.value == option,
                            option == cGS.questionTextCap,
                            flagLinkCap,
                            answersEnabled.value
                        )
                    }
                }
                // "Next" button, shown once the question has been answered
                AnimatedVisibility(
                    visible = flagLinkCap,
                    enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                    exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.sdp),
                        contentAlignment = Alignment.Center
                    ) {
                        Button(
                            onClick = {
                                val totalAnswered = cGS.correctHitsCap + cGS.wrongHitsCap
                                if (totalAnswered < 197) {
                                    // Example: with a list of 20 questions, answering the one at
                                    // index 19 gives nextIndex 20, which is at least 20, so the
                                    // toast shows and the screen stays on the answered question.
                                    val nextIndex = indexCurrentCountryCap + 1
                                    // A mode that matches none of the three strings counts as out
                                    // of questions.
                                    val outOfQuestions = when (cGS.isRandomOrNewCap) {
                                        cGS.maps_countries_random_cap -> nextIndex >= listCapRandom.size
                                        cGS.maps_countries_new_cap -> nextIndex >= listCapNew.size
                                        cGS.maps_countries_saved_cap -> nextIndex >= listCapSaved.size
                                        else -> true
                                    }
                                    if (outOfQuestions) {
                                        Toast.makeText(context, noMoreQuestionsText, Toast.LENGTH_SHORT).show()
                                        return@Button
                                    }
                                    // Progress is stored before the gate reopens, so the saved
                                    // counters include the question just answered.
                                    saveCapitalProgress(context, cGS)
                                    loadQuestion.value = true
                                    answersEnabled.value = true
                                    linkCardOpener.value = null
                                    // Together these reset the question: the gate loads the new
                                    // index on the next composition, and clearing the choice hides
                                    // Next.
                                    indexCurrentCountryCap = indexCurrentCountryCap + 1
                                } else if (cGS.correctHitsCap + cGS.wrongHitsCap == 197) {
                                    // Strictly greater, so tying the stored best is not a new
                                    // best.
                                    isNewBestScore.value = cGS.correctHitsCap > bestScoreCap.intValue
                                    saveCapitalProgress(context, cGS)
                                    // Starts the confetti sequence; totals above 197 match neither
                                    // branch and do nothing.
                                    canHaveConfetti.value = true
                                }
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
                            // Tinted onSurface because every container and content color of this
                            // button is surface.
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onSurface
                            )
                        }
                    }
                }
            }
        }
        // Drawn at zIndex 1 over the list once the end-of-game sequence sets isConfetti; nothing
        // here clears it again.
        if (isConfetti.value) {
            KonfettiView(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(1f),
                parties = Confetti.confettiStart()
            )
        }
    }
}

// Stores the current game in the database matching its level and mode
private fun saveCapitalProgress(context: Context, cGS: CapitalScreenState) {
    // Random mode writes to the random databases by level; the second check, separate from the
    // first, writes new and saved games to the new-mode databases. A level matching neither string
    // writes nothing.
    if (cGS.isEasyOrHardCap == cGS.isCapEasy && cGS.isRandomOrNewCap == cGS.maps_countries_random_cap) {
        DataSavedCapital.baseDeDataCapRandomEasy(context, cGS.namePlayerCap, cGS)
    } else if (cGS.isEasyOrHardCap == cGS.isCapHard && cGS.isRandomOrNewCap == cGS.maps_countries_random_cap) {
        DataSavedCapital.baseDeDataCapRandomHard(context, cGS.namePlayerCap, cGS)
    }
    if (cGS.isEasyOrHardCap == cGS.isCapEasy &&
        (cGS.isRandomOrNewCap == cGS.maps_countries_new_cap || cGS.isRandomOrNewCap == cGS.maps_countries_saved_cap)
    ) {
        DataSavedCapital.baseDeDataCapNewEasy(context, cGS.namePlayerCap, cGS)
    } else if (cGS.isEasyOrHardCap == cGS.isCapHard &&
        (cGS.isRandomOrNewCap == cGS.maps_countries_new_cap || cGS.isRandomOrNewCap == cGS.maps_countries_saved_cap)
    ) {
        DataSavedCapital.baseDeDataCapNewHard(context, cGS.namePlayerCap, cGS)
    }
}

/**
 * The callback is whatever the caller passes: navigating to Initial, navigating up, or opening the
 * game-over dialog.
 */
private fun CapitalScreen_launchReviewAndNavigate(
    coroutineScope: CoroutineScope,
    cGS: CapitalScreenState,
    inAppReviewHelper: InAppReviewHelper,
    shouldShowRatingPopup: Boolean,
    navigateToInitial: () -> Unit
) {
    // Runs in the given scope; the callback is called only after requestReviewAndWait returns, or
    // at once when no review is requested.
    coroutineScope.launch {
        // Example: 3 correct and 1 wrong give 4, so without the flag no review is requested.
        val totalAnswers = cGS.correctHitsCap + cGS.wrongHitsCap
        // Request review if it's a full game finish OR if 5+ questions were answered in this session
        if (shouldShowRatingPopup || totalAnswers >= 5) {
            inAppReviewHelper.requestReviewAndWait()
        }
        navigateToInitial()
    }
}

/**
 * Fills the shared state for the question at the given index of the list.
 */
@Composable
private fun LoadQuestionCap(
    question: Int,
    context: Context,
    questionsList: ArrayList<AllModel>,
    capDatabase: LiveData<AllDatabase>,
    cGS: CapitalScreenState
) {
    // An empty list or an index outside it leaves every cGS field unchanged.
    if (questionsList.isEmpty() || question >= questionsList.size || question < 0) {
        return
    }
    // Saved mode numbers questions from the restored position instead of the list index, because
    // the saved list is walked from index zero.
    if (cGS.isRandomOrNewCap == cGS.maps_countries_saved_cap &&
        (cGS.isEasyOrHardCap == cGS.isCapEasy || cGS.isEasyOrHardCap == cGS.isCapHard)
    ) {
        // The first saved question keeps the restored counter
        if (cGS.isFirstHitCap) {
            cGS.isFirstHitCap = false
        } else {
            // Each later saved question adds one; for example, a restored 14 becomes 15 on the
            // next load.
            cGS.questionHitsCap = cGS.questionHitsCap + 1
        }
    } else {
        // Other modes number by position, so index 0 is question 1.
        cGS.questionHitsCap = question + 1
    }
    cGS.correctCapModel = questionsList[question]
    val resources = context.applicationContext.resources
    // Looks up the flag drawable by the name in quiz_flag within the app's own package.
    cGS.questionImageCap = resources.getIdentifier(
        cGS.correctCapModel!!.quiz_flag,
        "drawable",
        context.applicationContext.packageName
    )
    // questionTextCap is the correct answer checked against the chosen option; correctCapText
    // keeps the flag drawable name for the zoom dialog; correctCapFlag is the country name shown
    // as the headline.
    cGS.questionTextCap = cGS.correctCapModel!!.quiz_capital
    cGS.correctCapText = cGS.correctCapModel!!.quiz_flag
    cGS.correctCapFlag = cGS.correctCapModel!!.quiz_country

    // Easy picks the other options by id only; hard also passes quiz_section, and any unmatched
    // level takes the hard lookup as well.
    when (cGS.isEasyOrHardCap) {
        cGS.isCapEasy -> {
            cGS.wrongOptionsListCap = AllDAO().getRandomThreeOptionsAllEasy(
                capDatabase,
                cGS.correctCapModel!!.quiz_id
            )
        }
        cGS.isCapHard -> {
            cGS.wrongOptionsListCap = AllDAO().getRandomThreeOptionsAllHard(
                capDatabase,
                cGS.correctCapModel!!.quiz_id,
                cGS.correctCapModel!!.quiz_section
            )
        }
        else -> {
            cGS.wrongOptionsListCap = AllDAO().getRandomThreeOptionsAllHard(
                capDatabase,
                cGS.correctCapModel!!.quiz_id,
                cGS.correctCapModel!!.quiz_section
            )
        }
    }

    // With fewer than three wrong options the load stops before the button texts are set.
    if (cGS.wrongOptionsListCap == null || cGS.wrongOptionsListCap!!.size < 3) {
        return
    }
    // The set shuffles the correct answer among the three wrong ones
    cGS.mixOptionsCap.clear()
    cGS.mixOptionsCap.add(cGS.correctCapModel!!)
    cGS.mixOptionsCap.add(cGS.wrongOptionsListCap!![0])
    cGS.mixOptionsCap.add(cGS.wrongOptionsListCap!![1])
    cGS.mixOptionsCap.add(cGS.wrongOptionsListCap!![2])
    // optionsCap takes the mixed options, and the buttons below read them in its order.
    cGS.optionsCap.clear()
    cGS.optionsCap.addAll(cGS.mixOptionsCap)
    // Button texts are assigned only when exactly four options were copied; otherwise they keep
    // their earlier values.
    if (cGS.optionsCap.size != 4) {
        return
    }
    // After the size check the empty-text fallbacks are not reached.
    cGS.button1Cap = cGS.optionsCap.getOrNull(0)?.quiz_capital ?: ""
    cGS.button2Cap = cGS.optionsCap.getOrNull(1)?.quiz_capital ?: ""
    cGS.button3Cap = cGS.optionsCap.getOrNull(2)?.quiz_capital ?: ""
    cGS.button4Cap = cGS.optionsCap.getOrNull(3)?.quiz_capital ?: ""
}
