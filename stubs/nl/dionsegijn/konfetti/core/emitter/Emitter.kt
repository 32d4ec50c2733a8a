// Stand-in for the konfetti library (nl.dionsegijn.konfetti), which no registry here serves:
// how long a party emits and how many pieces it releases.
package nl.dionsegijn.konfetti.core.emitter

import java.util.concurrent.TimeUnit

class Emitter(duration: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS) {
    private val durationMillis = timeUnit.toMillis(duration)

    /** Releases [amount] pieces spread evenly over the emitter's duration. */
    fun max(amount: Int): EmitterConfig = EmitterConfig(durationMillis, amount)
}

data class EmitterConfig(val durationMillis: Long, val amount: Int)
