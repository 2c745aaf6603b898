/*
 * Hands out process-wide ids from one atomic counter, starting at 1.
 */
package ad.scheme.handler

import java.util.concurrent.atomic.AtomicLong

/** Process-wide increasing ids. */
object IdGenerator {
    private val seq = AtomicLong()

    fun nextId(): Long = seq.incrementAndGet()
}
