/*
 * Lets a DisposableEffect release its SoundPool when the effect leaves composition or restarts.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

import android.media.SoundPool
import androidx.compose.runtime.DisposableEffectResult

class SoundPoolDisposable(private val sp: SoundPool) : DisposableEffectResult {
    override fun dispose() {
        sp.release()
    }
}
