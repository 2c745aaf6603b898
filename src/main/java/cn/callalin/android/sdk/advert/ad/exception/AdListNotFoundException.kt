package cn.callalin.android.sdk.advert.ad.exception

/**
 * The ad has no item left to show.
 */
class AdListNotFoundException(message: String? = null) : AdRuntimeException(message)
