/*
 * Loads a Tencent banner 2.0 while reforging. It needs an Activity, builds the banner view on it,
 * runs the third-party load, and then stores the view in TencentBanner20ViewHolderManager, keyed
 * by the AdItem. The renderer later fetches that view by the same item, so this load has to
 * complete before binding.
 */
package cn.callalin.android.sdk.priv.item.third.banner.tencent

import android.app.Activity

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.logic.load.AdLoader
import cn.callalin.android.sdk.priv.logic.load.LoadResult
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.tencent.banner.TencentBanner20View
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentBanner20Reforger : AdLoader<TencentBanner20Config>() {
    override fun createConfig(params: LoadParams, ad: Ad, adItem: AdItem): TencentBanner20Config {
        return TencentBanner20Config(adItem)
    }

    override fun load(params: LoadParams, ad: Ad, adItem: AdItem, config: TencentBanner20Config): LoadResult {
        // A null context drops the item without logging, while a non-Activity context is logged
        // before it is removed.
        val activity = params.context ?: return LoadResult(adItem, ReforgeType.REMOVE)
        if (activity !is Activity) {
            DebugLogger.shared.apply {
                tag("reforge")
                message("Invalid context for tencent banner20")
                flush()
            }
            return LoadResult(adItem, ReforgeType.REMOVE)
        }

        // TencentBanner20View is constructed from an Activity, and the `is Activity` check above
        // is what allows this call.
        val bannerView = TencentBanner20View(activity)

        TencentBanner20ThirdLoader(adItem, bannerView)
                .loadAndWait(params.config, ad, adItem, config, null, params)

        // The view is stored only after loadAndWait returns, so the holder never keeps a view
        // whose load failed.
        TencentBanner20ViewHolderManager.putView(adItem, bannerView)

        // A failed load throws from loadAndWait, so HANDLED is returned only for a loaded banner.
        return LoadResult(adItem, ReforgeType.HANDLED)
    }
}
