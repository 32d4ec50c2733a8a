/*
 * Builds the confetti effect as one Konfetti Party: a short burst in four colours, fired in every
 * direction.
 */
package com.garnevan.jordi.capitalesjuego.utils

import java.util.concurrent.TimeUnit

import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter

// Configuración de Konfetti
class Confetti {
    companion object {
        fun confettiStart(): List<Party> {
            val colors =
                listOf(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF)
            // Releases at most 100 particles within 100 ms, so it plays as one quick burst, not a
            // stream.
            val emitterConfig =
                Emitter(duration = 100, TimeUnit.MILLISECONDS)
                    .max(100)
            // A spread of 360 fires from half the width and 30% of the height, at speeds from 0 to
            // 30, slowed by damping 0.9.
            val confetti =
                Party(
                    speed = 0f,
                    maxSpeed = 30f,
                    damping = 0.9f,
                    spread = 360,
                    colors = colors,
                    emitter = emitterConfig,
                    position = Position.Relative(0.5, 0.3),
                )

            return listOf(confetti)
        }
    }
}
