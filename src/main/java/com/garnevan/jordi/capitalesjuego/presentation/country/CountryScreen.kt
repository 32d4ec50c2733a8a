/*
 * Runs one country quiz game. It shows the drawable named by the current question's quiz_image and
 * its quiz_capital text, offers four quiz_country answers, counts right and wrong answers and
 * stores progress through DataSavedCountry. CountryScreen keeps its UI flags in remember and
 * writes game data straight into the caller's CountryScreenState (cGS). Whenever isLoadingQuestion
 * is true, it calls LoadQuestionCount, which fills that state from the random, new or saved list
 * picked by the mode string. An answer locks the buttons and reveals Next, which saves, raises the
 * index and re-arms loading, or after the 197th answer starts the confetti, the sound and the
 * final dialog. Leaving goes through launchReviewAndNavigate, which may wait on an in-app review
 * first.
 */
package com.garnevan.jordi.capitalesjuego.presentation.country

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
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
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
import com.garnevan.jordi.capitalesjuego.utils.rememberInAppReviewHelper
import com.garnevan.jordi.capitalesjuego.utils.PremiumProgressIndicator
import com.garnevan.jordi.capitalesjuego.utils.ZoomableImageDialog
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.dionsegijn.konfetti.compose.KonfettiView
import java.util.Locale

/**
 * Both mode parameters are only ever compared with localized string resources. So
 * isCountEasyOrHard must equal the current-locale text of level_easy or level_hard, and
 * randomOrNewCount must equal maps_countries_random, new or saved. A mode string that matches none
 * of the three loads no question. Counters live in countryScreenState rather than in remember, so
 * their starting values are whatever the caller passes in.
 */
@Composable
fun CountryScreen(
    isCountEasyOrHard: String, randomOrNewCount: String, navController: NavController,
    modifier: Modifier = Modifier, countryScreenViewModel: CountryScreenViewModel,
    countryScreenState: CountryScreenState, settingsViewModel: SettingsViewModel
) {
    // This is a short alias. Every read and write of game data below goes to the caller's state
    // object, not to local Compose state.
    val cGS = countryScreenState
    // The settings are read at each sound play, so toggling isSfxEnabledCountries affects the next
    // answer without restarting the game.
    val settingsState by settingsViewModel.settingsState.collectAsState()
    val scope = rememberCoroutineScope()
    // The string is resolved here during composition because the Next button's onClick is not a
    // composable context and cannot call stringResource.
    val noMoreQuestionsText = stringResource(id = R.string.there_are_no_more_questions_available)
    val helper = rememberInAppReviewHelper()
    // This one flag drives both the colour and the size animation of the hit counter in the top
    // bar. It is raised by the LaunchedEffect below and lowered by the scale animation's finish
    // listener.
    var scoreChanged by remember { mutableStateOf(false) }
    val lineColor =
        if (scoreChanged) Color(0xFF307933) else MaterialTheme.colorScheme.onSurfaceVariant
    val animatedLineColor by
    animateColorAsState(lineColor, animationSpec = tween(durationMillis = 300))
    // At rest the scale target is 1f. A new hit doubles it, giving the pulse peak.
    val scaleTarget = if (scoreChanged) 2f else 1f
    // Worked pulse: a hit sets scoreChanged, the counter grows from 1f to 2f over 200 ms, and the
    // finish listener clears the flag. That sends the target back to 1f, and the counter shrinks.
    // The second finish sees scoreChanged false and does nothing, so each hit gives one
    // grow-and-shrink.
    val scaleScore by
    animateFloatAsState(
        targetValue = scaleTarget,
        animationSpec = tween(200),
        finishedListener = { if (scoreChanged) CoroutineScope(Dispatchers.Main).launch { scoreChanged = false } })
    // Animación del marcador al sumar un acierto
    val correctHits = cGS.correctHitsCount
    // The key is the hit count, so the effect reruns in any composition where correctHitsCount
    // differs from the last one. The > 0 check skips a count of zero. A saved game restored with
    // hits above zero also pulses once when its counts are loaded.
    LaunchedEffect(correctHits) { if (cGS.correctHitsCount > 0) scoreChanged = true }
    // This is set only when the 197th answer is confirmed and is passed to DialogOverWhite.
    var isNewRecord by remember { mutableStateOf(false) }
    // The best score is read once when the screen opens, so the final comparison uses the stored
    // best as it stood before this game's saves.
    var initialBestScore by remember { mutableIntStateOf(0) }
    var showZoomImage by remember { mutableStateOf(false) }
    // Holds the quiz_image name of the current question, copied in when the flag card is tapped.
    var zoomImageUrl by remember { mutableStateOf("") }
    val context = LocalContext.current
    var showGameOverDialog by remember { mutableStateOf(false) }
    var showSaveDialog by remember { mutableStateOf(false) }
    // These flags let the saved hits and mistakes be read from preferences only on the first
    // saved-mode load per level. Later loads must not overwrite the counts raised during play.
    var firstLoadEasy by remember { mutableStateOf(true) }
    var firstLoadHard by remember { mutableStateOf(true) }
    // This is the same LocalContext as context, passed to LoadQuestionCount for the drawable
    // lookup.
    val contextResource = LocalContext.current
    // It starts true so the first composition loads question 0. The loading block clears it in the
    // same pass, and only the Next button raises it again, so each question loads once.
    var isLoadingQuestion by remember { mutableStateOf(true) }
    // False from the moment an option is tapped until Next is pressed. While it is false the save
    // dialog refuses to open.
    var isAnswerEnabled by remember { mutableStateOf(true) }
    // There is one preference file per level. Saved mode reads the stored question name, hits and
    // mistakes from the file matching the level.
    val sharedPreferences =
        context.getSharedPreferences(DBFiles.DB_DATA2_EASY, Context.MODE_PRIVATE)
    val sharedPreferences2 =
        context.getSharedPreferences(DBFiles.DB_DATA2_HARD, Context.MODE_PRIVATE)
    // Position in the active question list. Only the Next button increments it. In random and new
    // modes the shown question number is derived from it.
    var questionIndex by remember { mutableIntStateOf(0) }
    var selectedAnswer by remember { mutableStateOf<String?>(null) }
    // A null selection means the question is still open. Next clears it, which hides the Next
    // button again and resets the option styling.
    val hasAnswered = selectedAnswer != null
    val questionListCountRandom = countryScreenViewModel.questionListCountRandom
    // Each list starts empty until its LiveData delivers. LoadQuestionCount ignores an empty list,
    // and the Next button's bounds check reads these sizes.
    val questionListRandom by questionListCountRandom.observeAsState(arrayListOf())
    val questionListNew by countryScreenViewModel.questionListCountNew.observeAsState(arrayListOf())
    val questionListSaved by countryScreenViewModel.questionListCountSaved.observeAsState(arrayListOf())
    // These assignments run on every composition, so the state always holds the current mode
    // strings and the localized labels they are compared against. Every mode check in this file
    // and in LoadQuestionCount compares these strings.
    cGS.isEasyOrHardCount = isCountEasyOrHard
    cGS.isRandomOrNewCount = randomOrNewCount
    cGS.isCountEasy = stringResource(R.string.level_easy)
    cGS.isCountHard = stringResource(R.string.level_hard)
    cGS.maps_countries_random_count = stringResource(R.string.maps_countries_random)
    cGS.maps_countries_new_count = stringResource(R.string.maps_countries_new)
    cGS.maps_countries_saved_count = stringResource(R.string.maps_countries_saved)
    // Remembered so one SoundPool, with at most one stream, survives recompositions. The
    // DisposableEffect further down releases it.
    val pool = remember {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(audioAttributes)
            .build()
    }
    //Sonidos aciertos y Fallos
    val incorrectSound = remember { pool.load(context, R.raw.incorrecto, 1) }
    // Each load returns a sound ID that play uses later. Remember keeps these loads from repeating
    // on recomposition.
    val correctSound = remember { pool.load(context, R.raw.acierto, 1) }
    val saucersSound = remember { pool.load(context, R.raw.platillos, 1) }
    // isConfetti shows the KonfettiView overlay. confettiLaunched starts the timed end-of-game
    // sequence.
    var isConfetti by remember { mutableStateOf(false) }
    var confettiLaunched by remember { mutableStateOf(false) }

    // Cargar bestScore al iniciar
    LaunchedEffect(Unit) {
        // Random mode keeps its own best-score store per level, while new and saved modes share
        // the baseDeData store of their level. For example, easy with random uses
        // bDHitsCountryEasy, and hard with saved uses baseDeDataCountryHard.
        val dbKey = when {
            // Order matters here. Both random checks come first, so the plain easy check on the
            // third branch only catches new and saved modes. Anything else, including a level
            // matching neither label, falls to the hard store.
            cGS.isEasyOrHardCount == cGS.isCountEasy && cGS.isRandomOrNewCount == cGS.maps_countries_random_count -> DBFiles.bDHitsCountryEasy
            cGS.isEasyOrHardCount == cGS.isCountHard && cGS.isRandomOrNewCount == cGS.maps_countries_random_count -> DBFiles.bDHitsCountryHard
            cGS.isEasyOrHardCount == cGS.isCountEasy -> DBFiles.baseDeDataCountryEasy
            else -> DBFiles.baseDeDataCountryHard
        }
        // This runs once, after the first composition. Writing the result into state changes
        // nothing on screen until the game ends.
        initialBestScore = DatabaseUtil.getBestScore(context, dbKey)
    }
    if (showZoomImage) {
        // The dialog gets the quiz_image name stored on the last card tap, not a resource ID.
        ZoomableImageDialog(
            imageUrl = zoomImageUrl,
            onDismiss = { showZoomImage = false }
        )
    }
    if (showSaveDialog) {
        // While answers are locked (after answering, before Next) the dialog is not shown. Instead
        // a long Toast appears and the flag is cleared, so the player must advance before saving.
        if (!isAnswerEnabled) {
            Toast.makeText(
                context,
                stringResource(R.string.apretar_boton_flecha_y_guardar),
                Toast.LENGTH_LONG
            ).show()
            showSaveDialog = false
        } else {
            // Only new and saved modes write anything here; random mode disables the save icon's
            // click. After writing, the game goes to Initial with popUpTo(0) inclusive, which
            // clears the whole back stack.
            CustomSaveExitDialog(
                onDismiss = { showSaveDialog = false },
                onConfirm = {
                    if (cGS.isEasyOrHardCount == cGS.isCountEasy && (cGS.isRandomOrNewCount == cGS.maps_countries_new_count || cGS.isRandomOrNewCount == cGS.maps_countries_saved_count)) {
                        // Each level gets two writes, and both receive the player name and the
                        // whole state object.
                        DataSavedCountry.methodSaved2PCountryEasy(
                            context, cGS.namePlayerCount, cGS
                        )
                        DataSavedCountry.baseDeData2PEasy(context, cGS.namePlayerCount, cGS)
                    } else if (cGS.isEasyOrHardCount == cGS.isCountHard && (cGS.isRandomOrNewCount == cGS.maps_countries_new_count || cGS.isRandomOrNewCount == cGS.maps_countries_saved_count)) {
                        DataSavedCountry.methodSaved2PCountryHard(
                            context, cGS.namePlayerCount, cGS
                        )
                        DataSavedCountry.baseDeData2PHard(context, cGS.namePlayerCount, cGS)
                    }
                    showSaveDialog = false
                    launchReviewAndNavigate(scope, cGS, helper, false) { navController.navigate(Initial) { popUpTo(0) { inclusive = true } } }
                },
                onCancel = { showSaveDialog = false }
            )
        }
    }
    // Fin de partida: confeti, sonido y después el diálogo final
    if (confettiLaunched) {
        // The effect sits inside the if, so it runs once per raise of confettiLaunched. Timeline:
        // wait 1000 ms, show the confetti and play the cymbal sound, wait 1200 ms, then force a
        // review prompt before the final dialog opens.
        LaunchedEffect(confettiLaunched) {
            delay(1000)
            isConfetti = true
            if (settingsState.isSfxEnabledCountries) {
                pool.play(saucersSound, 1f, 1f, 0, 0, 1f)
            }
            delay(1200)
            launchReviewAndNavigate(scope, cGS, helper, true) { showGameOverDialog = true }
            confettiLaunched = false
        }
    }
    if (showGameOverDialog) {
        DialogOverWhite(
            cGS.correctHitsCount, cGS.wrongHitsCount, isNewRecord
        ) {
            // The dialog closes before leaving. At this point totalQuestions is 197, which is at
            // least 5, so a review is requested again before navigation.
            showGameOverDialog = false
            launchReviewAndNavigate(scope, cGS, helper, false) { navController.navigate(Initial) { popUpTo(0) { inclusive = true } } }
        }
    }
    // The key never changes, so the pool is released only when this screen leaves composition.
    DisposableEffect(pool) { onDispose { pool.release() } }
    // Loading runs during composition. Because the flag is cleared in the same pass, the chosen
    // list and the current questionIndex are read once per Next press. Random and new modes pass
    // their lists straight through.
    if (isLoadingQuestion) {
        if (cGS.isRandomOrNewCount == cGS.maps_countries_random_count) {
            LoadQuestionCount(
                questionIndex, contextResource, questionListRandom, countryScreenViewModel.countDatabase, cGS
            )
            isLoadingQuestion = false
        } else if (cGS.isRandomOrNewCount == cGS.maps_countries_new_count) {
            LoadQuestionCount(
                questionIndex, contextResource, questionListNew, countryScreenViewModel.countDatabase, cGS
            )
            isLoadingQuestion = false
        } else if (cGS.isRandomOrNewCount == cGS.maps_countries_saved_count) {
            if (cGS.isEasyOrHardCount == cGS.isCountEasy) {
                // The stored question name, or an empty string if none is stored, goes to the view
                // model on each pass through this branch, before the saved list is observed.
                val savedName = sharedPreferences.getString(DBFiles.DB_COUNTRIES_QUESTION_EASY, "")
                countryScreenViewModel.setCountCorrectName(savedName ?: "")
                // This observes the same LiveData as questionListSaved above.
                val questionListSavedEasy by countryScreenViewModel.questionListCountSaved.observeAsState(arrayListOf())

                // Restores the counters only once. The shown question number becomes hits +
                // mistakes + 1; for example, 10 hits and 4 mistakes resume at question 15. If
                // cGS.isFirstHitCount is true, LoadQuestionCount then leaves that number unchanged
                // on its first load.
                if (firstLoadEasy) {
                    cGS.counterHitsCount = sharedPreferences.getInt(DBFiles.DB_COUNTRIES_HITS_EASY, 0)
                    cGS.correctHitsCount = cGS.counterHitsCount
                    cGS.counterErrorsCount = sharedPreferences.getInt(DBFiles.DB_COUNTRIES_MISTAKES_EASY, 0)
                    cGS.wrongHitsCount = cGS.counterErrorsCount
                    cGS.questionHitsCount = cGS.correctHitsCount + cGS.wrongHitsCount + 1
                    firstLoadEasy = false
                }
                // Carga la pregunta guardada (nivel fácil)
                LoadQuestionCount(
                    questionIndex, contextResource, questionListSavedEasy, countryScreenViewModel.countDatabase, cGS
                )
                isLoadingQuestion = false
            } else if (cGS.isEasyOrHardCount == cGS.isCountHard) {
                // This is the hard-level copy of the easy branch. It uses the second preference
                // file and the separate hard hit and error fields.
                val savedName = sharedPreferences2.getString(DBFiles.DB_COUNTRIES_QUESTION_HARD, "")
                countryScreenViewModel.setCountCorrectName(savedName ?: "")
                val questionListSavedHard by countryScreenViewModel.questionListCountSaved.observeAsState(arrayListOf())

                if (firstLoadHard) {
                    cGS.counterHitsHardCount =
                        sharedPreferences2.getInt(DBFiles.DB_COUNTRIES_HITS_HARD, 0)
                    cGS.correctHitsCount = cGS.counterHitsHardCount
                    cGS.counterErrorsHardCount =
                        sharedPreferences2.getInt(DBFiles.DB_COUNTRIES_MISTAKES_HARD, 0)
                    cGS.wrongHitsCount = cGS.counterErrorsHardCount
                    // Same resume arithmetic as the easy level: 0 hits and 0 mistakes resume at
                    // question 1.
                    cGS.questionHitsCount = cGS.correctHitsCount + cGS.wrongHitsCount + 1
                    firstLoadHard = false
                }
                // Carga la pregunta guardada (nivel difícil)
                LoadQuestionCount(
                    questionIndex, contextResource, questionListSavedHard, countryScreenViewModel.countDatabase, cGS
                )
                isLoadingQuestion = false
            }
        }
    }
    // With enabled set to false, this callback does not intercept the system back press. Only the
    // top-bar arrow routes through the review helper.
    BackHandler(false) { launchReviewAndNavigate(scope, cGS, helper, false) { navController.navigateUp() } }
    Scaffold(
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface
            ) {
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(8.sdp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Cabecera con nombre, botón guardar y botón volver atrás
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 8.sdp),
                        horizontalArrangement = Arrangement
                            .SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Leaving goes through the review helper. With 3 questions answered it
                        // navigates up at once; with 5 or more it waits for the review request
                        // first.
                        IconButton(
                            onClick = {
                                launchReviewAndNavigate(scope, cGS, helper, false) {
                                    navController.navigateUp()
                                }
                            })
                        { CountryBackIcon() }
                        Text(
                            modifier = Modifier.padding(start = 8.sdp), text = stringResource(
                                R.string.countries
                            ).uppercase(Locale.ROOT),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 16.ssp,
                            fontFamily = FontFamily(
                                Font(
                                    R.font.poppins_semibold, weight = FontWeight.SemiBold
                                )
                            )
                        )
                        // Botón de guardar
                        Image(
                            painter = painterResource(id = R.drawable.savedb),
                            contentDescription = stringResource(R.string.image_save),
                            modifier = Modifier
                                .size(18.sdp)
                                .clickable(
                                    enabled = cGS.isRandomOrNewCount != cGS.maps_countries_random_count
                                ) { showSaveDialog = true },
                            contentScale = ContentScale.FillBounds,
                            alpha = if (cGS.isRandomOrNewCount == cGS.maps_countries_random_count) 0f else 1f
                        )
                    }
                    // Barra de progreso, info y difficulty debajo
                    Spacer(Modifier.height(8.sdp))
                    // The bar fills in proportion to questionHitsCount out of 197. For example,
                    // question 50 gives 50 / 197, about 0.254, of the width.
                    PremiumProgressIndicator(
                        progress = cGS.questionHitsCount / 197f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.sdp),
                        progressColor = MaterialTheme.colorScheme.onSurface,
                        backgroundColor = MaterialTheme.colorScheme.outlineVariant,
                        height = 4.sdp
                    )
                    Spacer(Modifier.height(8.sdp))
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement
                            .SpaceBetween, verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "${cGS.questionHitsCount}/197",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(horizontal = 16.sdp),
                            style = MaterialTheme.typography.bodySmall, // usar bodySmall
                            fontSize = 12.ssp,
                            fontWeight = FontWeight.Bold
                        )
                        // Icono de dificultad con color dinámico y fondo translúcido
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The badge colour follows the level, and the icon follows the mode: a
                            // shuffle icon for random, an alphabetical sort icon for new and
                            // saved.
                            Box(
                                modifier = Modifier
                                    .width(40.sdp)
                                    .height(20.sdp)
                                    .background(
                                        color = if (cGS.isEasyOrHardCount == cGS.isCountEasy)
                                            colorResource(id = R.color.colorIconEasy).copy(alpha = 0.10f)
                                        else
                                            colorResource(id = R.color.colorIconHard).copy(alpha = 0.10f),
                                        shape = RoundedCornerShape(4.sdp)
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    painter = if (cGS.isRandomOrNewCount == cGS.maps_countries_random_count) painterResource(id = R.drawable.ic_shuffle) else painterResource(
                                        id = R.drawable.ic_sort_by_alpha
                                    ),
                                    contentDescription = stringResource(R.string.icon_difficulty),
                                    modifier = Modifier
                                        .width(20.sdp)
                                        .height(18.sdp),
                                    tint = if (cGS.isEasyOrHardCount == cGS.isCountEasy) colorResource(
                                        id = R.color.colorIconEasy
                                    )
                                    else colorResource(id = R.color.colorIconHard)
                                )
                            }
                        }
                        // Icono de trofeo y número de aciertos
                        Row(
                            modifier = Modifier.padding(start = 8.sdp, end = 16.sdp),
                            horizontalArrangement = Arrangement.Start,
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
                            // The size and colour come from the pulse animations above, so only
                            // this number reacts to a new hit.
                            Text(
                                modifier = Modifier
                                    .padding(start = 4.sdp)
                                    .scale(scaleScore),
                                text = cGS.correctHitsCount.toString(),
                                color = animatedLineColor,
                                fontSize = 12.ssp,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodySmall // usar bodySmall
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
                .background(color = MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                Spacer(modifier = Modifier.height(6.sdp))
                // Tapping the card copies the quiz_image name into zoomImageUrl. LoadQuestionCount
                // resolved that same name into questionImageCount, so the dialog and the card
                // refer to the same drawable.
                Card(
                    modifier = Modifier
                        .fillMaxWidth(0.6f)
                        .aspectRatio(1.8f)
                        .clickable(enabled = true) {
                            zoomImageUrl = cGS.correctCountText
                            showZoomImage = true
                        },
                    shape = RoundedCornerShape(12.sdp),
                    elevation = CardDefaults.cardElevation(8.sdp)
                ) {
                    // Draws the drawable ID that LoadQuestionCount looked up by name, not a fixed
                    // resource.
                    Image(
                        painter = painterResource(cGS.questionImageCount),
                        contentDescription = stringResource(
                            R.string.image_of, cGS.correctCountFlag
                        ),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
                Spacer(modifier = Modifier.height(12.sdp))
                // correctCountFlag holds the model's quiz_capital, which is shown as the headline
                // above the options.
                Text(
                    modifier = Modifier,
                    text = cGS.correctCountFlag,
                    lineHeight = 26.ssp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineMedium.copy(fontSize = 22.ssp)
                )
                Spacer(modifier = Modifier.height(12.sdp))
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(12.sdp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The four labels are those LoadQuestionCount last filled. An option counts as
                    // correct when its text equals questionTextCount, which is the current model's
                    // quiz_country; the comparison is by string.
                    listOf(
                        cGS.button1Count, cGS.button2Count, cGS.button3Count, cGS.button4Count
                    ).forEach { option ->
                        AnswerOptionButton(
                            text = option,
                            onClick = {
                                selectedAnswer = option
                                isAnswerEnabled = false
                                if (option == cGS.questionTextCount) {
                                    // isAnswerEnabled is cleared before scoring. The changed hit
                                    // count then drives the pulse effect on the counter.
                                    cGS.correctHitsCount += 1
                                    if (settingsState.isSfxEnabledCountries) {
                                        pool.play(correctSound, 1f, 1f, 0, 0, 1f)
                                    }
                                } else {
                                    // A wrong answer only raises the error count and plays the
                                    // error sound, with no animation.
                                    cGS.wrongHitsCount += 1
                                    if (settingsState.isSfxEnabledCountries) {
                                        pool.play(incorrectSound, 1f, 1f, 0, 0, 1f)
                                    }
                                }
                            },
                            isSelected = selectedAnswer == option,
                            isCorrect = option == cGS.questionTextCount,
                            isAnswered = hasAnswered,
                            isEnabled = isAnswerEnabled
                        )
                    }
                }
                // The Next button slides up from below once an option is chosen and slides down
                // when Next clears the selection.
                AnimatedVisibility(
                    visible = hasAnswered,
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
                                if (cGS.correctHitsCount + cGS.wrongHitsCount < 197) {
                                    val nextIndex = questionIndex + 1
                                    // Sin más preguntas disponibles en la lista actual
                                    val noMoreQuestions = when (cGS.isRandomOrNewCount) {
                                        // Worked example: a random list of 197 at index 196 gives
                                        // nextIndex 197, which is at least 197. A Toast is shown
                                        // and the handler returns, with no save and no index
                                        // change.
                                        cGS.maps_countries_random_count -> nextIndex >= questionListRandom.size
                                        cGS.maps_countries_new_count -> nextIndex >= questionListNew.size
                                        cGS.maps_countries_saved_count -> nextIndex >= questionListSaved.size
                                        else -> true
                                    }
                                    if (noMoreQuestions) {
                                        Toast.makeText(context, noMoreQuestionsText, Toast.LENGTH_SHORT).show()
                                        return@Button
                                    }
                                    // Saves run before the index changes, so the stored data
                                    // reflects the question just answered. Random mode writes
                                    // per-level hit stores; new and saved modes write the
                                    // per-level country stores.
                                    if (cGS.isEasyOrHardCount == cGS.isCountEasy && cGS.isRandomOrNewCount == cGS.maps_countries_random_count) {
                                        DataSavedCountry.bDHitsCountryEasy(context, cGS.namePlayerCount, cGS)
                                    } else if (cGS.isEasyOrHardCount == cGS.isCountHard && cGS.isRandomOrNewCount == cGS.maps_countries_random_count) {
                                        DataSavedCountry.bDHitsCountryHard(context, cGS.namePlayerCount, cGS)
                                    }
                                    if (cGS.isEasyOrHardCount == cGS.isCountEasy && (cGS.isRandomOrNewCount == cGS.maps_countries_new_count || cGS.isRandomOrNewCount == cGS.maps_countries_saved_count)) {
                                        DataSavedCountry.baseDeDataCountryNewEasy(context, cGS.namePlayerCount, cGS)
                                    } else if (cGS.isEasyOrHardCount == cGS.isCountHard && (cGS.isRandomOrNewCount == cGS.maps_countries_new_count || cGS.isRandomOrNewCount == cGS.maps_countries_saved_count)) {
                                        DataSavedCountry.baseDeDataCountryNewHard(context, cGS.namePlayerCount, cGS)
                                    }
                                    // All four writes happen in one click, so the next composition
                                    // sees the raised index together with the loading flag, and it
                                    // loads the new question with the buttons re-enabled and no
                                    // selection.
                                    isLoadingQuestion = true
                                    isAnswerEnabled = true
                                    selectedAnswer = null
                                    questionIndex += 1
                                } else if (cGS.correctHitsCount + cGS.wrongHitsCount == 197) {
                                    // The record check runs before the final saves, against the
                                    // best read at start. For example, a stored best of 120 and
                                    // 121 final hits give a new record.
                                    isNewRecord = cGS.correctHitsCount > initialBestScore
                                    if (cGS.isEasyOrHardCount == cGS.isCountEasy && cGS.isRandomOrNewCount == cGS.maps_countries_random_count) {
                                        DataSavedCountry.bDHitsCountryEasy(context, cGS.namePlayerCount, cGS)
                                    } else if (cGS.isEasyOrHardCount == cGS.isCountHard && cGS.isRandomOrNewCount == cGS.maps_countries_random_count) {
                                        DataSavedCountry.bDHitsCountryHard(context, cGS.namePlayerCount, cGS)
                                    }
                                    if (cGS.isEasyOrHardCount == cGS.isCountEasy && (cGS.isRandomOrNewCount == cGS.maps_countries_new_count || cGS.isRandomOrNewCount == cGS.maps_countries_saved_count)) {
                                        DataSavedCountry.baseDeDataCountryNewEasy(context, cGS.namePlayerCount, cGS)
                                    } else if (cGS.isEasyOrHardCount == cGS.isCountHard && (cGS.isRandomOrNewCount == cGS.maps_countries_new_count || cGS.isRandomOrNewCount == cGS.maps_countries_saved_count)) {
                                        DataSavedCountry.baseDeDataCountryNewHard(context, cGS.namePlayerCount, cGS)
                                    }
                                    // Raising the flag brings the end-of-game LaunchedEffect into
                                    // composition.
                                    confettiLaunched = true
                                }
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
                                1.sdp, MaterialTheme.colorScheme.outline
                            )
                        ) {
                            CountryNextButtonContent()
                        }
                    }
                }
            }
        }
        // Confeti al final del juego
        if (isConfetti) {
            // zIndex 1 draws the confetti above the question list.
            KonfettiView(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(1f),
                parties = Confetti.confettiStart(),
            )
        }
    }
}

/**
 * Launches in the given scope, so the click returns at once. onAction runs after the review
 * request when one is due, or right away otherwise.
 */
private fun launchReviewAndNavigate(
    scope: CoroutineScope,
    cGS: CountryScreenState,
    helper: InAppReviewHelper,
    isEndOfGame: Boolean,
    onAction: () -> Unit
) {
    scope.launch {
        // Counts answered questions. In saved mode this includes the restored hits and mistakes.
        val totalQuestions = cGS.correctHitsCount + cGS.wrongHitsCount
        // Solicita revisión si: (fin de juego) o (5 preguntas o más respondidas)
        val shouldPrompt = isEndOfGame || totalQuestions >= 5

        // Worked example: 4 answered with isEndOfGame false gives no prompt, while 5 answered, or
        // any end of game, prompts.
        if (shouldPrompt) {
            helper.requestReviewAndWait()
        }
        // This runs after requestReviewAndWait has returned, so navigation or the dialog follows
        // the review flow.
        onAction()
    }
}

//Función para cargar las preguntas
@Composable
private fun LoadQuestionCount(
    question: Int, context: Context, questionsList: ArrayList<AllModel>,
    countDatabase: LiveData<AllDatabase>, cGS: CountryScreenState
) {
    // An empty list or an index outside it returns without touching the state, so the screen keeps
    // showing the previous question.
    if (questionsList.isNotEmpty() && question in questionsList.indices) {
        // Si estamos en modo guardado, mide el progreso de la partida real
        if (cGS.isRandomOrNewCount == cGS.maps_countries_saved_count &&
            (cGS.isEasyOrHardCount == cGS.isCountEasy || cGS.isEasyOrHardCount == cGS.isCountHard)
        ) {
            // In saved mode the number is counted, not indexed. When isFirstHitCount is true, the
            // first load keeps the restored hits + mistakes + 1; every later load adds one. In
            // random and new modes, index 0 shows question 1.
            if (cGS.isFirstHitCount) {
                cGS.isFirstHitCount = false
            } else {
                cGS.questionHitsCount += 1
            }
        } else {
            // Modo normal (random/new), usa el índice de la lista
            cGS.questionHitsCount = question + 1
        }
        cGS.correctCountModel = questionsList[question]
        // Resolves the drawable at runtime from the quiz_image name, using the application
        // context's resources and package name.
        cGS.questionImageCount =
            context.applicationContext.resources.getIdentifier(
                cGS.correctCountModel!!.quiz_image, "drawable",
                context.applicationContext.packageName
            )
        // Field mapping: quiz_country is the answer text to match, quiz_image is the name reused
        // by the zoom dialog, and quiz_capital is the text shown under the card.
        cGS.questionTextCount = cGS.correctCountModel!!.quiz_country
        cGS.correctCountText = cGS.correctCountModel!!.quiz_image
        cGS.correctCountFlag = cGS.correctCountModel!!.quiz_capital
        // The easy level passes the current quiz_id. The hard level also passes quiz_section, and
        // a level string matching neither label takes the hard path as well.
        cGS.wrongOptionsListCount = when (cGS.isEasyOrHardCount) {
            cGS.isCountEasy -> AllDAO().getRandomThreeOptionsAllEasy(countDatabase, cGS.correctCountModel!!.quiz_id)
            cGS.isCountHard -> AllDAO().getRandomThreeOptionsAllHard(countDatabase, cGS.correctCountModel!!.quiz_id, cGS.correctCountModel!!.quiz_section)
            else -> AllDAO().getRandomThreeOptionsAllHard(countDatabase, cGS.correctCountModel!!.quiz_id, cGS.correctCountModel!!.quiz_section)
        }

        // At least three wrong options are required, and only the first three are used. With
        // fewer, the button labels keep their previous values.
        if (cGS.wrongOptionsListCount != null && cGS.wrongOptionsListCount!!.size >= 3) {
            cGS.mixOptionsCount.clear()
            cGS.mixOptionsCount.add(cGS.correctCountModel!!)
            cGS.mixOptionsCount.add(cGS.wrongOptionsListCount!![0])
            cGS.mixOptionsCount.add(cGS.wrongOptionsListCount!![1])
            cGS.mixOptionsCount.add(cGS.wrongOptionsListCount!![2])
            cGS.optionsCount.clear()
            cGS.optionsCount.addAll(cGS.mixOptionsCount)
            // Builds the four-entry list the buttons read. Any size other than four returns before
            // the labels change, and getOrNull falls back to an empty label.
            if (cGS.optionsCount.size != 4) return

            cGS.button1Count = cGS.optionsCount.getOrNull(0)?.quiz_country ?: ""
            cGS.button2Count = cGS.optionsCount.getOrNull(1)?.quiz_country ?: ""
            cGS.button3Count = cGS.optionsCount.getOrNull(2)?.quiz_country ?: ""
            cGS.button4Count = cGS.optionsCount.getOrNull(3)?.quiz_country ?: ""
        }
    }
}

/**
 * Back arrow icon for the top-bar IconButton, tinted onSurface to match the header text.
 */
@Composable
private fun CountryBackIcon() {
    Icon(
        painter = painterResource(
            id = R.drawable.arrow_back_24
        ),
        contentDescription = stringResource(
            id = R.string.icon_arrow_back
        ),
        modifier = Modifier.size(
            size = 20.sdp
        ),
        tint = MaterialTheme.colorScheme.onSurface
    )
}

/**
 * The RowScope receiver matches the Button content lambda, which is the only place this label is
 * used.
 */
@Composable
private fun RowScope.CountryNextButtonContent() {
    Row(
        modifier = Modifier.padding(
            horizontal = 16.sdp
        ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(
                id = R.string.next_btn
            ),
            color = MaterialTheme.colorScheme.outline,
            fontSize = 15.ssp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
