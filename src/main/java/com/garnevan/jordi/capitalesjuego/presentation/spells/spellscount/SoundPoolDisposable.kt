/*
 * Releases the wrapped SoundPool when the Compose effect is disposed, so the pool must not play
 * afterwards.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import android.media.SoundPool

import androidx.compose.runtime.DisposableEffectResult

class SoundPoolDisposable(private val pool: SoundPool) : DisposableEffectResult {
    override fun dispose() {
        pool.release()
    }
}
