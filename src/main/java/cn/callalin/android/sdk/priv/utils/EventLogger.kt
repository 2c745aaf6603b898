/*
 * Only the shared instance exists; it logs each event as its name, a colon and the comma-joined
 * values, so report("x", "a", "b") logs x:a,b.
 */
package cn.callalin.android.sdk.priv.utils

import cn.callalin.android.core.utils.Logger

/**
 * Named analytics events with detail values.
 */
class EventLogger private constructor() {

    fun report(event: String, vararg values: String) {
        Logger.info("EventLogger", "$event:${values.joinToString(",")}")
    }

    companion object {
        val shared = EventLogger()
    }
}
