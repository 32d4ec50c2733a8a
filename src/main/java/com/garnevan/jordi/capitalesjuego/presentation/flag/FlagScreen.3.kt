package com.garnevan.jordi.capitalesjuego.presentation.flag

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.lifecycle.LiveData
import com.garnevan.jordi.capitalesjuego.data.AllDAO
import com.garnevan.jordi.capitalesjuego.data.AllDatabase
import com.garnevan.jordi.capitalesjuego.data.AllModel

@Composable
private fun LoadQuestionFlag(
    questionIndexFlag: Int,
    context: Context,
    listFlag: ArrayList<AllModel>,
    allDB: LiveData<AllDatabase>,
    state: FlagScreenState,
) {
    // An empty list or an out-of-range index leaves the state untouched, so the previous question
    // stays on screen.
    if (listFlag.isEmpty() || questionIndexFlag >= listFlag.size || questionIndexFlag < 0) return
    // A resumed saved game keeps counting its hits; otherwise the count follows the question index
    if (state.isRandomOrNew() == state.maps_flags_saved &&
        (state.isEasyOrHard() == state.isFlagEasy() || state.isEasyOrHard() == state.isFlagHard())
    ) {
        // The first load after resuming keeps the saved count as it is; each later question adds
        // one.
        if (state.isFirstHit) {
            state.isFirstHit = false
        } else {
            state.questionHitsFlag += 1
        }
    } else {
        // The count is derived from the position; for example, index 4 gives 5.
        state.questionHitsFlag = questionIndexFlag + 1
    }
    state.correctFlagModel = listFlag[questionIndexFlag]
    val correctFlagModel = checkNotNull(state.correctFlagModel)
    // getIdentifier returns 0 when no drawable has that name.
    state.questionImageFlag = context.applicationContext.resources.getIdentifier(
        correctFlagModel.quiz_image,
        "drawable",
        context.applicationContext.packageName
    )
    state.questionTextFlag = correctFlagModel.quiz_country
    state.correctFlagText = correctFlagModel.quiz_flag
    when (state.isEasyOrHard()) {
        state.isFlagEasy() -> {
            state.wrongOptionsListFlag =
                AllDAO().getRandomThreeOptionsAllEasy(allDB, correctFlagModel.quiz_id)
        }

        state.isFlagHard() -> {
            state.wrongOptionsListFlag =
                AllDAO().getRandomThreeOptionsAllHard(allDB, correctFlagModel.quiz_id, correctFlagModel.quiz_section)
        }
        else -> {
            state.wrongOptionsListFlag =
                AllDAO().getRandomThreeOptionsAllHard(allDB, correctFlagModel.quiz_id, correctFlagModel.quiz_section)
        }
    }
    // If fewer than three wrong options come back, the options and buttons keep their previous
    // values.
    state.wrongOptionsListFlag?.let { it ->
        if (it.size >= 3) {
            state.mixOptionsFlag.clear()
            // The correct answer is added first, followed by the three wrong ones.
            state.mixOptionsFlag.add(correctFlagModel)
            state.mixOptionsFlag.add(it[0])
            state.mixOptionsFlag.add(it[1])
            state.mixOptionsFlag.add(it[2])
            state.optionsFlag.clear()
            state.optionsFlag.addAll(state.mixOptionsFlag)
            if (state.optionsFlag.size == 4) {
                val resources = context.applicationContext.resources
                val prefix = context.applicationContext.packageName
                val optionsList = state.optionsFlag
                state.button1Flag = optionsList.getOrNull(0)?.quiz_country.orEmpty()
                state.button2Flag = optionsList.getOrNull(1)?.quiz_country.orEmpty()
                state.button3Flag = optionsList.getOrNull(2)?.quiz_country.orEmpty()
                state.button4Flag = optionsList.getOrNull(3)?.quiz_country.orEmpty()
                // A missing option resolves the name "", which yields identifier 0.
                state.button1ImageFlag =
                    resources.getIdentifier(optionsList.getOrNull(0)?.quiz_flag ?: "", "drawable", prefix)
                state.button2ImageFlag =
                    resources.getIdentifier(optionsList.getOrNull(1)?.quiz_flag ?: "", "drawable", prefix)
                state.button3ImageFlag =
                    resources.getIdentifier(optionsList.getOrNull(2)?.quiz_flag ?: "", "drawable", prefix)
                state.button4ImageFlag =
                    resources.getIdentifier(optionsList.getOrNull(3)?.quiz_flag ?: "", "drawable", prefix)
            }
        }
    }
}
