package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.lifecycle.LiveData
import com.garnevan.jordi.capitalesjuego.data.MapsDAO
import com.garnevan.jordi.capitalesjuego.data.MapsDatabase
import com.garnevan.jordi.capitalesjuego.data.MapsModel

/**
 * Fills gs with the question at index, its map image and four answer options; an empty list or an
 * out-of-range index leaves gs unchanged.
 */
@Composable
private fun LoadQuestionMapsFlag(
    index: Int, context: Context, questions: ArrayList<MapsModel>,
    database: LiveData<MapsDatabase>, gs: MapFlagScreenState
) {

    // region
    // Only load a question when the index points inside the questions list
    if (!questions.isEmpty() && index < questions.size && index >= 0) {
        // Continuing a saved easy or hard game counts the hits on its own, otherwise the label follows the index
        if (gs.isRandomOrNewMFlagGS == gs.maps_countries_saved_MFlagGS && (gs.isEasyOrHardMFlagGS == gs.isMFlagGSEasy || gs.isEasyOrHardMFlagGS == gs.isMFlagGSHard)) {
            // The first question of a continued saved game keeps the restored hit count, and each
            // later one adds one.
            if (gs.isFirstHitMFlagGS) {
                gs.isFirstHitMFlagGS = false
            } else {
                gs.questionHitsMFlagGS = gs.questionHitsMFlagGS + 1
            }
        } else {
            // The label is one-based, so index 0 shows 1.
            gs.questionHitsMFlagGS = index + 1
        }
        // Set before the lookups below, which all read it with !!.
        gs.correctMFlagGSModel = questions[index]
        // Get the map image of the question
        gs.questionImageMFlagGS =
            context.applicationContext.resources.getIdentifier(gs.correctMFlagGSModel!!.quiz_map, "drawable", context.applicationContext.packageName)
        // Get the country of the question
        gs.questionTextMFlagGS = gs.correctMFlagGSModel!!.quiz_country
        // Remember the correct map and country
        gs.correctMFlagGSText = gs.correctMFlagGSModel!!.quiz_map
        // Text holds the map resource name and Flag holds the country name.
        gs.correctMFlagGSFlag = gs.correctMFlagGSModel!!.quiz_country
        // Get the 3 random options depending if it's search are easy or hard
        if (gs.isEasyOrHardMFlagGS == gs.isMFlagGSEasy) {
            // Easy mode passes only the question id, while hard mode also passes its section.
            gs.wrongOptionsListMFlagGS = MapsDAO().getRandomThreeOptionsMapsEasy(database, gs.correctMFlagGSModel!!.quiz_id)
        } else if (gs.isEasyOrHardMFlagGS == gs.isMFlagGSHard) {
            gs.wrongOptionsListMFlagGS = MapsDAO().getRandomThreeOptionsMapsHard(database, gs.correctMFlagGSModel!!.quiz_id, gs.correctMFlagGSModel!!.quiz_section)
        } else {
            // Any other mode uses the hard query.
            gs.wrongOptionsListMFlagGS = MapsDAO().getRandomThreeOptionsMapsHard(database, gs.correctMFlagGSModel!!.quiz_id, gs.correctMFlagGSModel!!.quiz_section)
        }
        // Explore the answer options, if exists and I have the 3 wrongs and I put them in a group
        if (gs.wrongOptionsListMFlagGS != null && gs.wrongOptionsListMFlagGS!!.size >= 3) {
            // Auxiliar options clearing
            gs.mixOptionsMFlagGS.clear()
            // Add the correct statement
            gs.mixOptionsMFlagGS.add(gs.correctMFlagGSModel)
            // I add the options without repeat any of them
            gs.mixOptionsMFlagGS.add(gs.wrongOptionsListMFlagGS!![0])
            // Only the first three wrong options are used, and any extras are ignored.
            gs.mixOptionsMFlagGS.add(gs.wrongOptionsListMFlagGS!![1])
            gs.mixOptionsMFlagGS.add(gs.wrongOptionsListMFlagGS!![2])
            // Options clearing
            gs.optionsMFlagGS.clear()
            // I add all the options randomly
            gs.optionsMFlagGS.addAll(gs.mixOptionsMFlagGS)
            // If I get 4 objects, rarely it will be less than, but for precaution, I will leave that before fill in the text options
            if (gs.optionsMFlagGS.size == 4) {
                // Assign the options to the text options and country flag image options
                gs.button1MFlagGS = gs.optionsMFlagGS.getOrNull(0)?.quiz_country ?: ""
                // getOrNull with a "" fallback keeps a missing option from throwing.
                gs.button2MFlagGS = gs.optionsMFlagGS.getOrNull(1)?.quiz_country ?: ""
                gs.button3MFlagGS = gs.optionsMFlagGS.getOrNull(2)?.quiz_country ?: ""
                gs.button4MFlagGS = gs.optionsMFlagGS.getOrNull(3)?.quiz_country ?: ""
                // getIdentifier returns 0 when no drawable matches the name.
                gs.button1ImageMFlagGS =
                    context.applicationContext.resources.getIdentifier(gs.optionsMFlagGS.getOrNull(0)?.quiz_flag ?: "", "drawable", context.applicationContext.packageName)
                gs.button2ImageMFlagGS =
                    context.applicationContext.resources.getIdentifier(gs.optionsMFlagGS.getOrNull(1)?.quiz_flag ?: "", "drawable", context.applicationContext.packageName)
                gs.button3ImageMFlagGS =
                    context.applicationContext.resources.getIdentifier(gs.optionsMFlagGS.getOrNull(2)?.quiz_flag ?: "", "drawable", context.applicationContext.packageName)
                gs.button4ImageMFlagGS =
                    context.applicationContext.resources.getIdentifier(gs.optionsMFlagGS.getOrNull(3)?.quiz_flag ?: "", "drawable", context.applicationContext.packageName)
            }
        }
    }
    // endregion
}
