/*
 * Groups an ad with a target aspect ratio, an allowed ratio difference and an optional item
 * filter.
 */
package cn.callalin.android.sdk.priv.logic.load.params

import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad

data class AspectRatioParams(
    val ad: Ad,
    val aspectRatio: Float,
    val maxAspectRatioDif: Float,
    val adItemFilter: AdOptions.AdItemFilter?
)
