package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.garnevan.jordi.capitalesjuego.data.MapsModel

/**
 * Hit total that ends the round: below it a click advances, equal to it ends the game, above it a
 * click does nothing.
 */
private const val CORRECT_MAPS_THRESHOLD = 197

/**
 * Shows the expected answer and marks the attempt as correct.
 */
private fun updateCorrectSpellText(
    spellsMapState: SpellsMapScreenState,
    correctStyleText: MutableState<String>,
    correctState: MutableState<Boolean>,
) {
    correctStyleText.value = spellsMapState.correctSpellMapText
    correctState.value = true
}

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
    // These resets run before any branch, so they apply even when the click is refused or ends the
    // game.
    spellsMapState.soundCorrectSpellMap = false
    spellsMapState.soundWrongSpellMap = false
    spellsMapState.counterRedsSpellMap = 0
    spellsMapState.seeAllLettersWhiteSpellMap = false

    if (spellsMapState.correctHitsSpellMap + spellsMapState.wrongHitsSpellMap < CORRECT_MAPS_THRESHOLD) {
        // The bound is checked on the index the click would move to. With 10 maps and index 9,
        // nextIndex 10 is refused.
        val nextIndex = getQuestionIndex(questionIndex) + 1
        // A mode matching none of the three lists counts as having no more maps.
        val noMoreMaps = when (spellsMapState.isRandomOrNewSpellMap) {
            spellsMapState.maps_countries_random_SpellMap -> nextIndex >= getRandomMaps(mapsRandom).size
            spellsMapState.maps_countries_new_SpellMap -> nextIndex >= getNewMaps(newMaps).size
            spellsMapState.maps_countries_saved_SpellMap -> nextIndex >= getSavedMaps(savedMaps).size
            else -> true
        }
        if (noMoreMaps) {
            Toast.makeText(context, noMoreMapsText, Toast.LENGTH_SHORT).show()
            // Returning here leaves the index, saved progress and screen flags as they were.
            return
        }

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
        // Saved mode stores its progress in the same place as new mode.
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

        nextMapState.value = true
        refreshLettersState.value = true
        // The index moves only after progress is saved.
        setQuestionIndex(questionIndex, getQuestionIndex(questionIndex) + 1)
        spellsMapState.clickableAllLettersSpellMap = true
    } else if (spellsMapState.correctHitsSpellMap + spellsMapState.wrongHitsSpellMap == CORRECT_MAPS_THRESHOLD) {
        // A strict comparison, so matching the record is not a new record.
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

        gameOverState.value = true
    }
}

/**
 * This only writes into spellsMapState and draws nothing. In saved mode every call after the first
 * adds one to the counter, whatever the index.
 */
@Composable
private fun LoadQuestionSpellsMap(
    questionIndex: Int,
    context: Context,
    currentList: ArrayList<MapsModel>,
    spellsMapState: SpellsMapScreenState,
) {
    // An empty list or an out-of-range index leaves the whole state unchanged.
    if (currentList.isEmpty() || questionIndex >= currentList.size || questionIndex < 0) return

    // Solo modo guardados + easy/hard:
    // - la primera vez (isFirstHitSpellMap = true) no incrementa el contador
    // - a partir de la segunda, lo incrementa
    if (spellsMapState.isRandomOrNewSpellMap == spellsMapState.maps_countries_saved_SpellMap
        && (spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapEasy ||
                spellsMapState.isEasyOrHardSpellMap == spellsMapState.isSpellMapHard)
    ) {
        if (spellsMapState.isFirstHitSpellMap) {
            spellsMapState.isFirstHitSpellMap = false
        } else {
            spellsMapState.questionHitsSpellMap++
        }
    } else {
        // In other modes the counter shows the index counting from one, so index 0 shows 1.
        spellsMapState.questionHitsSpellMap = questionIndex + 1
    }

    spellsMapState.correctSpellMapModel = currentList[questionIndex]
    val resources = context.applicationContext.resources
    val map = spellsMapState.correctSpellMapModel!!
    // getIdentifier returns 0 when no drawable has that name.
    spellsMapState.questionImageSpellMap = resources.getIdentifier(
        map.quiz_map, "drawable", context.applicationContext.packageName
    )
    spellsMapState.questionTextSpellMap = spellsMapState.correctSpellMapModel!!.quiz_country
    spellsMapState.correctSpellMapText = spellsMapState.correctSpellMapModel!!.quiz_map
    spellsMapState.correctSpellMapFlag = spellsMapState.correctSpellMapModel!!.quiz_capital
}
