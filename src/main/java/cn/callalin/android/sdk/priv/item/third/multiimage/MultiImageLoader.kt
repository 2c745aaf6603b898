/*
 * Loads a multi-image ad and turns it into a feed item. load asks MultiImageThirdDataLoader for
 * the third-party AdData, copies its title, image and icon onto a builder seeded from the incoming
 * AdItem, and returns the built item marked HANDLED. createConfig supplies the MultiImageAdConfig
 * that load receives.
 */
package cn.callalin.android.sdk.priv.item.third.multiimage

import androidx.annotation.RestrictTo
import app.ad.core.feed.item.data.callback.AdData
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.AdItemBuilder
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.logic.load.AdLoader
import cn.callalin.android.sdk.priv.logic.load.LoadResult
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams

/***
 * 多图文广告加载器
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class MultiImageLoader: AdLoader<MultiImageAdConfig>() {

    override fun load(
        params: LoadParams,
        ad: Ad,
        adItem: AdItem,
        config: MultiImageAdConfig
    ): LoadResult {
        // A new data loader is made for each call, with no business callback, and the loaded ad
        // data is taken straight from the result.
        val data = MultiImageThirdDataLoader().loadAndWait(params.config, ad, adItem, config, null, params).data
        val builder = AdItemBuilder(adItem)
        builder.setTitle(data.title())

        builder.setImage(data.image())
        builder.setIcon(data.icon())

        return LoadResult(builder.build(), ReforgeType.HANDLED)
    }

    override fun createConfig(params: LoadParams, ad: Ad, adItem: AdItem): MultiImageAdConfig {
        return MultiImageAdConfig(adItem)
    }

}
