/*
 * Releases the given SoundPool when Compose disposes the effect that returned this object, which
 * frees its loaded sounds.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import android.media.SoundPool

import androidx.compose.runtime.DisposableEffectResult

class SoundPoolDisposable(private val pool: SoundPool): DisposableEffectResult {
    override fun dispose() {
        pool.release()
    }
}
