/*
 * Pairs an AllModel value with an Int flag id and a normalized country string.
 */
package com.garnevan.jordi.capitalesjuego.data

data class QuizUiItem(
    val data: AllModel,
    val flagResId: Int,
    val normalizedCountry: String
)
