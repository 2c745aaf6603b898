/*
 * Outcome of an ad load: the ad, whether it came from the network, and its cache and check times
 * and seconds.
 */
package cn.callalin.android.sdk.priv.logic.load.result

import cn.callalin.android.sdk.advert.bean.Ad

data class AdLoadResult(
    val isFromNet: Boolean,
    val ad: Ad,
    val cacheToTime: Long,
    val checkToTime: Long,
    val cacheSecond: Long,
    val checkSecond: Long
)
