package cn.callalin.android.sdk.priv.common

import android.app.Application
import androidx.annotation.RestrictTo
import cn.callalin.android.core.utils.Logger
import cn.callalin.android.sdk.priv.data.AdDataHub

/**
 * Logging and small thread helpers for the third-party ad code.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
object AdLogger {

    val application: Application
        get() = AdDataHub.context().applicationContext as Application

    fun log(msg: String, tag: String = "adsdk", t: Throwable? = null) {
        if (t == null) {
            Logger.debug(tag, msg)
        } else {
            Logger.e(tag, msg)
            Logger.e(tag, t)
        }
    }

    /**
     * Runs [block], logging instead of throwing anything it throws.
     */
    fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (t: Throwable) {
            log("runSafely caught", t = t)
        }
    }

    fun post(block: () -> Unit) {
        AdDataHub.mainExecutor().post { block() }
    }
}
