/*
 * A function that ignores its argument and returns null for every item.
 */
package com.garnevan.jordi.capitalesjuego.presentation.infos

internal object InfosRecyclerItemsNullKey : (Any) -> Any? {
    override fun invoke(p1: Any): Any? = null
}
