/*
 * Releases the given SoundPool when the Compose effect leaves composition; the pool cannot play
 * sounds afterward.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

import android.media.SoundPool

import androidx.compose.runtime.DisposableEffectResult

class SoundPoolDisposableEffect(private val soundPool: SoundPool) : DisposableEffectResult {
    override fun dispose() {
        // Release the SoundPool resources
        soundPool.release()
    }
}
