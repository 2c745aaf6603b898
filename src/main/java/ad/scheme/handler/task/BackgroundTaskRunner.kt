package ad.scheme.handler.task

import java.util.concurrent.Executors

/** Runs blocking work (image loads) on a small pool of daemon threads. */
class BackgroundTaskRunner private constructor() {
    private val pool = Executors.newFixedThreadPool(3) { r -> Thread(r, "ad-background").apply { isDaemon = true } }

    fun execute(task: Runnable) {
        pool.execute(task)
    }

    companion object {
        val instance: BackgroundTaskRunner by lazy { BackgroundTaskRunner() }
    }
}
