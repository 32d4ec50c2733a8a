/*
 * Gives the key for an index by applying key to that element of resultList.
 */
package com.garnevan.jordi.capitalesjuego.presentation.infos

internal class InfosRecyclerItemsKey(
    private val key: (Any?) -> Any,
    private val resultList: List<Any?>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        val item = resultList[p1]
        return key.invoke(item)
    }
}
