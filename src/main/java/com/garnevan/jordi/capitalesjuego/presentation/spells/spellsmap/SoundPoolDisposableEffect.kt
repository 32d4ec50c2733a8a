package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import android.media.SoundPool

import androidx.compose.runtime.DisposableEffectResult

// FUNCTION TO STOP SOUND
class SoundPoolDisposableEffect(private val pool:SoundPool):DisposableEffectResult {
    /**
     * Releases the pool's loaded sounds, so the pool cannot play anything afterwards.
     */
    override fun dispose() {
        // libera el SoundPool al salir de la composición
        pool.release()
    }
}
