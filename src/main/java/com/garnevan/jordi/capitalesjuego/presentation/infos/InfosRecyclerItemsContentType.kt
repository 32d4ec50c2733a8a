/*
 * Gives the content type for an index by running contentType on that element of resultList.
 */
package com.garnevan.jordi.capitalesjuego.presentation.infos

import com.garnevan.jordi.capitalesjuego.data.QuizUiItem

internal class InfosRecyclerItemsContentType(
    private val contentType: (Any) -> Any?,
    private val resultList: List<QuizUiItem>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        val item = resultList[p1]
        return contentType.invoke(item)
    }
}
