package cn.callalin.android.sdk.priv.logic.load

import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem

/**
 * 加载完成、交给展示层的结果；[contentResult]为待展示的广告项
 */
class AdLoadOutput(
    val ad: Ad,
    @Suppress("UNUSED_PARAMETER") config: AdOptions,
    val contentResult: List<AdItem>,
    @Suppress("UNUSED_PARAMETER") extras: Map<String, String>?
)
