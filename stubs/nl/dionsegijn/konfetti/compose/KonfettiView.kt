// Stand-in for the konfetti library (nl.dionsegijn.konfetti), which no registry here serves:
// a view that emits the pieces each Party describes and draws them falling until they fade out.
package nl.dionsegijn.konfetti.compose

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Every piece lives a fixed 3000 ms in this stub, unlike konfetti, where each Party sets its own
 * time to live.
 */
private const val LIFE_MILLIS = 3000L
private const val GRAVITY = 0.0006f

private class Piece(val bornAt: Long, val start: Position.Relative, val vx: Float, val vy: Float,
                    val damping: Float, val color: Color)

@Composable
fun KonfettiView(modifier: Modifier = Modifier, parties: List<Party>) {
    // Every piece gets its birth time within its emitter's duration, its direction within the spread.
    val pieces = remember(parties) {
        parties.flatMap { party ->
            val start = party.position as Position.Relative
            List(party.emitter.amount) { i ->
                val angle = Math.toRadians(party.angle + (Random.nextDouble() - 0.5) * party.spread)
                val speed = party.speed + Random.nextFloat() * (party.maxSpeed - party.speed)
                Piece(
                    bornAt = party.emitter.durationMillis * i / party.emitter.amount.coerceAtLeast(1),
                    start = start,
                    vx = (cos(angle) * speed / 1000).toFloat(),
                    vy = (sin(angle) * speed / 1000).toFloat(),
                    damping = party.damping,
                    color = Color(0xFF000000 or party.colors[i % party.colors.size].toLong())
                )
            }
        }
    }
    var elapsed by remember(parties) { mutableLongStateOf(0L) }
    LaunchedEffect(parties) {
        val begin = withFrameMillis { it }
        while (elapsed < LIFE_MILLIS + (pieces.maxOfOrNull { it.bornAt } ?: 0L)) {
            elapsed = withFrameMillis { it } - begin
        }
    }
    Canvas(modifier) {
        pieces.forEach { p ->
            val t = (elapsed - p.bornAt).toFloat()
            if (t < 0 || t > LIFE_MILLIS) return@forEach
            // Speed decays by the damping factor each second; gravity pulls the pieces down.
            val decay = Math.pow(p.damping.toDouble(), t / 1000.0).toFloat()
            val x = p.start.x.toFloat() * size.width + p.vx * t * decay * size.minDimension / 10
            val y = p.start.y.toFloat() * size.height + p.vy * t * decay * size.minDimension / 10 +
                GRAVITY * t * t
            // Every piece is drawn as an unrotated 12 by 8 pixel rectangle in this stub, unlike
            // konfetti, which draws a party's shapes and sizes and rotates them.
            drawRect(p.color.copy(alpha = 1f - t / LIFE_MILLIS), Offset(x, y), Size(12f, 8f))
        }
    }
}
