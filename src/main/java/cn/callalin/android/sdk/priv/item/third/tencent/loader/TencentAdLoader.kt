/*
 * Loads a Tencent multi-image ad through TencentAdHandler and turns the loaded title, image and
 * icon into a new ad item returned as a handled LoadResult.
 */
package cn.callalin.android.sdk.priv.item.third.tencent.loader

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.AdItemBuilder
import cn.callalin.android.sdk.priv.item.third.tencent.MultiImageAdConfig
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.logic.load.AdLoader
import cn.callalin.android.sdk.priv.logic.load.LoadResult
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentAdLoader : AdLoader<MultiImageAdConfig>() {
    /**
     * Each call makes a fresh TencentAdHandler, and params.config is passed as the ad options to
     * loadAndWait.
     */
    override fun load(params: LoadParams, ad: Ad, adItem: AdItem, config: MultiImageAdConfig): LoadResult {
        val requester = TencentAdHandler()
        // Null fills the Void argument. loadData.data is read as soon as loadAndWait returns.
        val loadData = requester.loadAndWait(params.config, ad, adItem, config, null, params)
        // The builder starts from the incoming adItem. Only title, image and icon from the loaded
        // Tencent data are set on it, and the result is always HANDLED.
        val builder = AdItemBuilder(adItem)
        builder.setTitle(loadData.data.title)
        builder.setImage(loadData.data.image)
        builder.setIcon(loadData.data.icon)
        return LoadResult(builder.build(), ReforgeType.HANDLED)
    }
    /**
     * SelfRenderingAdConfig is returned, so this loader accepts only items whose validation passes
     * the version-1 check; params and ad are not used.
     */
    override fun createConfig(params: LoadParams, ad: Ad, adItem: AdItem): MultiImageAdConfig {
        return SelfRenderingAdConfig(adItem)
    }
}
