/*
 * Wraps any value, null included, for DataCache; wrap only calls the constructor.
 */
package cn.callalin.android.sdk.priv.utils

class CacheEntry(val value: Any?) {
    companion object {
        fun wrap(value: Any?): CacheEntry = CacheEntry(value)
    }
}
