package cn.callalin.android.sdk.advert.ad.exception

open class AdRuntimeException @JvmOverloads constructor(message: String? = null) : RuntimeException(message)
