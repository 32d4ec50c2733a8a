/*
 * Releases the given SoundPool when the DisposableEffect that returns it leaves composition or
 * restarts.
 */
package com.garnevan.jordi.capitalesjuego.presentation.country

import android.media.SoundPool

import androidx.compose.runtime.DisposableEffectResult

class SoundPoolDisposer(private val sp: SoundPool) : DisposableEffectResult {
    override fun dispose() {
        sp.release()
    }
}
