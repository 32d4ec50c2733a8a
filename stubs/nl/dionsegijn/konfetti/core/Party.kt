// Stand-in for the konfetti library (nl.dionsegijn.konfetti), which no registry here serves:
// the members the app calls, describing one burst of confetti.
package nl.dionsegijn.konfetti.core

import nl.dionsegijn.konfetti.core.emitter.EmitterConfig

/** One burst: where it starts, how fast and in which directions the pieces fly, their colours. */
data class Party(
    val angle: Int = 0,
    val spread: Int = 360,
    val speed: Float = 30f,
    val maxSpeed: Float = 0f,
    val damping: Float = 0.9f,
    val colors: List<Int> = listOf(0xfce18a, 0xff726d, 0xf4306d, 0xb48def),
    val emitter: EmitterConfig,
    val position: Position = Position.Relative(0.5, 0.5),
)

/** Where a party starts. */
sealed class Position {
    /** A point given as fractions (0..1) of the view's width and height. */
    data class Relative(val x: Double, val y: Double) : Position()
}
