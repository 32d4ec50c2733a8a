package com.garnevan.jordi.capitalesjuego.presentation.flag

import android.content.Context
import android.media.SoundPool
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/**
 * Scores a press of the first button and only acts while button1 is true. It marks the pick green
 * or red, counts the hit and reveals the answer on another button.
 */
private fun answerWithButton1(
    button1: MutableState<Boolean>,
    isCheckedButtonSelected: MutableState<String?>,
    flagState: FlagScreenState,
    correctColor: Long,
    soundPool: SoundPool,
    correctSoundId: Int,
    wrongColor: Long,
    wrongSoundId: Int,
    button1Color: MutableState<Color>,
    preferences: State<UserPreferences>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    // The flag gates the whole step. It is cleared at the end, so a second call for the same press
    // does nothing and cannot score twice.
    if (button1.value) {
        isCheckedButtonSelected.value = flagState.button1Flag

        // Plain string equality against questionTextFlag decides right or wrong. A label that
        // differs only in case or spacing counts as wrong.
        when (flagState.button1Flag) {
            flagState.questionTextFlag -> {
                setButton1Color(button1Color, correctColor)
                flagState.correctHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    // Both volumes are at 1, with priority 0, no loop and normal rate. The sound
                    // plays only when the flags SFX preference is on at the moment of the press.
                    soundPool.play(correctSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
            else -> {
                setButton1Color(button1Color, wrongColor)
                flagState.wrongHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(wrongSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
        }

        // Reveal the right answer among the other buttons
        when {
            // The first other button whose label equals the answer gets marked, and later matches
            // are skipped. If the pressed button was correct, no other button changes unless two
            // share that label.
            flagState.button2Flag == flagState.questionTextFlag -> {
                setButton2Color(button2Color, correctColor)
            }
            flagState.button3Flag == flagState.questionTextFlag -> {
                setButton3Color(button3Color, correctColor)
            }
            flagState.button4Flag == flagState.questionTextFlag -> {
                setButton4Color(button4Color, correctColor)
            }
        }

        // Clearing the flag only after scoring and coloring keeps the step single-shot.
        button1.value = false
    }
}

/**
 * This mirrors answerWithButton1 for the second button, with the other three checked for the
 * reveal.
 */
private fun answerWithButton2(
    button2: MutableState<Boolean>,
    isCheckedButtonSelected: MutableState<String?>,
    flagState: FlagScreenState,
    correctColor: Long,
    soundPool: SoundPool,
    correctSoundId: Int,
    wrongColor: Long,
    wrongSoundId: Int,
    button2Color: MutableState<Color>,
    preferences: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    if (button2.value) {
        isCheckedButtonSelected.value = flagState.button2Flag

        when (flagState.button2Flag) {
            flagState.questionTextFlag -> {
                setButton2Color(button2Color, correctColor)
                flagState.correctHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(correctSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
            else -> {
                setButton2Color(button2Color, wrongColor)
                flagState.wrongHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(wrongSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
        }

        // Reveal the right answer among the other buttons
        when {
            flagState.button1Flag == flagState.questionTextFlag -> {
                setButton1Color(button1Color, correctColor)
            }
            flagState.button3Flag == flagState.questionTextFlag -> {
                setButton3Color(button3Color, correctColor)
            }
            flagState.button4Flag == flagState.questionTextFlag -> {
                setButton4Color(button4Color, correctColor)
            }
        }

        button2.value = false
    }
}

/**
 * This mirrors answerWithButton1 for the third button.
 */
private fun answerWithButton3(
    button3: MutableState<Boolean>,
    isCheckedButtonSelected: MutableState<String?>,
    flagState: FlagScreenState,
    correctColor: Long,
    soundPool: SoundPool,
    correctSoundId: Int,
    wrongColor: Long,
    wrongSoundId: Int,
    button3Color: MutableState<Color>,
    preferences: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    if (button3.value) {
        isCheckedButtonSelected.value = flagState.button3Flag

        when (flagState.button3Flag) {
            flagState.questionTextFlag -> {
                setButton3Color(button3Color, correctColor)
                flagState.correctHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(correctSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
            else -> {
                setButton3Color(button3Color, wrongColor)
                flagState.wrongHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(wrongSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
        }
        // Reveal the right answer among the other buttons
        when {
            flagState.button1Flag == flagState.questionTextFlag -> {
                setButton1Color(button1Color, correctColor)
            }
            flagState.button2Flag == flagState.questionTextFlag -> {
                setButton2Color(button2Color, correctColor)
            }
            flagState.button4Flag == flagState.questionTextFlag -> {
                setButton4Color(button4Color, correctColor)
            }
        }

        button3.value = false
    }
}

/**
 * This mirrors answerWithButton1 for the fourth button.
 */
private fun answerWithButton4(
    button4: MutableState<Boolean>,
    isCheckedButtonSelected: MutableState<String?>,
    flagState: FlagScreenState,
    correctColor: Long,
    soundPool: SoundPool,
    correctSoundId: Int,
    wrongColor: Long,
    wrongSoundId: Int,
    button4Color: MutableState<Color>,
    preferences: State<UserPreferences>,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>
) {
    if (button4.value) {
        isCheckedButtonSelected.value = flagState.button4Flag

        when (flagState.button4Flag) {
            flagState.questionTextFlag -> {
                setButton4Color(button4Color, correctColor)
                flagState.correctHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(correctSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
            else -> {
                setButton4Color(button4Color, wrongColor)
                flagState.wrongHitsFlag += 1
                if (getPreferences(preferences).isSfxEnabledFlags) {
                    soundPool.play(wrongSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
        }
        // Reveal the right answer among the other buttons
        when {
            flagState.button1Flag == flagState.questionTextFlag -> {
                setButton1Color(button1Color, correctColor)
            }
            flagState.button2Flag == flagState.questionTextFlag -> {
                setButton2Color(button2Color, correctColor)
            }
            flagState.button3Flag == flagState.questionTextFlag -> {
                setButton3Color(button3Color, correctColor)
            }
        }

        button4.value = false
    }
}

/**
 * Runs after an answer and either moves to the next flag or ends the game, based on total answers.
 * It then clears all four button colors.
 */
private fun finishOrAdvance(
    flagState: FlagScreenState,
    context: Context,
    flagGameFinished: String,
    isButtonNext: MutableState<Boolean>,
    areButtonsEnabled: MutableState<Boolean>,
    isCheckedButtonSelected: MutableState<String?>,
    isNewRecord: MutableState<Boolean>,
    isButtonFinal: MutableState<Boolean>,
    isCurrentIndex: MutableIntState,
    randomFlags: State<ArrayList<AllModel>>,
    newFlags: State<ArrayList<AllModel>>,
    savedFlags: State<ArrayList<AllModel>>,
    recordAsInt: MutableIntState,
    button1Color: MutableState<Color>,
    button2Color: MutableState<Color>,
    button3Color: MutableState<Color>,
    button4Color: MutableState<Color>
) {
    // Under 197 answers it advances, and exactly 197 finishes. Above 197 neither branch runs and
    // only the colors are reset.
    when {
        (flagState.correctHitsFlag + flagState.wrongHitsFlag) < 197 -> {
            val nextIndex = getCurrentIndex(isCurrentIndex) + 1

            // Only the list matching the current mode bounds the index. An unknown mode counts as
            // already at the end.
            val reachedTheLast = when (flagState.isRandomOrNew) {
                // With 10 flags and index 9, nextIndex is 10, which reaches the end. An empty list
                // also counts as reached, since nextIndex is at least 1.
                flagState.maps_flags_random -> nextIndex >= getRandomFlags(randomFlags).size
                flagState.maps_flags_new -> nextIndex >= getNewFlags(newFlags).size
                flagState.maps_flags_saved -> nextIndex >= getSavedFlags(savedFlags).size
                else -> true
            }

            if (reachedTheLast) {
                Toast.makeText(context, flagGameFinished, Toast.LENGTH_SHORT).show()
                // Returning here shows only the toast. It skips the save, the index step and the
                // color reset below, so the revealed colors stay.
                return
            } else {
                // Progress is saved on every answer, not only at game end. The random mode uses
                // one pair of stores and new and saved share the other. Any other difficulty or
                // mode combination saves nothing.
                when {
                    flagState.isEasyOrHard == flagState.isFlagEasy && flagState.isRandomOrNew == flagState.maps_flags_random -> {
                        DataSavedFlags.baseDeDataFlagsRandomEasy(context, flagState.namePlayer, flagState)
                    }
                    flagState.isEasyOrHard == flagState.isFlagHard && flagState.isRandomOrNew == flagState.maps_flags_random -> {
                        DataSavedFlags.baseDeDataFlagsRandomHard(context, flagState.namePlayer, flagState)
                    }
                }
                when {
                    flagState.isEasyOrHard == flagState.isFlagEasy &&
                            (flagState.isRandomOrNew == flagState.maps_flags_new || flagState.isRandomOrNew == flagState.maps_flags_saved) -> {
                        DataSavedFlags.baseDeDataFlagsNewEasy(context, flagState.namePlayer, flagState)
                    }
                    flagState.isEasyOrHard == flagState.isFlagHard &&
                            (flagState.isRandomOrNew == flagState.maps_flags_new || flagState.isRandomOrNew == flagState.maps_flags_saved) -> {
                        DataSavedFlags.baseDeDataFlagsNewHard(context, flagState.namePlayer, flagState)
                    }
                }
                // These run after the save, so the stored state still has the index of the
                // question just answered.
                isButtonNext.value = true
                areButtonsEnabled.value = true
                isCheckedButtonSelected.value = null
                // The index is re-read instead of using nextIndex. The effect is the same single
                // step forward.
                setCurrentIndex(isCurrentIndex, getCurrentIndex(isCurrentIndex) + 1)
            }
        }

        (flagState.correctHitsFlag + flagState.wrongHitsFlag) == 197 -> {
            // Uses strict greater-than, so tying the stored record does not count as a new record.
            // This is decided before the save below runs.
            isNewRecord.value = flagState.correctHitsFlag > getRecordHits(recordAsInt)
            when {
                flagState.isEasyOrHard == flagState.isFlagEasy && flagState.isRandomOrNew == flagState.maps_flags_random -> {
                    DataSavedFlags.baseDeDataFlagsRandomEasy(context, flagState.namePlayer, flagState)
                }
                flagState.isEasyOrHard == flagState.isFlagHard && flagState.isRandomOrNew == flagState.maps_flags_random -> {
                    DataSavedFlags.baseDeDataFlagsRandomHard(context, flagState.namePlayer, flagState)
                }
            }
            when {
                flagState.isEasyOrHard == flagState.isFlagEasy &&
                        (flagState.isRandomOrNew == flagState.maps_flags_new || flagState.isRandomOrNew == flagState.maps_flags_saved) -> {
                    DataSavedFlags.baseDeDataFlagsNewEasy(context, flagState.namePlayer, flagState)
                }
                flagState.isEasyOrHard == flagState.isFlagHard &&
                        (flagState.isRandomOrNew == flagState.maps_flags_new || flagState.isRandomOrNew == flagState.maps_flags_saved) -> {
                    DataSavedFlags.baseDeDataFlagsNewHard(context, flagState.namePlayer, flagState)
                }
            }
            // Only the final button is raised here. The index and the enabled state are left as
            // they were.
            isButtonFinal.value = true
        }
    }

    // Runs for both the advance and finish paths, so the next question starts with no green or red
    // marks.
    button1Color.value = Color.Transparent
    button2Color.value = Color.Transparent
    button3Color.value = Color.Transparent
    button4Color.value = Color.Transparent
}
