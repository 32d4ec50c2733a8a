package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.garnevan.jordi.capitalesjuego.data.MapsModel

private fun showCorrectAnswer(
    correctAnswer: MutableState<String>,
    screenState: SpellsCountScreenState,
    showSpellName: MutableState<Boolean>,
) {
    correctAnswer.value = screenState.correctSpellCountText
    showSpellName.value = true
}

/**
 * Handles one answer by either advancing to the next question or ending the game, and saves the
 * result in both cases.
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
    // Clears the last answer's sound and highlight state before either advancing or ending.
    screenState.soundCorrectSpellCount = false
    screenState.soundWrongSpellCount = false
    screenState.counterRedsSpellCount = 0
    screenState.seeAllLettersWhite = false

    val totalHits = screenState.correctHitsSpellCount + screenState.wrongHitsSpellCount

    // Totals below 197 move to the next question and exactly 197 ends the game. Any larger total
    // matches neither branch, so nothing happens.
    if (totalHits < 197) {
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

        // At the end of the list only a toast is shown. Nothing is saved and the index, dialogs
        // and letters stay as they are.
        if (reachedEnd) {
            Toast.makeText(context, maxReached, Toast.LENGTH_SHORT).show()
            return
        }

        when {
            // For a given difficulty and source, at most one branch across this when and the next
            // one calls a save. New and saved sources share one save. If the difficulty is neither
            // easy nor hard, nothing is saved.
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

        showSpellName.value = true
        showFinishDialog.value = true

        // This runs only after the end check has passed, so the new index is always less than the
        // current list's size.
        setQuestionIndex(questionIndexState, questionIndex(questionIndexState) + 1)

        screenState.clickableAllLetters = true
    } else if (totalHits == 197) {
        // The comparison is strict, so equalling the recorded hits does not count as a new record.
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

        showEndGameDialog.value = true
    }
}

/**
 * Copies the question at questionIndex into screenState and updates the hit counter.
 */
@Composable
private fun LoadQuestionSpellsCount(
    questionIndex: Int,
    context: Context,
    questions: ArrayList<MapsModel>,
    screenState: SpellsCountScreenState,
) {
    // An empty list or an out-of-range index leaves the screen state untouched, so the previous
    // question stays on screen.
    if (questions.isEmpty() || questionIndex >= questions.size || questionIndex < 0) return

    if (screenState.isRandomOrNewSpellCount == screenState.maps_countries_saved_SpellCount &&
        (screenState.isEasyOrHardSpellCount == screenState.isSpellCountEasy ||
            screenState.isEasyOrHardSpellCount == screenState.isSpellCountHard)
    ) {
        // With saved questions the counter counts loads and not positions. The first load keeps
        // the current value and each later load adds one.
        if (screenState.isFirstHitSpellCount) {
            screenState.isFirstHitSpellCount = false
        } else {
            screenState.questionHitsSpellCount += 1
        }
    } else {
        // Other sources take the counter from the position, so index 0 shows as 1.
        screenState.questionHitsSpellCount = questionIndex + 1
    }

    screenState.correctSpellCountModel = questions[questionIndex]

    // getIdentifier returns 0 when no drawable has this name, and that 0 is stored as it is.
    val imageRes = context.applicationContext.resources.getIdentifier(
        screenState.correctSpellCountModel!!.quiz_flag,
        "drawable",
        context.applicationContext.packageName,
    )
    screenState.questionImageSpellCount = imageRes

    screenState.questionTextSpellCount = screenState.correctSpellCountModel!!.quiz_country
    screenState.correctSpellCountText = screenState.correctSpellCountModel!!.quiz_flag
    screenState.correctSpellCountFlag = screenState.correctSpellCountModel!!.quiz_capital
}
