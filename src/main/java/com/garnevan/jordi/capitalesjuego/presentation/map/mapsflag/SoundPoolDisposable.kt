package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

import android.media.SoundPool
import androidx.compose.runtime.DisposableEffectResult

// to release SoundPool resources
class SoundPoolDisposable(private val sp: SoundPool) : DisposableEffectResult {
    // release SoundPool resources
    override fun dispose() = sp.release()
}
