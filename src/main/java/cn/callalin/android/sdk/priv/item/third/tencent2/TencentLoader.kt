/*
 * Loads a Tencent native image ad and turns it into an AdItem. load fetches the
 * TencentNativeAdWrapper through TencentThirdDataLoader, copies title, description, images and
 * icon onto a builder seeded from the incoming item, and returns the result marked HANDLED.
 * createConfig returns a TencentAdConfig, so only self-rendering version 2 configs validate for
 * this loader.
 */
package cn.callalin.android.sdk.priv.item.third.tencent2

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.AdItemBuilder
import cn.callalin.android.sdk.priv.item.third.tencent.MultiImageAdConfig
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.logic.load.AdLoader
import cn.callalin.android.sdk.priv.logic.load.LoadResult
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.tencent.nativead.TencentNativeAdWrapper

/***
 * 腾讯广点通，图片广告
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentLoader: AdLoader<MultiImageAdConfig>() {

    override fun load(
        params: LoadParams,
        ad: Ad,
        adItem: AdItem,
        config: MultiImageAdConfig
    ): LoadResult {
        val data = TencentThirdDataLoader().loadAndWait(
            params.config, ad, adItem, config, null, params
        ).data
        val builder = AdItemBuilder(adItem)
        builder.setTitle(data.getTitle())
        builder.setSubtitle(data.getDesc())
        // The main image is the first URL, or null when the list is null or empty, and the whole
        // list is also kept as imageUrls.
        builder.setImage(data.getImgList()?.firstOrNull()).setImageUrls(data.getImgList())
        builder.setIcon(data.getIconUrl())
        return LoadResult(builder.build(), ReforgeType.HANDLED)
    }

    override fun createConfig(params: LoadParams, ad: Ad, adItem: AdItem): MultiImageAdConfig {
        return TencentAdConfig(adItem)
    }

}
