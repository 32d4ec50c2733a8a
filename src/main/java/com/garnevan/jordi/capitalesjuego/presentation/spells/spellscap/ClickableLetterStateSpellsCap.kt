/*
 * Holds one letter tile's character plus its mutable clicked and correctness flags.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

internal data class ClickableLetterStateSpellsCap(
    val letter: Char,
    var wasClicked: Boolean = false,
    var wasCorrect: Boolean = false

) {
}
