package testsupport

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** Runs [block] on a worker thread while the test thread idles the main looper (where stand-ins post their
 * callbacks); returns its result or rethrows what it threw. */
fun <T> offMain(timeoutMs: Long = 10_000, block: () -> T): T {
    val pool = Executors.newSingleThreadExecutor()
    try {
        val future = pool.submit<T> { block() }
        val end = System.currentTimeMillis() + timeoutMs
        while (!future.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw TimeoutException("offMain: block still running")
            Thread.sleep(5)
        }
        try {
            return future.get(0, TimeUnit.MILLISECONDS)
        } catch (e: java.util.concurrent.ExecutionException) {
            throw e.cause ?: e
        }
    } finally {
        pool.shutdownNow()
    }
}

/** Idles the main looper until [done] holds, for callbacks that arrive from other threads. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) throw TimeoutException("idleUntil: condition not met")
        Thread.sleep(5)
    }
}
