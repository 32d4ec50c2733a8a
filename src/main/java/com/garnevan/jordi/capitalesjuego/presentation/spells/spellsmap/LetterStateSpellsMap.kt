package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

//Clase para guardar una letra y si ya ha sido encontrada
data class LetterStateSpellsMap(
    val letter:Char,
    var isFound:Boolean = false
)
