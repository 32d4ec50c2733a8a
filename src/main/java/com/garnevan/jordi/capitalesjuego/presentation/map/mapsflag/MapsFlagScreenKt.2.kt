package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import android.content.Context
import android.media.SoundPool
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/**
 * Sets the round text and shows the buttons. The nextRound parameter here holds a String, while
 * onNextRound takes a Boolean state with the same name, so the two refer to different states.
 */
private fun showQuestion(
    nextRound: MutableState<String?>,
    mapsFlagScreenState: MapFlagScreenState,
    buttonsVisibility: MutableState<Boolean>
) {
    nextRound.value = mapsFlagScreenState.correctMFlagGSText
    buttonsVisibility.value = true
}

private fun onButton1Answer(
    isGameScreenVisible: MutableState<Boolean>,
    userAnswerInHeader: MutableState<String?>,
    mapsFlagScreenState: MapFlagScreenState,
    correctButtonColor: Long,
    mediaPlayer: SoundPool,
    correctSound: Int,
    incorrectButtonColor: Long,
    incorrectSound: Int,
    button1Color: MutableState<Color>,
    userPreferencesState: State<UserPreferences>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    // Only the first tap on a question is scored. The flag is cleared at the end of this block, so
    // further taps on any button do nothing until something sets it again.
    if (isGameScreenVisible.value) {
        userAnswerInHeader.value = mapsFlagScreenState.button1MFlagGS
        // The answer is right only if the button text exactly equals questionTextMFlagGS. Case or
        // whitespace differences count as wrong.
        if (mapsFlagScreenState.button1MFlagGS == mapsFlagScreenState.questionTextMFlagGS) {
            // ✅ Acierto
            setButton1Color(button1Color, correctButtonColor)
            // Each question increments exactly one of the two counters. onNextRound uses their sum
            // as the count of answered questions.
            mapsFlagScreenState.correctHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                // The SoundPool.play arguments are left volume 1, right volume 1, priority 0, no
                // loop (0) and normal playback rate (1).
                mediaPlayer.play(
                    correctSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        } else {
            // ❌ Fallo
            setButton1Color(button1Color, incorrectButtonColor)
            mapsFlagScreenState.wrongHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    incorrectSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        }

        // Revisar las demás respuestas para pintar la correcta
        when (mapsFlagScreenState.questionTextMFlagGS) {
            // This reveals the right answer when it is on another button. The first matching
            // branch wins. If button 1 was itself correct, or no button text matches, nothing more
            // is painted here.
            mapsFlagScreenState.button2MFlagGS -> {
                setButton2Color(button2Color, correctButtonColor)
            }

            mapsFlagScreenState.button3MFlagGS -> {
                setButton3Color(button3Color, correctButtonColor)
            }

            mapsFlagScreenState.button4MFlagGS -> {
                setButton4Color(button4Color, correctButtonColor)
            }
        }
        // Cleared last, after the counters, sound and colours are applied, so the whole answer is
        // handled once.
        isGameScreenVisible.value = false
    }
}

/**
 * Same flow as onButton1Answer, with button 2 as the chosen answer and buttons 1, 3 and 4 checked
 * for the right one.
 */
private fun onButton2Answer(
    isGameScreenVisible: MutableState<Boolean>,
    userAnswerInHeader: MutableState<String?>,
    mapsFlagScreenState: MapFlagScreenState,
    correctButtonColor: Long,
    mediaPlayer: SoundPool,
    correctSound: Int,
    incorrectButtonColor: Long,
    incorrectSound: Int,
    button2Color: MutableState<Color>,
    userPreferencesState: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    if (isGameScreenVisible.value) {
        userAnswerInHeader.value = mapsFlagScreenState.button2MFlagGS
        if (mapsFlagScreenState.button2MFlagGS == mapsFlagScreenState.questionTextMFlagGS) {
            // Respuesta 2 es correcta
            setButton2Color(button2Color, correctButtonColor)
            mapsFlagScreenState.correctHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    correctSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        } else {
            // Respuesta 2 NO es correcta
            setButton2Color(button2Color, incorrectButtonColor)
            mapsFlagScreenState.wrongHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    incorrectSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        }
        // ponemos el color de acierto en la respuesta correcta si no era la 2
        when (mapsFlagScreenState.questionTextMFlagGS) {
            mapsFlagScreenState.button1MFlagGS -> {
                setButton1Color(button1Color, correctButtonColor)
            }

            mapsFlagScreenState.button3MFlagGS -> {
                setButton3Color(button3Color, correctButtonColor)
            }

            mapsFlagScreenState.button4MFlagGS -> {
                setButton4Color(button4Color, correctButtonColor)
            }
        }
        isGameScreenVisible.value = false
    }
}

/**
 * Same flow as onButton1Answer, with button 3 as the chosen answer and buttons 1, 2 and 4 checked
 * for the right one.
 */
private fun onButton3Answer(
    isGameScreenVisible: MutableState<Boolean>,
    userAnswerInHeader: MutableState<String?>,
    mapsFlagScreenState: MapFlagScreenState,
    correctButtonColor: Long,
    mediaPlayer: SoundPool,
    correctSound: Int,
    incorrectButtonColor: Long,
    incorrectSound: Int,
    button3Color: MutableState<Color>,
    userPreferencesState: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    if (isGameScreenVisible.value) {
        userAnswerInHeader.value = mapsFlagScreenState.button3MFlagGS
        if (mapsFlagScreenState.button3MFlagGS == mapsFlagScreenState.questionTextMFlagGS) {
            // Respuesta 3 es correcta
            setButton3Color(button3Color, correctButtonColor)
            mapsFlagScreenState.correctHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    correctSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        } else {
            // Respuesta 3 NO es correcta
            setButton3Color(button3Color, incorrectButtonColor)
            mapsFlagScreenState.wrongHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    incorrectSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        }

        // Revisar las demás respuestas para pintar la correcta
        when (mapsFlagScreenState.questionTextMFlagGS) {
            mapsFlagScreenState.button1MFlagGS -> {
                setButton1Color(button1Color, correctButtonColor)
            }

            mapsFlagScreenState.button2MFlagGS -> {
                setButton2Color(button2Color, correctButtonColor)
            }

            mapsFlagScreenState.button4MFlagGS -> {
                setButton4Color(button4Color, correctButtonColor)
            }
        }
        isGameScreenVisible.value = false
    }
}

/**
 * Same flow as onButton1Answer, with button 4 as the chosen answer and buttons 1, 2 and 3 checked
 * for the right one.
 */
private fun onButton4Answer(
    isGameScreenVisible: MutableState<Boolean>,
    userAnswerInHeader: MutableState<String?>,
    mapsFlagScreenState: MapFlagScreenState,
    correctButtonColor: Long,
    mediaPlayer: SoundPool,
    correctSound: Int,
    incorrectButtonColor: Long,
    incorrectSound: Int,
    button4Color: MutableState<Color>,
    userPreferencesState: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>
) {
    if (isGameScreenVisible.value) {
        userAnswerInHeader.value = mapsFlagScreenState.button4MFlagGS
        if (mapsFlagScreenState.button4MFlagGS == mapsFlagScreenState.questionTextMFlagGS) {
            // Respuesta 4 es correcta
            setButton4Color(button4Color, correctButtonColor)
            mapsFlagScreenState.correctHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    correctSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        } else {
            // Respuesta 4 NO es correcta
            setButton4Color(button4Color, incorrectButtonColor)
            mapsFlagScreenState.wrongHitsMFlagGS += 1
            if (userPreferences(userPreferencesState).isSfxEnabledMaps) {
                mediaPlayer.play(
                    incorrectSound,
                    1F, 1F, 0, 0, 1F
                )
            }
        }

        // Revisar las demás respuestas para pintar la correcta
        when (mapsFlagScreenState.questionTextMFlagGS) {
            mapsFlagScreenState.button1MFlagGS -> {
                setButton1Color(button1Color, correctButtonColor)
            }

            mapsFlagScreenState.button2MFlagGS -> {
                setButton2Color(button2Color, correctButtonColor)
            }

            mapsFlagScreenState.button3MFlagGS -> {
                setButton3Color(button3Color, correctButtonColor)
            }
        }
        isGameScreenVisible.value = false
    }
}

/**
 * Moves to the next card, or ends the game once 197 answers are counted. It saves progress for the
 * current difficulty and country mode in both cases. If the total is above 197, neither branch
 * runs and only the colours are reset.
 */
private fun onNextRound(
    mapsFlagScreenState: MapFlagScreenState,
    context: Context,
    noMoreFlagsMessage: String,
    nextRound: MutableState<Boolean>,
    buttonsVisibility: MutableState<Boolean>,
    userAnswerInHeader: MutableState<String?>,
    isBestScoreMaps: MutableState<Boolean?>,
    isGameOver: MutableState<Boolean>,
    currentIndexState: MutableIntState,
    randomCountriesState: State<ArrayList<MapsModel>>,
    newCountriesState: State<ArrayList<MapsModel>>,
    savedCountriesState: State<ArrayList<MapsModel>>,
    bestScoreState: MutableIntState,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    when {
        // The total is answers given, right plus wrong. For example, 150 right and 46 wrong is
        // 196, so play continues, and one more answer reaches 197.
        mapsFlagScreenState.correctHitsMFlagGS + mapsFlagScreenState.wrongHitsMFlagGS < 197 -> {
            // Comprobar si podemos avanzar
            val isFirstRandomCondition =
                currentIndexState.intValue + 1 < randomCountriesState.value.size
            val isFirstNewCondition =
                currentIndexState.intValue + 1 < newCountriesState.value.size
            val isFirstSavedCondition =
                currentIndexState.intValue + 1 < savedCountriesState.value.size

            // Each mode checks against its own list. With 10 cards and index 8, 9 < 10 allows the
            // next card. At index 9, 10 < 10 fails. Any mode value other than the three listed
            // blocks advancing.
            val canGoToTheNextCard = when (mapsFlagScreenState.isRandomOrNewMFlagGS) {
                mapsFlagScreenState.maps_countries_random_MFlagGS -> isFirstRandomCondition
                mapsFlagScreenState.maps_countries_new_MFlagGS -> isFirstNewCondition
                mapsFlagScreenState.maps_countries_saved_MFlagGS -> isFirstSavedCondition
                else -> false
            }

            // The early return also skips the colour reset at the end. The buttons keep their
            // answer colours while the toast is shown.
            if (!canGoToTheNextCard) {
                Toast.makeText(context, noMoreFlagsMessage, Toast.LENGTH_SHORT).show()
                return
            } else {
                // verificar si es modo 'fácil' o 'difícil'
                if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSEasy
                    && mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_random_MFlagGS
                ) {
                    // Guardar datos en modo 'random' y 'fácil'
                    DataSavedMapsFlagGS.baseDeDataMapFlagRandomEasy(
                        context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                    )
                } else if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSHard
                    && mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_random_MFlagGS
                ) {
                    // Guardar datos en modo 'random' y 'difícil'
                    DataSavedMapsFlagGS.baseDeDataMapFlagRandomHard(
                        context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                    )
                }

                // verificar si es modo 'fácil' o 'difícil'
                if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSEasy
                    && (mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_new_MFlagGS || mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_saved_MFlagGS)
                ) {
                    // Guardar datos en modo 'new' y 'fácil'
                    DataSavedMapsFlagGS.baseDeDataMapFlagNewEasy(
                        context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                    )
                } else if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSHard
                    && (mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_new_MFlagGS || mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_saved_MFlagGS)
                ) {
                    // Guardar datos en modo 'new' y 'difícil'
                    DataSavedMapsFlagGS.baseDeDataMapFlagNewHard(
                        context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                    )
                }
                // The save above runs before the index moves, so it records the card just
                // answered.
                nextRound.value = true
                buttonsVisibility.value = true
                userAnswerInHeader.value = null
                // The next card read from the mode's list is the one at this new index.
                currentIndexState.intValue += 1
            }
        }

        // This branch does not move the index or clear the header answer. isGameOver is what ends
        // play.
        mapsFlagScreenState.correctHitsMFlagGS + mapsFlagScreenState.wrongHitsMFlagGS == 197 -> {
            // A new best needs strictly more correct answers than the stored best. Equalling it
            // does not count. The comparison is made before this round's save calls run.
            isBestScoreMaps.value =
                mapsFlagScreenState.correctHitsMFlagGS > readBestScore(bestScoreState)

            // verificar si es modo 'fácil' o 'difícil'
            if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSEasy
                && mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_random_MFlagGS
            ) {
                // The saved-countries mode has no separate save and is stored through the "new"
                // save functions below, while random mode uses the random ones.
                DataSavedMapsFlagGS.baseDeDataMapFlagRandomEasy(
                    context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                )
            } else if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSHard
                && mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_random_MFlagGS
            ) {
                DataSavedMapsFlagGS.baseDeDataMapFlagRandomHard(
                    context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                )
            }

            // verificar si es modo 'fácil' o 'difícil'
            if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSEasy
                && (mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_new_MFlagGS || mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_saved_MFlagGS)
            ) {
                // Guardar datos en modo 'new' y 'fácil'
                DataSavedMapsFlagGS.baseDeDataMapFlagNewEasy(
                    context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                )
            } else if (mapsFlagScreenState.isEasyOrHardMFlagGS == mapsFlagScreenState.isMFlagGSHard
                && (mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_new_MFlagGS || mapsFlagScreenState.isRandomOrNewMFlagGS == mapsFlagScreenState.maps_countries_saved_MFlagGS)
            ) {
                // Guardar datos en modo 'new' y 'difícil'
                DataSavedMapsFlagGS.baseDeDataMapFlagNewHard(
                    context, mapsFlagScreenState.namePlayerMFlagGS, mapsFlagScreenState
                )
            }
            // This is set after saving, so the stored data already includes the final answer when
            // game-over handling starts.
            isGameOver.value = true
        }
    }

    // Resetear colores a transparente
    setButton1Color(button1Color, Color.Transparent.value.toLong())
    // Color.Transparent.value is a packed ULong. toLong reinterprets its bits so it fits the same
    // Long colour parameter used for the right and wrong colours.
    setButton2Color(button2Color, Color.Transparent.value.toLong())
    setButton3Color(button3Color, Color.Transparent.value.toLong())
    setButton4Color(button4Color, Color.Transparent.value.toLong())
}
