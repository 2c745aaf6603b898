package cn.callalin.android.sdk.priv.utils

import cn.callalin.android.sdk.priv.data.AdDataHub

/**
 * Runs [onTimeout] on the main looper [timeoutMillis] after [start], unless cancelled first.
 */
class TimeoutTask(private val timeoutMillis: Int, private val onTimeout: () -> Unit) {

    @Volatile
    private var timedOut = false

    private val handler = AdDataHub.mainExecutor()

    private val task = Runnable {
        // The flag is set before onTimeout runs, so results arriving from here on are dropped.
        timedOut = true
        onTimeout()
    }

    fun start() {
        handler.postDelayed(task, timeoutMillis.toLong())
    }

    fun cancel() {
        handler.removeCallbacks(task)
    }

    fun isTimeout(): Boolean = timedOut
}
