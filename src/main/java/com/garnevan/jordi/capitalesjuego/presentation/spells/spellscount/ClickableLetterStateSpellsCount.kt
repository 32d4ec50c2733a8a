/*
 * Pairs one letter with mutable clicked and correct flags.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

data class ClickableLetterStateSpellsCount(
    val letter: Char,
    var wasClicked: Boolean = false,
    var wasCorrect: Boolean = false
)
