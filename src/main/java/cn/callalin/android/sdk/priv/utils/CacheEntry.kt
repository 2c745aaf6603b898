package cn.callalin.android.sdk.priv.utils

class CacheEntry(val value: Any?) {
    companion object {
        @JvmStatic
        fun wrap(value: Any?): CacheEntry = CacheEntry(value)
    }
}
