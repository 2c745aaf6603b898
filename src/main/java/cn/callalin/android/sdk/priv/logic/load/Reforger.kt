/*
 * Runs one ad item through a fixed list of loader factories in order and returns the first result
 * any of them gives. The config flag gives REMOVE and the no-match case gives IGNORE, both with
 * the item unchanged.
 */
package cn.callalin.android.sdk.priv.logic.load

import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.baidu.BaiduAdLoader
import cn.callalin.android.sdk.priv.item.third.banner.tencent.TencentBanner20Reforger
import cn.callalin.android.sdk.priv.item.third.multiimage.MultiImageLoader
import cn.callalin.android.sdk.priv.item.third.tencent.interstitial.TencentInterstitialLoader
import cn.callalin.android.sdk.priv.item.third.tencent.loader.TencentAdLoader
import cn.callalin.android.sdk.priv.item.third.tencent2.TencentLoader
import cn.callalin.android.sdk.priv.item.third.toutiao.TemplateInterstitialLoader
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams

/**
 * 第三方广告项的二次拉取：交给配置校验通过的拉取器（每次新建实例，拉取器可带单次状态）
 */
open class Reforger {
    /**
     * Order is priority: once an earlier loader answers, the later ones are never created.
     */
    private val loaders: List<() -> AdLoader<*>> = listOf(
        ::TencentBanner20Reforger,
        ::TencentInterstitialLoader,
        ::TencentAdLoader,
        ::TencentLoader,
        ::BaiduAdLoader,
        ::MultiImageLoader,
        ::TemplateInterstitialLoader
    )

    /**
     * 忽略第三方广告时移除；无对应拉取器时IGNORE。拉取异常向上抛出。
     */
    open fun reforge(params: LoadParams, ad: Ad, adItem: AdItem): LoadResult {
        if (params.config.ignoreProxyAd) {
            return LoadResult(adItem, ReforgeType.REMOVE)
        }
        for (create in loaders) {
            // A null from tryLoad passes the item on to the next loader, and the first non-null
            // result returns at once.
            create().tryLoad(params, ad, adItem)?.let { return it }
        }
        return LoadResult(adItem, ReforgeType.IGNORE)
    }
}
