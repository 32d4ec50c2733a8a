/*
 * Draws one row of a lazy list of QuizUiItem, chosen by index, with InfoItem. When that row is
 * clicked, the callback copies the map image, country, capital, flag image and open flag it
 * receives into the five MutableState holders. Whoever owns those holders always sees the values
 * from the last click.
 */
package com.garnevan.jordi.capitalesjuego.presentation.infos

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.garnevan.jordi.capitalesjuego.data.QuizUiItem

internal class InfosRecyclerItemsContent(
    private val resultList: List<QuizUiItem>,
    private val resultClassMapImage: MutableState<String>,
    private val resultClassMapCountry: MutableState<String>,
    private val resultClassMapCapital: MutableState<String>,
    private val resultClassMapFlagImage: MutableState<String>,
    private val resultOpenCloseImage: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws if index is outside resultList, so the list's size must match the item count.
        val item = resultList[index]
        // remember keeps one callback across recompositions of this row; it writes only to the
        // holders.
        InfoItem(item, onClickInfoImages = remember {
            { mapImage: String, mapCountry: String, mapCapital: String, mapFlagImage: String, openCloseImage: Boolean ->
                resultClassMapImage.value = mapImage
                resultClassMapCountry.value = mapCountry
                resultClassMapCapital.value = mapCapital
                resultClassMapFlagImage.value = mapFlagImage
                resultOpenCloseImage.value = openCloseImage
            }
        })
    }
}
