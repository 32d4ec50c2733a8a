/*
 * Runs one session of the map-to-capital quiz: a map image, four capital options, a score,
 * progress out of 197 and a Next button. Level and mode arrive as localized strings and are
 * compared with the same resources copied into MapCapScreenState, so every branch depends on those
 * strings matching. The shouldLoadNewQuestion flag makes composition call LoadQuestionMapsCap,
 * which fills the state from the chosen list. Taps update counters; Next saves through
 * DataSavedMapsCapGS, advances the index and re-arms the flag. At 197 answers it saves, plays a
 * game-over sequence and shows a final dialog.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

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
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.ui.zIndex
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import com.garnevan.jordi.capitalesjuego.R
import com.garnevan.jordi.capitalesjuego.data.MapsDAO
import com.garnevan.jordi.capitalesjuego.data.MapsDatabase
import com.garnevan.jordi.capitalesjuego.data.MapsModel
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
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.dionsegijn.konfetti.compose.KonfettiView

@Composable
fun MapsCapScreen(
    isMapsCapEasyOrHard: String,
    randomOrNewMapsCap: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    mapsCapScreenViewModel: MapsCapScreenViewModel,
    mapCapScreenState: MapCapScreenState,
    settingsViewModel: SettingsViewModel
) {
    val mapsCapViewModel = mapsCapScreenViewModel
    val mapCapS = mapCapScreenState
    // Collected as state so the answer and game-over handlers check isSfxEnabledMaps against the
    // latest settings before playing any sound.
    val settings by settingsViewModel.settingsState.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // Read here because stringResource is composable and cannot be called inside the Next button's
    // onClick, where the toast needs this text.
    val alertQuestions = stringResource(R.string.there_are_no_more_questions_available)
    val inAppReviewHelper = rememberInAppReviewHelper()
    // Set true by the effect below when the correct count changes, and cleared once the score
    // pulse finishes. It drives both the colour and the scale animations.
    val isScoreChanged = remember { mutableStateOf(false) }
    // Green while the flag is true, otherwise onSurfaceVariant. Each change is eased over 300 ms.
    val animatedColor by animateColorAsState(
        targetValue = if (isScoreChanged.value) {
            Color(0xFF307933)
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        },
        animationSpec = tween(300)
    )

    // Trace of one hit: the flag turns true, and scale animates from 1f to 2f over 200 ms.
    // finishedListener then sees the flag still true and clears it, so scale animates back to 1f
    // and the colour fades. The second finish sees false and does nothing. The clear is launched
    // on a fresh Main-dispatcher scope.
    val scaleScore by animateFloatAsState(
        targetValue = if (isScoreChanged.value) 2f else 1f,
        animationSpec = tween(200),
        finishedListener = {
            if (isScoreChanged.value) {
                CoroutineScope(Dispatchers.Main).launch {
                    isScoreChanged.value = false
                }
            }
        }
    )
    // Filled once by the LaunchedEffect(Unit) below and read only at game end for isHighScore, so
    // it holds the best score as stored when the screen opened.
    val originalBestScore = remember { mutableIntStateOf(0) }

    // Keyed on the correct count, so it runs after every change. The > 0 test skips the initial
    // zero, but a saved game that restores a nonzero count also triggers one pulse.
    LaunchedEffect(mapCapS.correctHitsMCapGS) {
        if (mapCapS.correctHitsMCapGS > 0) {
            isScoreChanged.value = true
        }
    }

    val confetti = remember { mutableStateOf(false) }
    val confettiGameOver = remember { mutableStateOf(false) }
    // Index into whichever question list the mode selects. It starts at 0 in every mode, including
    // a resumed saved game.
    val currentQuestionIndex = remember { mutableIntStateOf(0) }
    // null means the current question is unanswered. It controls option colouring and whether the
    // Next button is shown.
    val selectedAnswer = remember { mutableStateOf<String?>(null) }
    val zoomedImageUrl = remember { mutableStateOf("") }
    // Turns false on the first answer, which disables all options and turns a save request into a
    // toast. Next sets it back to true.
    val isSaveButtonEnabled = remember { mutableStateOf(true) }
    // One-shot guards so saved easy and hard counters are read from preferences only on the first
    // load of a resumed game, not on every question.
    val savedDataLoaded = remember { mutableStateOf(true) }
    val savedDataLoadedHard = remember { mutableStateOf(true) }
    // Starts true so the first composition loads question 0. The load block clears it after
    // calling LoadQuestionMapsCap, and Next sets it again.
    val shouldLoadNewQuestion = remember { mutableStateOf(true) }
    val gameOverDialogVisible = remember { mutableStateOf(false) }
    val showZoomedImage = remember { mutableStateOf(false) }
    val showSaveDialog = remember { mutableStateOf(false) }
    val isHighScore = remember { mutableStateOf(false) }


    // Rewritten on every composition, keeping the mode and level strings that all comparisons
    // below use in step with the arguments and the current locale.
    mapCapS.isEasyOrHardMCapGS = isMapsCapEasyOrHard
    mapCapS.isRandomOrNewMCapGS = randomOrNewMapsCap
    mapCapS.isMCapGSEasy = stringResource(R.string.level_easy)
    mapCapS.isMCapGSHard = stringResource(R.string.level_hard)
    mapCapS.maps_countries_random_MCapGS = stringResource(R.string.maps_countries_random)
    mapCapS.maps_countries_new_MCapGS = stringResource(R.string.maps_countries_new)
    mapCapS.maps_countries_saved_MCapGS = stringResource(R.string.maps_countries_saved)

    val context = LocalContext.current
    // Separate preference files hold the easy and hard saved games. Only the saved-mode branch of
    // the load block reads them.
    val sharedPrefs =
        context.getSharedPreferences(DBFiles.DATA_MAP_CAP, Context.MODE_PRIVATE)
    val sharedPrefsHard =
        context.getSharedPreferences(DBFiles.DATA_MAP_CAP_HARD, Context.MODE_PRIVATE)


    // Each list is an empty ArrayList until its LiveData emits. LoadQuestionMapsCap returns
    // without changing state when given an empty list.
    val questionListRandom =
        mapsCapViewModel.questionListMapCapScreenRandom.observeAsState(ArrayList())
    val questionListNew =
        mapsCapViewModel.questionListMapCapScreenNew.observeAsState(ArrayList())
    val questionListSaved =
        mapsCapViewModel.questionListMapCapScreenSaved.observeAsState(ArrayList())

    // Configuración de audio Maps Capitals
    val spMapsCap = remember {
        // remember keeps one SoundPool for this composition's lifetime. With a single stream, at
        // most one effect sound plays at a time. The DisposableEffect below releases the pool.
        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()
    }

    // remember makes each sound file load once. The returned ids are what the play calls below
    // pass.
    val soundIdRemoteFailMapsCap = remember { spMapsCap.load(context, R.raw.incorrecto, 1) }
    val soundIdRemoteCorrectHitMapsCap = remember { spMapsCap.load(context, R.raw.acierto, 1) }
    val soundIdRemoteGameOverMapsCap = remember { spMapsCap.load(context, R.raw.platillos, 1) }

    // Mostrar dialog de imagen ampliada
    if (showZoomedImage.value) {
        ZoomableImageDialog(imageUrl = zoomedImageUrl.value) {
            showZoomedImage.value = false
        }
    }

    // Between an answer and Next, isSaveButtonEnabled is false, so a save request shows a long
    // toast and closes immediately. Otherwise the save/exit dialog opens.
    if (showSaveDialog.value) {
        // Mostrar el diálogo para guardar la pregunta
        if (!isSaveButtonEnabled.value) {
            Toast.makeText(
                context,
                stringResource(R.string.apretar_boton_flecha_y_guardar),
                Toast.LENGTH_LONG
            ).show()
            showSaveDialog.value = false
        } else {
            CustomSaveExitDialog(
                onDismiss = { showSaveDialog.value = false },
                onConfirm = {
                    // Guardar datos antes de salir (solo para otros modos, no aleatorio)
                    if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy &&
                        (mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_new_MCapGS ||
                                mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_saved_MCapGS)
                    ) {
                        DataSavedMapsCapGS.methodSavedMCapGSEasy(context, mapCapS.namePlayerMCapGS, mapCapS)
                        DataSavedMapsCapGS.baseDeDataSavedMCapGSEasy(context, mapCapS.namePlayerMCapGS, mapCapS)
                        DataSavedMapsCapGS.bDSavedMCapGSEasyIsVisible(context, mapCapS.namePlayerMCapGS, mapCapS)
                    } else if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSHard &&
                        (mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_new_MCapGS ||
                                mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_saved_MCapGS)
                    ) {
                        DataSavedMapsCapGS.methodSavedMCapGSHard(context, mapCapS.namePlayerMCapGS, mapCapS)
                        DataSavedMapsCapGS.baseDeDataSavedMCapGSHard(context, mapCapS.namePlayerMCapGS, mapCapS)
                        DataSavedMapsCapGS.bDSavedMCapGSHardIsVisible(context, mapCapS.namePlayerMCapGS, mapCapS)
                    }
                    showSaveDialog.value = false
                    launchReviewAndNavigate(
                        coroutineScope,
                        mapCapS,
                        inAppReviewHelper,
                        false
                    ) {
                        // popUpTo(0) with inclusive clears the whole back stack, so Initial
                        // becomes the only destination and back cannot return to this game.
                        navController.navigate(Initial) {
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
                onCancel = { showSaveDialog.value = false }
            )
        }
    }

    // The dialog shows the final correct and wrong counts and the high-score flag. Closing it goes
    // to Initial with a cleared back stack; with 197 answers at that point, the five-answer rule
    // requests a review first.
    if (gameOverDialogVisible.value) {
        DialogOverWhite(
            mapCapS.correctHitsMCapGS,
            mapCapS.wrongHitsMCapGS,
            isHighScore.value
        ) {
            gameOverDialogVisible.value = false
            launchReviewAndNavigate(coroutineScope, mapCapS, inAppReviewHelper, false) {
                navController.navigate(Initial) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }

    // Started by the final Next press. After 1 s the confetti appears and the game-over sound
    // plays if effects are on. After another 1.2 s a review is always requested, then the dialog
    // opens. The review runs in the screen's coroutine scope, so clearing confettiGameOver, which
    // removes this effect, does not cancel it.
    if (confettiGameOver.value) {
        LaunchedEffect(confettiGameOver.value) {
            delay(1000L)
            confetti.value = true
            if (settings.isSfxEnabledMaps) {
                spMapsCap.play(
                    soundIdRemoteGameOverMapsCap,
                    1f,
                    1f,
                    0,
                    0,
                    1f
                )
            }
            delay(1200L)
            launchReviewAndNavigate(
                coroutineScope,
                mapCapS,
                inAppReviewHelper,
                true
            ) { gameOverDialogVisible.value = true }
            confettiGameOver.value = false
        }
    }

    // Releases the pool when the screen leaves composition; the stored sound ids cannot be played
    // after that.
    DisposableEffect(spMapsCap) {
        onDispose {
            spMapsCap.release()
        }
    }

    // Runs during composition while the flag is true. Each branch passes the current mode's list
    // and index, then clears the flag so later recompositions do not reload.
    if (shouldLoadNewQuestion.value) {
        if (mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_random_MCapGS) {
            LoadQuestionMapsCap(
                currentQuestionIndex.intValue,
                context,
                questionListRandom.value,
                mapsCapViewModel.mapCapScreenDatabase,
                mapCapS
            )
            shouldLoadNewQuestion.value = false
        } else if (mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_new_MCapGS) {
            LoadQuestionMapsCap(
                currentQuestionIndex.intValue,
                context,
                questionListNew.value,
                mapsCapViewModel.mapCapScreenDatabase,
                mapCapS
            )
            shouldLoadNewQuestion.value = false
        } else if (mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_saved_MCapGS) {
            // Saved easy game: the stored question name goes to the view model. On the first pass
            // only, the counters are restored from the easy preference file. A missing key gives
            // an empty name and zero counts.
            if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy) {
                val savedQuestionMapCap =
                    sharedPrefs.getString(DBFiles.DB_MAP_CAP_CAP_MAPS_QUESTION, "")

                mapsCapViewModel.setMapCapScreenCorrectName(savedQuestionMapCap.orEmpty())
                val questionListSavedMapCap =
                    mapsCapViewModel.questionListMapCapScreenSaved.observeAsState(ArrayList())
                // Example: 10 stored hits and 3 stored mistakes restore 10 correct, 3 wrong and
                // question number 14. LoadQuestionMapsCap leaves that number untouched on this
                // first load.
                if (savedDataLoaded.value) {
                    mapCapS.counterHitsMCapGS =
                        sharedPrefs.getInt(DBFiles.DB_MAP_CAP_CAP_MAPS_HITS, 0)
                    mapCapS.correctHitsMCapGS = mapCapS.counterHitsMCapGS
                    mapCapS.counterErrorsMCapGS =
                        sharedPrefs.getInt(DBFiles.DB_MAP_CAP_CAP_MAPS_MISTAKES, 0)
                    mapCapS.wrongHitsMCapGS = mapCapS.counterErrorsMCapGS
                    mapCapS.questionHitsMCapGS =
                        mapCapS.correctHitsMCapGS + mapCapS.wrongHitsMCapGS + 1

                    savedDataLoaded.value = false
                }

                LoadQuestionMapsCap(
                    currentQuestionIndex.intValue,
                    context,
                    questionListSavedMapCap.value,
                    mapsCapViewModel.mapCapScreenDatabase,
                    mapCapS
                )
                shouldLoadNewQuestion.value = false
            } else if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSHard) {
                val savedQuestionMapCap =
                    sharedPrefsHard.getString(DBFiles.DB_MAP_CAP_CAP_MAPS_HARD_QUESTION, "")

                mapsCapViewModel.setMapCapScreenCorrectName(savedQuestionMapCap.orEmpty())
                val questionListSavedMapCap =
                    mapsCapViewModel.questionListMapCapScreenSaved.observeAsState(ArrayList())
                if (savedDataLoadedHard.value) {
                    mapCapS.counterHitsHardMCapGS =
                        sharedPrefsHard.getInt(DBFiles.DB_MAP_CAP_CAP_MAPS_HARD_HITS, 0)
                    mapCapS.correctHitsMCapGS = mapCapS.counterHitsHardMCapGS
                    mapCapS.counterErrorsHardMCapGS =
                        sharedPrefsHard.getInt(DBFiles.DB_MAP_CAP_CAP_MAPS_HARD_MISTAKES, 0)
                    mapCapS.wrongHitsMCapGS = mapCapS.counterErrorsHardMCapGS
                    mapCapS.questionHitsMCapGS =
                        mapCapS.correctHitsMCapGS + mapCapS.wrongHitsMCapGS + 1

                    savedDataLoadedHard.value = false
                }

                LoadQuestionMapsCap(
                    currentQuestionIndex.intValue,
                    context,
                    questionListSavedMapCap.value,
                    mapsCapViewModel.mapCapScreenDatabase,
                    mapCapS
                )
                shouldLoadNewQuestion.value = false
            }
        }
    }


    // Runs once per screen entry. Random easy and random hard have their own tables. Every other
    // mode, new or saved, uses the "new" table of its level; for example, hard plus saved reads
    // DB_MAP_CAP_NEW_HARD.
    LaunchedEffect(Unit) {
        // Solo cargamos el bestScore para comparación posterior

        val tableName = when {
            mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy &&
                    mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_random_MCapGS -> DBFiles.DB_MAP_CAPITAL_RANDOM_EASY
            mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSHard &&
                    mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_random_MCapGS -> DBFiles.DB_MAP_CAP_RANDOM_HARD
            mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy -> DBFiles.DB_MAP_CAP_NEW_EASY
            else -> DBFiles.DB_MAP_CAP_NEW_HARD
        }
        val dbResetMCapGS = DatabaseUtil.getBestScore(context, tableName)
        originalBestScore.intValue = dbResetMCapGS
    }

    BackHandler(enabled = false) {
        launchReviewAndNavigate(coroutineScope, mapCapS, inAppReviewHelper, false) {
            navController.navigateUp()
        }
    }

    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface
            ) {
                Column(
                    modifier = Modifier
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
                        // The back arrow may first show the review prompt when five or more
                        // questions were answered, then navigates up.
                        IconButton(
                            onClick = {
                                launchReviewAndNavigate(
                                    coroutineScope,
                                    mapCapS,
                                    inAppReviewHelper,
                                    false
                                ) { navController.navigateUp() }
                            }
                        ) {
                            ArrowBackIcon()
                        }

                        // Locale.ROOT makes the uppercase mapping independent of the device
                        // locale.
                        Text(
                            stringResource(R.string.maps_capitals).uppercase(
                                Locale.ROOT
                            ),
                            Modifier.padding(start = 8.sdp),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 16.ssp,
                            fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
                        )
                        // In random mode the icon is not clickable and is drawn with alpha 0. It
                        // still takes its 18.sdp slot, so the SpaceBetween layout does not shift
                        // between modes.
                        Image(
                            painterResource(R.drawable.savedb),
                            stringResource(R.string.image_save),
                            modifier = Modifier
                                .size(18.sdp)
                                .clickable(enabled = mapCapS.isRandomOrNewMCapGS != mapCapS.maps_countries_random_MCapGS) {
                                    showSaveDialog.value = true
                                },
                            contentScale = ContentScale.FillBounds,
                            alpha = if (mapCapS.isRandomOrNewMCapGS != mapCapS.maps_countries_random_MCapGS) {
                                1.0f
                            } else {
                                0f
                            }
                        )
                    }

                    Spacer(modifier = Modifier.height(8.sdp))
                    // Progress is the current question number over 197; for example, question 50
                    // gives about 0.254. The same 197 is the answer count that ends the game on
                    // Next.
                    PremiumProgressIndicator(
                        progress = mapCapS.questionHitsMCapGS / 197f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.sdp),
                        progressColor = MaterialTheme.colorScheme.onSurface,
                        backgroundColor = MaterialTheme.colorScheme.outlineVariant,
                        height = 4.sdp,
                        animated = true
                    )

                    // Add some spacing between progress bar and text
                    Spacer(modifier = Modifier.height(8.sdp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Shows the same counter as the bar, for example "50/197".
                        Text(
                            text = "${mapCapS.questionHitsMCapGS}/197",
                            modifier = Modifier.padding(horizontal = 16.sdp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.ssp,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.bodySmall
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The badge background and icon tint show the level. The icon is
                            // shuffle for random mode and alphabetical for both new and saved
                            // modes.
                            Box(
                                modifier = Modifier
                                    .width(40.sdp)
                                    .height(20.sdp)
                                    .background(
                                        color = if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy) {
                                            colorResource(R.color.colorIconEasy).copy(alpha = 0.1f)
                                        } else {
                                            colorResource(R.color.colorIconHard).copy(alpha = 0.1f)
                                        },
                                        shape = RoundedCornerShape(4.sdp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    painter = if (mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_random_MCapGS) {
                                        painterResource(R.drawable.ic_shuffle)
                                    } else {
                                        painterResource(R.drawable.ic_sort_by_alpha)
                                    },
                                    contentDescription = stringResource(R.string.icon_difficulty),
                                    modifier = Modifier
                                        .width(20.sdp)
                                        .height(18.sdp),
                                    tint = if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy) {
                                        colorResource(R.color.colorIconEasy)
                                    } else {
                                        colorResource(R.color.colorIconHard)
                                    }
                                )
                            }
                        }
                        Row(
                            modifier = Modifier.padding(start = 8.sdp, end = 16.sdp),
                            horizontalArrangement = Arrangement.Start,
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
                            // Correct-hit count, enlarged by scaleScore and tinted by
                            // animatedColor each time it grows.
                            Text(
                                text = "${mapCapS.correctHitsMCapGS}",
                                modifier = Modifier
                                    .padding(start = 4.sdp)
                                    .scale(scaleScore),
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
        bottomBar = { EmptyMapsCapContent() },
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
                // Tapping the card opens the zoom dialog with the question's map name as its image
                // argument.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.sdp)
                        .clickable {
                            zoomedImageUrl.value = mapCapS.correctMCapGSText
                            showZoomedImage.value = true
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.sdp)
                ) {
                    // questionImageMCapGS is the drawable id resolved in LoadQuestionMapsCap. The
                    // description formats the country name into the flags_of string.
                    Image(
                        painterResource(mapCapS.questionImageMCapGS),
                        stringResource(R.string.flags_of, mapCapS.correctMCapGSFlag),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
                Spacer(modifier = Modifier.height(16.sdp))

                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(12.sdp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Button texts come from the state that LoadQuestionMapsCap wrote for the
                    // current question.
                    val options = listOf(
                        mapCapS.button1MCapGS,
                        mapCapS.button2MCapGS,
                        mapCapS.button3MCapGS,
                        mapCapS.button4MCapGS
                    )

                    // One tap records the answer and disables all options, so each question counts
                    // once. Correctness is string equality with the correct capital, which also
                    // sets each button's isCorrect colouring.
                    options.forEach { option ->
                        AnswerOptionButton(
                            text = option,
                            onClick = {
                                selectedAnswer.value = option
                                isSaveButtonEnabled.value = false

                                if (option == mapCapS.questionTextMCapGS) {
                                    // Correct answers raise the hit counter, which also triggers
                                    // the score pulse effect above.
                                    mapCapS.correctHitsMCapGS += 1
                                    if (settings.isSfxEnabledMaps) {
                                        spMapsCap.play(
                                            soundIdRemoteCorrectHitMapsCap,
                                            1f,
                                            1f,
                                            0,
                                            0,
                                            1f
                                        )
                                    }
                                } else {
                                    // Wrong answers raise only the miss counter. Both counters
                                    // feed the 197-answer end check and the review threshold.
                                    mapCapS.wrongHitsMCapGS += 1
                                    if (settings.isSfxEnabledMaps) {
                                        spMapsCap.play(
                                            soundIdRemoteFailMapsCap,
                                            1f,
                                            1f,
                                            0,
                                            0,
                                            1f
                                        )
                                    }
                                }
                            },
                            isSelected = selectedAnswer.value == option,
                            isCorrect = option == mapCapS.questionTextMCapGS,
                            isAnswered = selectedAnswer.value != null,
                            isEnabled = isSaveButtonEnabled.value
                        )
                    }
                }

                // Next slides in only after an answer, and slides out when Next clears
                // selectedAnswer.
                AnimatedVisibility(
                    visible = selectedAnswer.value != null,
                    enter = slideInVertically { it } + fadeIn(),
                    exit = slideOutVertically { it } + fadeOut()
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.sdp),
                        contentAlignment = Alignment.Center
                    ) {
                        // currentHits counts answered questions. Below 197 the game advances; at
                        // exactly 197 it ends. For example, 196 earlier answers plus the current
                        // one make 197 and take the end branch.
                        Button(
                            onClick = {
                                val currentHits = mapCapS.correctHitsMCapGS + mapCapS.wrongHitsMCapGS
                                if (currentHits < 197) {
                                    val nextIndex =
                                        currentQuestionIndex.intValue + 1
                                    val questionList =
                                        when (mapCapS.isRandomOrNewMCapGS) {
                                            mapCapS.maps_countries_random_MCapGS -> questionListRandom.value
                                            mapCapS.maps_countries_new_MCapGS -> questionListNew.value
                                            mapCapS.maps_countries_saved_MCapGS -> questionListSaved.value
                                            else -> null
                                        }

                                    // An unknown mode or an exhausted list shows the toast and
                                    // stays on the answered question. Nothing is saved and the
                                    // index does not move.
                                    if (questionList == null || nextIndex >= questionList.size) {
                                        Toast.makeText(
                                            context,
                                            alertQuestions,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        return@Button
                                    }
                                    // Progress is saved before the index moves. Random modes write
                                    // to their random table by level, and new and saved modes
                                    // write to the new table of their level.
                                    if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy &&
                                        mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_random_MCapGS) {
                                        DataSavedMapsCapGS.baseDeDataMapCapRandomEasy(context, mapCapS.namePlayerMCapGS, mapCapS)
                                    } else if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSHard &&
                                        mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_random_MCapGS) {
                                        DataSavedMapsCapGS.baseDeDataMapCapRandomHard(context, mapCapS.namePlayerMCapGS, mapCapS)
                                    }
                                    if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy &&
                                        (mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_new_MCapGS ||
                                                mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_saved_MCapGS)) {
                                        DataSavedMapsCapGS.baseDeDataMapCapNewEasy(context, mapCapS.namePlayerMCapGS, mapCapS)
                                    } else if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSHard &&
                                        (mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_new_MCapGS ||
                                                mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_saved_MCapGS)) {
                                        DataSavedMapsCapGS.baseDeDataMapCapNewHard(context, mapCapS.namePlayerMCapGS, mapCapS)
                                    }
                                    // These four resets together make the next composition load
                                    // question nextIndex with cleared, enabled options.
                                    shouldLoadNewQuestion.value = true
                                    isSaveButtonEnabled.value = true
                                    selectedAnswer.value = null
                                    currentQuestionIndex.intValue += 1
                                } else if (currentHits == 197) {
                                    // Compared with the best score read when the screen opened,
                                    // before the final save below runs.
                                    isHighScore.value = mapCapS.correctHitsMCapGS > originalBestScore.intValue
                                    if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy &&
                                        mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_random_MCapGS) {
                                        DataSavedMapsCapGS.baseDeDataMapCapRandomEasy(context, mapCapS.namePlayerMCapGS, mapCapS)
                                    } else if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSHard &&
                                        mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_random_MCapGS) {
                                        DataSavedMapsCapGS.baseDeDataMapCapRandomHard(context, mapCapS.namePlayerMCapGS, mapCapS)
                                    }
                                    if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy &&
                                        (mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_new_MCapGS ||
                                                mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_saved_MCapGS)) {
                                        DataSavedMapsCapGS.baseDeDataMapCapNewEasy(context, mapCapS.namePlayerMCapGS, mapCapS)
                                    } else if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSHard &&
                                        (mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_new_MCapGS ||
                                                mapCapS.isRandomOrNewMCapGS == mapCapS. maps_countries_saved_MCapGS)) {
                                        DataSavedMapsCapGS.baseDeDataMapCapNewHard(context, mapCapS.namePlayerMCapGS, mapCapS)
                                    }
                                    // Starts the game-over effect sequence, which ends by opening
                                    // the dialog.
                                    confettiGameOver.value = true
                                }
                            },
                            modifier = Modifier
                                .height(35.sdp),
                            shape = RoundedCornerShape(12.sdp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.surface,
                                contentColor = MaterialTheme.colorScheme.surface,
                                disabledContainerColor = MaterialTheme.colorScheme.surface,
                                disabledContentColor = MaterialTheme.colorScheme.surface
                            ),
                            border = BorderStroke(
                                width = 1.sdp,
                                color = MaterialTheme.colorScheme.outline
                            )
                        ) {
                            NextButtonRow()
                        }
                    }
                }
            }
        }
        // Confetti overlay
        if (confetti.value) {
            // Confetti overlay; zIndex(1f) draws it above the LazyColumn within the Scaffold
            // content.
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
 * Asks for a review when forced or when at least five answers were given, and calls onNavigate
 * after requestReviewAndWait returns. Example: 3 answers without forcing navigate at once; 7
 * answers prompt first.
 */
private fun launchReviewAndNavigate(
    coroutineScope: CoroutineScope,
    mapCapS: MapCapScreenState,
    inAppReviewHelper: InAppReviewHelper,
    shouldRequest: Boolean,
    onNavigate: () -> Unit
) {
    coroutineScope.launch {
        val shouldPrompt = shouldRequest || (mapCapS.correctHitsMCapGS + mapCapS.wrongHitsMCapGS) >= 5
        if (shouldPrompt) {
            inAppReviewHelper.requestReviewAndWait()
        }
        onNavigate()
    }
}

/**
 * Carga la pregunta indicada de mapas y capitales
 */
@Composable
private fun LoadQuestionMapsCap(
    question: Int,
    context: Context,
    list: ArrayList<MapsModel>,
    mapCapDatabase: LiveData<MapsDatabase>,
    mapCapS: MapCapScreenState
) {
    // An empty list or an out-of-range index leaves all state unchanged, so the previous question
    // stays on screen.
    if (list.isEmpty() || question >= list.size || question < 0) return
    // Saved mode keeps a running question number. The first load after a restore skips the
    // increment, because the restore already set hits plus mistakes plus one; later loads add one.
    // Other modes derive it from the index; for example, index 4 becomes question 5.
    if (mapCapS.isRandomOrNewMCapGS == mapCapS.maps_countries_saved_MCapGS &&
        (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy ||
                mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSHard)
    ) {
        // Si es la primera vez, no sumar
        if (mapCapS.isFirstHitMCapGS) {
            mapCapS.isFirstHitMCapGS = false
            // No tocar questionHitsMCapGS aquí, ya se cargó antes
        } else {
            mapCapS.questionHitsMCapGS += 1
        }
    } else {
        mapCapS.questionHitsMCapGS = question + 1
    }
    // Assigned from a non-null list element, so the !! uses below cannot fail within this call.
    mapCapS.correctMCapGSModel = list[question]

    // Looks up the drawable whose name equals quiz_map. getIdentifier returns 0 when no such
    // resource exists.
    val picture = context.applicationContext.resources.getIdentifier(
        mapCapS.correctMCapGSModel!!.quiz_map,
        "drawable",
        context.applicationContext.packageName
    )
    mapCapS.questionImageMCapGS = picture

    // The tap check compares against quiz_capital. quiz_map also feeds the zoom dialog, and
    // quiz_country fills the image description.
    mapCapS.questionTextMCapGS = mapCapS.correctMCapGSModel!!.quiz_capital
    mapCapS.correctMCapGSText = mapCapS.correctMCapGSModel!!.quiz_map
    mapCapS.correctMCapGSFlag = mapCapS.correctMCapGSModel!!.quiz_country
    // Easy draws three wrong options by question id. Hard also passes quiz_section to the lookup.
    val mapsDAO = MapsDAO()
    if (mapCapS.isEasyOrHardMCapGS == mapCapS.isMCapGSEasy) {
        mapCapS.wrongOptionsListMCapGS = mapsDAO.getRandomThreeOptionsMapsEasy(
            mapCapDatabase,
            mapCapS.correctMCapGSModel!!.quiz_id
        )
    } else {
        mapCapS.wrongOptionsListMCapGS = mapsDAO.getRandomThreeOptionsMapsHard(
            mapCapDatabase,
            mapCapS.correctMCapGSModel!!.quiz_id,
            mapCapS.correctMCapGSModel!!.quiz_section
        )
    }
    // With fewer than three wrong options the function returns before rebuilding options, so the
    // buttons keep their previous texts.
    if (mapCapS.wrongOptionsListMCapGS == null || mapCapS.wrongOptionsListMCapGS!!.size < 3) {
        return
    }

    // The candidates are the correct model followed by three wrong ones. optionsMCapGS copies
    // them, and the size check below requires exactly four before any button text is written.
    mapCapS.mixOptionsMCapGS.clear()
    mapCapS.mixOptionsMCapGS.add(mapCapS.correctMCapGSModel!!)
    mapCapS.mixOptionsMCapGS.add(mapCapS.wrongOptionsListMCapGS!![0])
    mapCapS.mixOptionsMCapGS.add(mapCapS.wrongOptionsListMCapGS!![1])
    mapCapS.mixOptionsMCapGS.add(mapCapS.wrongOptionsListMCapGS!![2])

    mapCapS.optionsMCapGS.clear()
    mapCapS.optionsMCapGS.addAll(mapCapS.mixOptionsMCapGS)

    if (mapCapS.optionsMCapGS.size != 4) {
        return
    }

    // getOrNull with an empty-string fallback gives a blank button instead of throwing on a
    // missing entry.
    mapCapS.button1MCapGS = mapCapS.optionsMCapGS.getOrNull(0)?.quiz_capital ?: ""
    mapCapS.button2MCapGS = mapCapS.optionsMCapGS.getOrNull(1)?.quiz_capital ?: ""
    mapCapS.button3MCapGS = mapCapS.optionsMCapGS.getOrNull(2)?.quiz_capital ?: ""
    mapCapS.button4MCapGS = mapCapS.optionsMCapGS.getOrNull(3)?.quiz_capital ?: ""
}

/**
 * Back arrow for the game's top bar: 20.sdp and tinted onSurface.
 */
@Composable
fun ArrowBackIcon() {

    Icon(
        painter = painterResource(id = R.drawable.arrow_back_24),
        contentDescription = stringResource(R.string.icon_arrow_back),
        modifier = Modifier.size(20.sdp),
        tint = MaterialTheme.colorScheme.onSurface
    )

}

@Composable
fun EmptyMapsCapContent() {

}


/**
 * Coloured with outline to match the button border, because the Button's own content colour is set
 * to surface.
 */
@Composable
fun RowScope.NextButtonContent() {

    Text(
        text = stringResource(R.string.next_btn),
        color = MaterialTheme.colorScheme.outline,
        fontWeight = FontWeight.SemiBold,
        fontSize = 15.ssp
    )


}

// Content of the "next" button
@Composable
fun RowScope.NextButtonRow() {

    // Pads the label 16.sdp on each side inside the Button's RowScope and centres it.
    Row(
        modifier = Modifier.padding(horizontal = 16.sdp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        NextButtonContent()

    }

}
