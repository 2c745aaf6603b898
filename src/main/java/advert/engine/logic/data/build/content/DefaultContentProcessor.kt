/*
 * Copies the given extras into every item's extraMap, then returns a copy of the ad's item list in
 * its order.
 */
package advert.engine.logic.data.build.content

import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem

/**
 * 待展示的广告项为最终的广告列表（按顺序），加载附加参数写入每项的extraMap
 */
class DefaultContentProcessor(
    private val ad: Ad,
    @Suppress("UNUSED_PARAMETER") config: AdOptions,
    private val extras: Map<String, String>?
) : ContentProcessor {

    override fun process(): List<AdItem> {
        // Null extras copy nothing. A key already in extraMap is overwritten.
        ad.list.forEach { item -> extras?.let { item.adItemLogicModel.extraMap.putAll(it) } }
        return ad.list.toList()
    }
}
