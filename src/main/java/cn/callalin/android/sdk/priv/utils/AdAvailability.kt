package cn.callalin.android.sdk.priv.utils

/**
 * Whether a preloaded ad can still be shown.
 */
interface AdAvailability {
    fun isAvailable(): Boolean
}
