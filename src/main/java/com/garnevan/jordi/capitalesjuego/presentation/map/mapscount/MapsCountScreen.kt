/*
 * Runs a map quiz: it shows a map image and four country names, counts right and wrong answers
 * over a run of 197 questions, and saves progress and best scores per difficulty and mode. The
 * navigation arguments and localized mode strings are copied into the shared MapCountScreenState,
 * and every branch compares against those copies. Raising isCleaMapsCount makes the next
 * composition call LoadQuestionMapsCount, which fills the image and button texts from the list
 * entry at mapsCountFinalSaved. An answer tap updates the counters and locks the options. The
 * arrow button saves progress, advances the index and raises the flag again; after 197 answers
 * come confetti, a review request and the game-over dialog.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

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
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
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
 * The difficulty and mode arguments must equal the localized level and mode string resources, or
 * no mode branch below matches. MapCountScreenState is changed in place, while the remembered
 * flags here put loading, answering and ending in order.
 */
@Suppress("DEPRECATION")
@Composable
fun MapsCountScreen(
    isMapsCountEasyOrHard: String,
    randomOrNewMapsCount: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    mapsCountScreenViewModel: MapsCountScreenViewModel,
    mapCountScreenState: MapCountScreenState,
    settingsViewModel: SettingsViewModel
) {
    val mapsCountViewModel = mapsCountScreenViewModel
    val mapCountS = mapCountScreenState
    // Only the maps sound-effect switch is read from these settings, and it gates every SoundPool
    // play call below.
    val currentUserPreferences by settingsViewModel.settingsState.collectAsState()
    val coroutineMapScope = rememberCoroutineScope()
    // Resolved here during composition because the Next button's click handler cannot call
    // stringResource.
    val noQuestionTextMCount =
        stringResource(id = R.string.there_are_no_more_questions_available)
    val reviewHelper = rememberInAppReviewHelper()

    // Pide la valoración si la partida terminó o hay al menos 5 respuestas, y luego ejecuta la acción.
    fun launchReviewAndNavigate(
        isEndOfGame: Boolean,
        onAction: () -> Unit
    ) {
        // Runs in the screen's remembered scope rather than an effect's scope, so the review and
        // the action are not cancelled when the calling effect leaves composition.
        coroutineMapScope.launch {
            // Example: 3 correct plus 2 wrong makes 5, so leaving by the back arrow waits for the
            // review prompt first; with 4 answers, and not at the end of the game, the action runs
            // at once.
            val totalHitsMCount = mapCountS.correctHitsMCountGS + mapCountS.wrongHitsMCountGS
            if (isEndOfGame || totalHitsMCount >= 5) {
                reviewHelper.requestReviewAndWait()
            }
            onAction()
        }
    }

    // Pulse flag for the score label: while true, the label turns green and grows to twice its
    // size; the scale animation's finish listener clears the flag so both animate back.
    var scoreChanged by remember { mutableStateOf(false) }
    val animatedScoreColor by animateColorAsState(
        targetValue = if (scoreChanged) Color(0xFF307933) else MaterialTheme.colorScheme.onSurfaceVariant,
        animationSpec = tween(300)
    )
    val scaleScore by animateFloatAsState(
        targetValue = if (scoreChanged) 2f else 1f,
        animationSpec = tween(200),
        finishedListener = {
            if (scoreChanged) {
                // Clears the flag from a main-dispatcher coroutine. When the shrink back to 1
                // finishes, the listener fires again but does nothing because the flag is already
                // false.
                CoroutineScope(Dispatchers.Main).launch {
                    scoreChanged = false
                }
            }
        }
    )
    // Keyed on the correct count, so the pulse fires each time it rises; a count of 0 never
    // pulses. Restoring a saved non-zero count also changes the key and pulses once.
    LaunchedEffect(key1 = mapCountS.correctHitsMCountGS) {
        if (mapCountS.correctHitsMCountGS > 0) {
            scoreChanged = true
        }
    }

    // Set only when the game ends, by comparing the final correct count with initialBestScore.
    val isNewBestScore = remember { mutableStateOf(false) }
    // Best score stored for this mode before play; it stays 0 until the LaunchedEffect below
    // finishes reading it.
    var initialBestScore by remember { mutableIntStateOf(0) }
    val showsCorrectDialog = remember { mutableStateOf(false) }
    // Drawable name given to the zoom dialog, copied from the current question's map field when
    // the card is tapped.
    val zoomImageName = remember { mutableStateOf("") }
    val showGameOverDialogState = remember { mutableStateOf(false) }
    val showsSaveOrExitDialog = remember { mutableStateOf(false) }
    // Mutable para las cargas de las SharedPreferences.
    val mapsCountSavedSP1 = remember { mutableStateOf(true) }
    val mapsCountSavedSPH1 = remember { mutableStateOf(true) }
//Obtener contexto para poder obtener, el drawable, asset y base de datos.
    val mapsLocalContext = LocalContext.current
// Primera carga de las preguntas.
    val isCleaMapsCount = remember { mutableStateOf(true) }
// Las opciones se pueden pulsar hasta que se responde.
    val optionsEnabled = remember { mutableStateOf(true) }
    // Declaración del SharedPreferences y cargar sus datos
    val sharedPreferencesMapsCount = mapsLocalContext.getSharedPreferences(
        DBFiles.DATA_MAP_COUNTRY,
        Context.MODE_PRIVATE
    )
    // Easy and hard saved games use separate preference files. Both files are opened on every
    // composition, but only the saved-mode branch reads them.
    val sharedPreferencesMapsCountHard = mapsLocalContext.getSharedPreferences(
        DBFiles.DATA_MAP_COUNTRY_HARD,
        Context.MODE_PRIVATE
    )
    // Index into whichever question list the mode uses. It starts at 0, only the Next button
    // advances it, and the loader reads that position.
    var mapsCountFinalSaved by remember { mutableIntStateOf(0) }
    // Text of the tapped option, null until the player answers. Resetting it to null on Next hides
    // the arrow button and clears the button highlighting.
    var selectedOption by remember { mutableStateOf<String?>(null) }
    val answered = selectedOption != null
    // Each of the three lists starts empty until its LiveData emits. The Next button checks the
    // next index against the size of the list matching the mode.
    val questionsListRandom by mapsCountViewModel.questionListMapCountScreenRandom.observeAsState(
        arrayListOf()
    )
    val questionsListNew by mapsCountViewModel.questionListMapCountScreenNew.observeAsState(
        arrayListOf()
    )
    val questionsListSaved by mapsCountViewModel.questionListMapCountScreenSaved.observeAsState(
        arrayListOf()
    )

    // Runs on every composition. It copies the navigation arguments and the localized comparison
    // strings that every mode check in this file, including saveMapsCountProgress, relies on.
    mapCountS.apply {
        isEasyOrHardMCountGS = isMapsCountEasyOrHard
        isRandomOrNewMCountGS = randomOrNewMapsCount
        isMCountGSEasy = stringResource(id = R.string.level_easy)
        isMCountGSHard = stringResource(id = R.string.level_hard)
        maps_countries_random_MCountGS = stringResource(id = R.string.maps_countries_random)
        maps_countries_new_MCountGS = stringResource(id = R.string.maps_countries_new)
        maps_countries_saved_MCountGS = stringResource(id = R.string.maps_countries_saved)
    }
    // One stream only, so at most one effect sound plays at a time.
    val soundPoolMapsCount = remember {
        val audioAttributesSoundMaps = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(audioAttributesSoundMaps)
            .build()
    }
    //Cargar sonidos
    val incorrectSoundMapsCount = remember {
        // Each sound is loaded once per screen instance. The returned ID is what play takes, and
        // the pool is released by the DisposableEffect further down.
        soundPoolMapsCount.load(mapsLocalContext, R.raw.incorrecto, 1)
    }

    val hitSoundMapsCount = remember {
        soundPoolMapsCount.load(mapsLocalContext, R.raw.acierto, 1)
    }

    val soundTrayMapsCount = remember {
        soundPoolMapsCount.load(mapsLocalContext, R.raw.platillos, 1)
    }
    // Once true, the confetti overlay is drawn above the list.
    var isConfetti by remember { mutableStateOf(false) }
    // Raised when the 197th answer is confirmed, and it starts the timed end sequence below.
    val confettiLaunched = remember { mutableStateOf(false) }

    // Cargar la mejor puntuación guardada para esta modalidad.
    LaunchedEffect(Unit) {
        // Random easy and random hard each have their own file; every other mode, saved included,
        // falls back to the new-game file of its difficulty. Example: hard with saved mode reads
        // DB_MAP_COUNTRY_NEW_HARD.
        val bestScoreDatabase =
            if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSEasy && mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_random_MCountGS) {
                DBFiles.DB_MAP_COUNTRY_RANDOM_EASY
            } else if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSHard && mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_random_MCountGS) {
                DBFiles.DB_MAP_COUNTRY_RANDOM_HARD
            } else if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSEasy) {
                DBFiles.DB_MAP_COUNTRY_NEW_EASY
            } else {
                DBFiles.DB_MAP_COUNTRY_NEW_HARD
            }
        initialBestScore = DatabaseUtil.getBestScore(mapsLocalContext, bestScoreDatabase)
    }

    if (showsCorrectDialog.value) {
        // The dismiss callback closes the dialog; the name shown is the current question's map
        // drawable name.
        ZoomableImageDialog(zoomImageName.value) {
            showsCorrectDialog.value = false
        }
    }

    if (showsSaveOrExitDialog.value) {
        // While an answer is shown but not yet advanced, saving is refused. A toast asks for the
        // arrow first, and the flag is cleared right away so each tap shows the toast once.
        if (!optionsEnabled.value) {
            Toast.makeText(
                mapsLocalContext,
                stringResource(id = R.string.apretar_boton_flecha_y_guardar),
                Toast.LENGTH_LONG
            ).show()
            showsSaveOrExitDialog.value = false
        } else {
            // Three callbacks in order: the first and the third only close the dialog, and the
            // second saves and leaves.
            CustomSaveExitDialog(
                {
                    showsSaveOrExitDialog.value = false
                },
                {
                    // Only new and saved modes save here, each difficulty through its three
                    // DataSavedMapsCountGS calls. Random mode has no branch, and its save icon is
                    // not clickable anyway.
                    if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSEasy && (mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_new_MCountGS || mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_saved_MCountGS)) {
                        DataSavedMapsCountGS.methodSavedMCountGSEasy(mapsLocalContext, mapCountS.namePlayerMCountGS, mapCountS)
                        DataSavedMapsCountGS.baseDeDataSavedMCountGSEasy(mapsLocalContext, mapCountS.namePlayerMCountGS, mapCountS)
                        DataSavedMapsCountGS.bDSavedMCountGSEasyIsVisible(mapsLocalContext, mapCountS.namePlayerMCountGS, mapCountS)
                    } else if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSHard && (mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_new_MCountGS || mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_saved_MCountGS)) {
                        DataSavedMapsCountGS.methodSavedMCountGSHard(mapsLocalContext, mapCountS.namePlayerMCountGS, mapCountS)
                        DataSavedMapsCountGS.baseDeDataSavedMCountGSHard(mapsLocalContext, mapCountS.namePlayerMCountGS, mapCountS)
                        DataSavedMapsCountGS.bDSavedMCountGSHardIsVisible(mapsLocalContext, mapCountS.namePlayerMCountGS, mapCountS)
                    }
                    showsSaveOrExitDialog.value = false
                    // Passing false makes the review prompt depend only on having 5 or more
                    // answers. popUpTo(0) inclusive clears the whole back stack before showing
                    // Initial.
                    launchReviewAndNavigate(false) {
                        navController.navigate(Initial) {
                            popUpTo(0) { inclusive = true }
                        }
                    }
                },
                {
                    showsSaveOrExitDialog.value = false
                }
            )
        }
    }

    // Al terminar la partida: confeti, sonido y diálogo final.
    if (confettiLaunched.value) {
        // Timeline: wait 1 s, show the confetti and play the cymbal sound, wait 1.2 s more, then
        // run the review and open the game-over dialog. Clearing the flag at the end removes this
        // effect, but the review and dialog run in coroutineMapScope, so they continue.
        LaunchedEffect(confettiLaunched.value) {
            delay(1000)
            isConfetti = true
            if (currentUserPreferences.isSfxEnabledMaps) {
                soundPoolMapsCount.play(soundTrayMapsCount, 1F, 1F, 0, 0, 1F)
            }
            delay(1200)
            // Passing true as the end of the game always requests the review before the dialog
            // opens, whatever the answer count.
            launchReviewAndNavigate(true) {
                showGameOverDialogState.value = true
            }
            // Runs as soon as the review coroutine is launched, not after the review finishes.
            confettiLaunched.value = false
        }
    }

    if (showGameOverDialogState.value) {
        // Shows the final correct and wrong counts and whether the best score was beaten. Its
        // callback closes it and returns to Initial with the back stack cleared.
        DialogOverWhite(
            mapCountS.correctHitsMCountGS,
            mapCountS.wrongHitsMCountGS,
            isNewBestScore.value
        ) {
            showGameOverDialogState.value = false
            launchReviewAndNavigate(false) {
                navController.navigate(Initial) {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }

    // Releases the pool when the screen leaves composition; the loaded sound IDs cannot be played
    // after that.
    DisposableEffect(soundPoolMapsCount) {
        onDispose {
            soundPoolMapsCount.release()
        }
    }

    //El primer acceso a la DataBase.
    if (isCleaMapsCount.value) {
        // Each branch loads the question at mapsCountFinalSaved and then lowers the flag, so
        // loading happens once per Next press rather than on every recomposition. If the list is
        // still empty at that moment, the loader changes nothing, but the flag is cleared anyway.
        if (mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_random_MCountGS) {
            LoadQuestionMapsCount(
                mapsCountFinalSaved,
                mapsLocalContext,
                questionsListRandom,
                mapsCountViewModel.mapCountScreenDatabase,
                mapCountS
            )
            isCleaMapsCount.value = false
        } else if (mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_new_MCountGS) {
            LoadQuestionMapsCount(
                mapsCountFinalSaved,
                mapsLocalContext,
                questionsListNew,
                mapsCountViewModel.mapCountScreenDatabase,
                mapCountS
            )
            isCleaMapsCount.value = false
        } else if (mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_saved_MCountGS) {
            // A saved game first passes the stored question name to the view model, then restores
            // its counters once, then loads from the saved list.
            if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSEasy) {
                val savedQuestionMapsCount = sharedPreferencesMapsCount.getString(
                    DBFiles.DB_MAP_CAP_COUNT_MAPS_QUESTION, ""
                )
                // Called on every pass through this branch, not only the first.
                mapsCountViewModel.setMapCountScreenCorrectName(savedQuestionMapsCount ?: "")
                val questionsListSavedEasy by mapsCountViewModel.questionListMapCountScreenSaved.observeAsState(
                    arrayListOf()
                )
                // Sets the question number to hits plus mistakes plus one. Example: 10 hits and 3
                // mistakes give question 14. While isFirstHitMCountGS is set, the loader skips its
                // increment, so 14 is kept on this first load.
                if (mapsCountSavedSP1.value) {
                    mapCountS.counterHitsMCountGS =
                        sharedPreferencesMapsCount.getInt(DBFiles.DB_MAP_CAP_COUNT_MAPS_HITS, 0)
                    mapCountS.correctHitsMCountGS = mapCountS.counterHitsMCountGS
                    mapCountS.counterErrorsMCountGS =
                        sharedPreferencesMapsCount.getInt(DBFiles.DB_MAP_CAP_COUNT_MAPS_MISTAKES, 0)
                    mapCountS.wrongHitsMCountGS = mapCountS.counterErrorsMCountGS
                    mapCountS.questionHitsMCountGS =
                        mapCountS.correctHitsMCountGS + mapCountS.wrongHitsMCountGS + 1
                    mapsCountSavedSP1.value = false
                }
                LoadQuestionMapsCount(
                    mapsCountFinalSaved,
                    mapsLocalContext,
                    questionsListSavedEasy,
                    mapsCountViewModel.mapCountScreenDatabase,
                    mapCountS
                )
                isCleaMapsCount.value = false
            } else if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSHard) {
                val savedQuestionMapsCountHard = sharedPreferencesMapsCountHard.getString(
                    DBFiles.DB_MAP_CAP_COUNT_MAPS_HARD_QUESTION, ""
                )
                mapsCountViewModel.setMapCountScreenCorrectName(savedQuestionMapsCountHard ?: "")
                val questionsListSavedHard by mapsCountViewModel.questionListMapCountScreenSaved.observeAsState(
                    arrayListOf()
                )
                // Same one-time restore as the easy branch, reading the hard preference file into
                // the hard counters.
                if (mapsCountSavedSPH1.value) {
                    mapCountS.counterHitsHardMCountGS =
                        sharedPreferencesMapsCountHard.getInt(DBFiles.DB_MAP_CAP_COUNT_MAPS_HARD_HITS, 0)
                    mapCountS.correctHitsMCountGS = mapCountS.counterHitsHardMCountGS
                    mapCountS.counterErrorsHardMCountGS =
                        sharedPreferencesMapsCountHard.getInt(DBFiles.DB_MAP_CAP_COUNT_MAPS_HARD_MISTAKES, 0)
                    mapCountS.wrongHitsMCountGS = mapCountS.counterErrorsHardMCountGS
                    mapCountS.questionHitsMCountGS =
                        mapCountS.correctHitsMCountGS + mapCountS.wrongHitsMCountGS + 1
                    mapsCountSavedSPH1.value = false
                }
                LoadQuestionMapsCount(
                    mapsCountFinalSaved,
                    mapsLocalContext,
                    questionsListSavedHard,
                    mapsCountViewModel.mapCountScreenDatabase,
                    mapCountS
                )
                isCleaMapsCount.value = false
            }
        }
    }

    // System back takes the same path as the top-bar arrow: a review when due, then navigateUp.
    BackHandler {
        launchReviewAndNavigate(false) {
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
                        .padding(bottom = 8.sdp, top = 8.sdp, start = 8.sdp, end = 8.sdp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 8.sdp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Back arrow; it asks for a review first when 5 or more answers have been
                        // given.
                        IconButton(
                            onClick = {
                                launchReviewAndNavigate(false) {
                                    navController.navigateUp()
                                }
                            }
                        ) {
                            Icon(Icons.Default.ArrowBack, contentDescription = null)
                        }
                        Text(
                            text = stringResource(id = R.string.maps_countries).uppercase(Locale.ROOT),
                            fontSize = 16.ssp,
                            fontFamily = FontFamily(
                                Font(
                                    R.font.poppins_semibold, FontWeight.SemiBold
                                )
                            ),
                            color = MaterialTheme.colorScheme.onSurface,
                            modifier = Modifier.padding(start = 8.sdp)
                        )
                        // In random mode the save icon is invisible through alpha 0 and not
                        // clickable, so only new and saved games can open the save dialog.
                        Image(
                            painter = painterResource(id = R.drawable.savedb),
                            contentDescription = stringResource(id = R.string.image_save),
                            modifier = Modifier
                                .size(18.sdp)
                                .clickable(enabled = mapCountS.isRandomOrNewMCountGS != mapCountS.maps_countries_random_MCountGS) {
                                    showsSaveOrExitDialog.value = true
                                },
                            contentScale = ContentScale.FillBounds,
                            alpha = if (mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_random_MCountGS) 0f else 1f
                        )
                    }
                    Spacer(modifier = Modifier.height(8.sdp))
                    // Share of the 197-question run reached. Example: question 50 gives 50/197,
                    // about 0.25.
                    PremiumProgressIndicator(
                        mapCountS.questionHitsMCountGS / 197f,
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
                        // Current question number over the fixed total of 197.
                        Text(
                            text = "${mapCountS.questionHitsMCountGS}/197",
                            style = MaterialTheme.typography.bodySmall,
                            fontSize = 12.ssp,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(horizontal = 16.sdp)
                        )
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The badge colour shows the difficulty: the easy colour for easy, the
                            // hard colour otherwise. The icon shows the mode: shuffle for random,
                            // alphabetical for new and saved.
                            Box(
                                modifier = Modifier
                                    .width(40.sdp)
                                    .height(20.sdp)
                                    .background(
                                        color = if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSEasy) {
                                            colorResource(id = R.color.colorIconEasy).copy(alpha = 0.1f)
                                        } else {
                                            colorResource(id = R.color.colorIconHard).copy(alpha = 0.1f)
                                        },
                                        shape = RoundedCornerShape(4.sdp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    painter = if (mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_random_MCountGS) {
                                        painterResource(id = R.drawable.ic_shuffle)
                                    } else {
                                        painterResource(id = R.drawable.ic_sort_by_alpha)
                                    },
                                    contentDescription = stringResource(id = R.string.icon_difficulty),
                                    modifier = Modifier
                                        .width(20.sdp)
                                        .height(18.sdp),
                                    tint = if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSEasy) {
                                        colorResource(id = R.color.colorIconEasy)
                                    } else {
                                        colorResource(id = R.color.colorIconHard)
                                    }
                                )
                            }
                        }
                        Row(
                            modifier = Modifier.padding(start = 8.sdp, end = 16.sdp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.trophy),
                                contentDescription = stringResource(id = R.string.icon_trophy),
                                modifier = Modifier
                                    .width(20.sdp)
                                    .height(18.sdp),
                                contentScale = ContentScale.FillBounds
                            )
                            // Correct count, with its colour and scale driven by the scoreChanged
                            // pulse.
                            Text(
                                text = mapCountS.correctHitsMCountGS.toString(),
                                style = MaterialTheme.typography.bodySmall,
                                fontSize = 12.ssp,
                                fontWeight = FontWeight.Bold,
                                color = animatedScoreColor,
                                modifier = Modifier
                                    .padding(start = 4.sdp)
                                    .scale(scaleScore)
                            )
                        }
                    }
                }
            }
        },
        bottomBar = {
        },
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
                // Tapping the map card opens the zoom dialog on the current question's map
                // drawable name.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.sdp)
                        .clickable {
                            zoomImageName.value = mapCountS.correctMCountGSText
                            showsCorrectDialog.value = true
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(8.sdp),
                ) {
                    // questionImageMCountGS must be a valid drawable ID; the loader sets it from
                    // the map name.
                    Image(
                        painter = painterResource(id = mapCountS.questionImageMCountGS),
                        contentDescription = stringResource(R.string.flags_of, mapCountS.correctMCountGSFlag),
                        modifier = Modifier
                            .fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
                Spacer(modifier = Modifier.height(16.sdp))
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.sdp),
                ) {
                    // The buttons show the four texts set by the loader. The correct one is
                    // whichever equals questionTextMCountGS, the current country.
                    val options = listOf(
                        mapCountS.button1MCountGS,
                        mapCountS.button2MCountGS,
                        mapCountS.button3MCountGS,
                        mapCountS.button4MCountGS
                    )
                    // Passes, in order: the text, the click handler, whether this option was
                    // picked, whether it is the correct country, whether any answer exists, and
                    // whether options are enabled. Two buttons with equal text would both count as
                    // picked.
                    options.forEach { buttonText ->
                        AnswerOptionButton(
                            buttonText,
                            {
                                // Records the choice and locks all options, so each question is
                                // scored once. A correct answer raises correctHitsMCountGS, which
                                // also triggers the pulse; any other raises wrongHitsMCountGS.
                                // Sounds play only when map effects are on.
                                selectedOption = buttonText
                                optionsEnabled.value = false
                                if (buttonText == mapCountS.questionTextMCountGS) {
                                    mapCountS.correctHitsMCountGS = mapCountS.correctHitsMCountGS + 1
                                    if (currentUserPreferences.isSfxEnabledMaps) {
                                        soundPoolMapsCount.play(hitSoundMapsCount, 1F, 1F, 0, 0, 1F)
                                    }
                                } else {
                                    mapCountS.wrongHitsMCountGS++
                                    if (currentUserPreferences.isSfxEnabledMaps) {
                                        soundPoolMapsCount.play(incorrectSoundMapsCount, 1F, 1F, 0, 0, 1F)
                                    }
                                }
                            },
                            selectedOption == buttonText,
                            buttonText == mapCountS.questionTextMCountGS,
                            answered,
                            optionsEnabled.value
                        )
                    }
                }
                // The forward arrow appears only after an answer and hides again when Next clears
                // selectedOption.
                AnimatedVisibility(
                    visible = answered,
                    enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                    exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.sdp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Below 197 answers the button advances; at exactly 197 it ends the game;
                        // above 197 a tap does nothing.
                        Button(
                            onClick = {
                                if (mapCountS.correctHitsMCountGS + mapCountS.wrongHitsMCountGS < 197) {
                                    // An unknown mode counts as having no more questions. Example:
                                    // at index 4 with a 5-item list, the next index is 5, which is
                                    // not below 5, so a toast appears and nothing is saved or
                                    // advanced.
                                    val nextMapsCount = mapsCountFinalSaved + 1
                                    val noMoreQuestions = when (mapCountS.isRandomOrNewMCountGS) {
                                        mapCountS.maps_countries_random_MCountGS -> nextMapsCount >= questionsListRandom.size
                                        mapCountS.maps_countries_new_MCountGS -> nextMapsCount >= questionsListNew.size
                                        mapCountS.maps_countries_saved_MCountGS -> nextMapsCount >= questionsListSaved.size
                                        else -> true
                                    }
                                    if (noMoreQuestions) {
                                        Toast.makeText(mapsLocalContext, noQuestionTextMCount, Toast.LENGTH_SHORT).show()
                                        return@Button
                                    }
                                    // Progress is saved before the index moves. Raising
                                    // isCleaMapsCount then makes the next composition load the
                                    // question at the new index, with options unlocked and nothing
                                    // selected.
                                    saveMapsCountProgress(mapsLocalContext, mapCountS)
                                    isCleaMapsCount.value = true
                                    optionsEnabled.value = true
                                    selectedOption = null
                                    mapsCountFinalSaved = mapsCountFinalSaved + 1
                                } else if (mapCountS.correctHitsMCountGS + mapCountS.wrongHitsMCountGS == 197) {
                                    // The comparison is strict, so tying the stored best is not a
                                    // new best. Progress is saved before the end sequence starts.
                                    isNewBestScore.value = mapCountS.correctHitsMCountGS > initialBestScore
                                    saveMapsCountProgress(mapsLocalContext, mapCountS)
                                    confettiLaunched.value = true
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
                            Icon(
                                Icons.Default.ArrowForward,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onSurface
                            )
                        }
                    }
                }
            }
        }
        // zIndex keeps the confetti above the list content while isConfetti is set.
        if (isConfetti) {
            KonfettiView(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(1f),
                parties = Confetti.confettiStart()
            )
        }
    }
}

// Guarda el progreso según el nivel y el tipo de partida.
private fun saveMapsCountProgress(mapsLocalContext: Context, mapCountS: MapCountScreenState) {
    // Random games write to the random file of their difficulty; new and saved games both write to
    // the new-game file of theirs. The two chains cover exclusive modes, so at most one write
    // happens, and an unrecognised mode writes nothing.
    if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSEasy && mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_random_MCountGS) {
        DataSavedMapsCountGS.baseDeDataMapCountRandomEasy(mapsLocalContext, mapCountS.namePlayerMCountGS, mapCountS)
    } else if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSHard && mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_random_MCountGS) {
        DataSavedMapsCountGS.baseDeDataMapCountRandomHard(mapsLocalContext, mapCountS.namePlayerMCountGS, mapCountS)
    }
    if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSEasy && (mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_new_MCountGS || mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_saved_MCountGS)) {
        DataSavedMapsCountGS.baseDeDataMapCountNewEasy(mapsLocalContext, mapCountS.namePlayerMCountGS, mapCountS)
    } else if (mapCountS.isEasyOrHardMCountGS == mapCountS.isMCountGSHard && (mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_new_MCountGS || mapCountS.isRandomOrNewMCountGS == mapCountS.maps_countries_saved_MCountGS)) {
        DataSavedMapsCountGS.baseDeDataMapCountNewHard(mapsLocalContext, mapCountS.namePlayerMCountGS, mapCountS)
    }
}

/**
 * Plain logic marked composable. It fills the shared state with the question at mapsCountFinal and
 * its four options, and leaves everything unchanged when the list is empty or the index is out of
 * range.
 */
@Composable
private fun LoadQuestionMapsCount(
    mapsCountFinal: Int,
    mapsLocalContext: Context,
    questionsListMapsCountMutable: ArrayList<MapsModel>,
    mapscountScreenDatabase: LiveData<MapsDatabase>, mCountGS: MapCountScreenState
) {
    if (questionsListMapsCountMutable.isNotEmpty() && mapsCountFinal < questionsListMapsCountMutable.size && mapsCountFinal >= 0) {
        // Tratamiento de puntuaciones
        if (mCountGS.isRandomOrNewMCountGS == mCountGS.maps_countries_saved_MCountGS && (mCountGS.isEasyOrHardMCountGS == mCountGS.isMCountGSEasy || mCountGS.isEasyOrHardMCountGS == mCountGS.isMCountGSHard)) {
            // Saved games keep their own question counter: the first load keeps the restored
            // number and each later load adds one. Other modes derive it from the index, for
            // example index 0 shows question 1.
            if (mCountGS.isFirstHitMCountGS) {
                mCountGS.isFirstHitMCountGS = false
            } else {
                mCountGS.questionHitsMCountGS = mCountGS.questionHitsMCountGS + 1
            }
        } else {
            mCountGS.questionHitsMCountGS = mapsCountFinal + 1
        }
        // Obtener la pregunta actual y cargar la información de ella
        mCountGS.correctMCountGSModel = questionsListMapsCountMutable[mapsCountFinal]
        // Looks up the drawable by the map name; getIdentifier returns 0 when no drawable of that
        // name exists.
        mCountGS.questionImageMCountGS = mapsLocalContext.applicationContext.resources.getIdentifier(
            mCountGS.correctMCountGSModel!!.quiz_map, "drawable",
            mapsLocalContext.applicationContext.packageName
        )

        // quiz_country is the answer that button texts are checked against. The map name is used
        // by the zoom dialog, and quiz_capital fills the image's content description.
        mCountGS.questionTextMCountGS = mCountGS.correctMCountGSModel!!.quiz_country
        mCountGS.correctMCountGSText = mCountGS.correctMCountGSModel!!.quiz_map
        mCountGS.correctMCountGSFlag = mCountGS.correctMCountGSModel!!.quiz_capital

        // Obtener las 3 opciones de preguntas incorrectas
        //Si es facil
        if (mCountGS.isEasyOrHardMCountGS == mCountGS.isMCountGSEasy) {
            // Easy passes only the question's ID to the DAO; hard also passes quiz_section.
            mCountGS.wrongOptionsListMCountGS = MapsDAO().getRandomThreeOptionsMapsEasy(
                mapscountScreenDatabase, mCountGS.correctMCountGSModel!!.quiz_id
            )
        } else {
            //Si es dificil
            mCountGS.wrongOptionsListMCountGS = MapsDAO().getRandomThreeOptionsMapsHard(
                mapscountScreenDatabase,
                mCountGS.correctMCountGSModel!!.quiz_id,
                mCountGS.correctMCountGSModel!!.quiz_section
            )
        }
        // With no distractor list, or fewer than three, the options and button texts from the
        // previous question stay unchanged.
        if (mCountGS.wrongOptionsListMCountGS != null && mCountGS.wrongOptionsListMCountGS!!.size >= 3) {
            mCountGS.mixOptionsMCountGS.clear()
// Añadir la respuesta correcta y las opciones incorrectas a la lista
            mCountGS.mixOptionsMCountGS.add(mCountGS.correctMCountGSModel!!)
            mCountGS.mixOptionsMCountGS.add(mCountGS.wrongOptionsListMCountGS!![0])
            mCountGS.mixOptionsMCountGS.add(mCountGS.wrongOptionsListMCountGS!![1])
            mCountGS.mixOptionsMCountGS.add(mCountGS.wrongOptionsListMCountGS!![2])
// Limpiar la lista de opciones y añadir las 4 preguntas mezcladas
            mCountGS.optionsMCountGS.clear()
            mCountGS.optionsMCountGS.addAll(mCountGS.mixOptionsMCountGS)

            // The buttons read positions 0 to 3 of optionsMCountGS; orEmpty turns a missing
            // country into empty button text.
            if (mCountGS.optionsMCountGS.size == 4) {
                mCountGS.button1MCountGS = mCountGS.optionsMCountGS.getOrNull(0)?.quiz_country.orEmpty()
                mCountGS.button2MCountGS = mCountGS.optionsMCountGS.getOrNull(1)?.quiz_country.orEmpty()
                mCountGS.button3MCountGS = mCountGS.optionsMCountGS.getOrNull(2)?.quiz_country.orEmpty()
                mCountGS.button4MCountGS = mCountGS.optionsMCountGS.getOrNull(3)?.quiz_country.orEmpty()
            }
        }
    }
}
