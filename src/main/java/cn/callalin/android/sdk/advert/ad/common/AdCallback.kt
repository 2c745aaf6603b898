package cn.callalin.android.sdk.advert.ad.common

/**
 * Result callback handed to an [AdGifHandler].
 */
interface AdCallback
