/*
 * Open base of the SDK's unchecked ad errors, carrying an optional message.
 */
package cn.callalin.android.sdk.advert.ad.exception

open class AdRuntimeException(message: String?) : RuntimeException(message)
