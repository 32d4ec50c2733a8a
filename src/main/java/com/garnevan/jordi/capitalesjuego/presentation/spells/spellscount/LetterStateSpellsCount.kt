package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

// A letter of the word and whether it has been found yet
internal data class LetterStateSpellsCount(
    val letter: Char,
    var isFound: Boolean = false
)
