package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

// Estado de cada letra del mapa
internal data class ClickableLetterStateSpellsMap(
    val letter: Char,
    var wasClicked: Boolean = false,
    var wasCorrect: Boolean = false
)
