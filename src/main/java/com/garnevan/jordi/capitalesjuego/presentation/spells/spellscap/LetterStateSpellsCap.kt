/*
 * Pairs one letter with a mutable flag that starts false until set.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

data class LetterStateSpellsCap(val letter: Char, var isFound: Boolean = false)
