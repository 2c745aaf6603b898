package cn.callalin.android.sdk.priv.util.debug.log

import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.utils.Logger
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem

/**
 * Builds one debug log entry: a tag, message lines, the ad and item it is about, a throwable and
 * a level. [flush] writes it, in debug mode only, and starts a new entry.
 */
class DebugLogger {

    private var tag = DEFAULT_TAG
    private val lines = mutableListOf<String>()
    private var throwable: Throwable? = null
    private var error = false

    fun tag(tag: String): DebugLogger = apply { this.tag = tag }

    fun message(message: Any?): DebugLogger = apply { lines.add(message.toString()) }

    fun ad(ad: Ad?): DebugLogger = apply { if (ad != null) lines.add("ad:${ad.id},items:${ad.list.size}") }

    fun item(item: AdItem?): DebugLogger = apply { if (item != null) lines.add("item:${item.advertId},type:${item.type}") }

    fun exception(t: Throwable?): DebugLogger = apply { throwable = t }

    fun markAsError(): DebugLogger = apply { error = true }

    fun separator(): DebugLogger = apply { lines.add("----------") }

    fun flush() {
        if (CallalinConfig.isDebug()) {
            val text = lines.joinToString("\n")
            val t = throwable
            if (error || t != null) {
                Logger.e(tag, text)
                if (t != null) Logger.e(tag, t)
            } else {
                Logger.debug(tag, text)
            }
        }
        tag = DEFAULT_TAG
        lines.clear()
        throwable = null
        error = false
    }

    companion object {
        private const val DEFAULT_TAG = "adsdk"

        /**
         * A fresh entry on every access, so threads never mix their lines.
         */
        val shared: DebugLogger
            get() = DebugLogger()

        /**
         * Creates an entry tagged [tag], fills it with [block] and flushes it.
         */
        fun log(tag: String, block: (DebugLogger) -> Unit) {
            DebugLogger().tag(tag).also(block).flush()
        }
    }
}
