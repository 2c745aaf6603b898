package cn.callalin.android.sdk.priv.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory key-to-entry store shared between loaders and renderers.
 */
object DataCache {
    private val entries = ConcurrentHashMap<String, CacheEntry>()

    fun put(key: String, entry: CacheEntry) {
        entries[key] = entry
    }

    fun get(key: String): CacheEntry? = entries[key]
}
