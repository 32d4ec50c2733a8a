/*
 * Releases the given SoundPool when the DisposableEffect returning this leaves composition.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

import android.media.SoundPool
import androidx.compose.runtime.DisposableEffectResult

class SoundPoolDisposable(private val sp: SoundPool) : DisposableEffectResult {
    override fun dispose() = sp.release()
}
