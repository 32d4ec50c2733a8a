/*
 * Releases the wrapped SoundPool when Compose disposes the effect that returned this object,
 * freeing its loaded sounds.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

import android.media.SoundPool

import androidx.compose.runtime.DisposableEffectResult

class SoundPoolDisposable(
    private val sp: SoundPool
) : DisposableEffectResult {

    override fun dispose() {

        sp.release()

    }
}
