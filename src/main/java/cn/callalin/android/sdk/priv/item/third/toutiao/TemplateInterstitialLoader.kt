/*
 * Loads a template interstitial during the SDK load phase. It first builds a handler for the ad,
 * then runs ToutiaoDialogLoader to completion with a callback bound to that handler. The loaded ad
 * is cached under a key made from the item's advertId, which is where ToutiaoDialogView reads it
 * when rendering. The callback reports shows and clicks through the handler, and a click also
 * closes the ad.
 */
package cn.callalin.android.sdk.priv.item.third.toutiao

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.logic.load.AdLoader
import cn.callalin.android.sdk.priv.logic.load.LoadResult
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.toutiao.dialog.ToutiaoDialogCallback
import cn.callalin.android.sdk.priv.utils.CacheEntry
import cn.callalin.android.sdk.priv.utils.DataCache

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TemplateInterstitialLoader : AdLoader<TemplateInterstitialConfig>() {

    override fun load(params: LoadParams, ad: Ad, adItem: AdItem, config: TemplateInterstitialConfig): LoadResult {
        // Without a handler there is nowhere to report statistics or closing, so the item is
        // marked REMOVE before any load starts.
        val handler = AdItemHandler.createHandlers(ad, params.config).firstOrNull() ?: return LoadResult(adItem, ReforgeType.REMOVE)

        // The result is cached under a key of the item, so a load of another item does not replace it.
        val data = ToutiaoDialogLoader().loadAndWait(params.config, ad, adItem, config, DialogCallback(handler), params)
        // 缓存加载结果，供视图渲染时取用
        DataCache.put("toutiaoDialogData${adItem.advertId}", CacheEntry.wrap(data.data))
        // HANDLED is returned whatever the load produced. At render time, ToutiaoDialogView falls
        // back to REMOVE if the cached value is not a ToutiaoDialogAd.
        return LoadResult(adItem, ReforgeType.HANDLED)
    }

    override fun createConfig(params: LoadParams, ad: Ad, adItem: AdItem): TemplateInterstitialConfig {
        return TemplateInterstitialConfig(adItem)
    }

    /**
     * Bridges the ad's show and click events to the handler captured at load time.
     */
    private class DialogCallback(
            private val handler: AdItemHandler
    ) : ToutiaoDialogCallback {

        override fun onAdClicked() {
            handler.fireClickStatistic()
            // The click statistic is fired before the close, so the click is recorded while the ad
            // is still open.
            handler.closeAd(false, false)
        }

        override fun onAdShow() {
            handler.fireViewStatistic()
        }

    }

}
