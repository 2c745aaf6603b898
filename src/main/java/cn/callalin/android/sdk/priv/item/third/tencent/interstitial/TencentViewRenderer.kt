/*
 * Renders the Tencent interstitial slot in the item view flow: it builds the interstitial config
 * for the item, then binds by returning the original view, made non-clickable, with the HANDLED
 * result.
 */
package cn.callalin.android.sdk.priv.item.third.tencent.interstitial

import androidx.annotation.RestrictTo

import app.ad.core.feed.item.view.render.bind.AdItemRenderer
import app.ad.core.feed.item.view.render.bind.AdViewResult
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.item.common.AdRequest
import cn.callalin.android.sdk.priv.logic.common.ReforgeType

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentViewRenderer: AdItemRenderer<TencentInterstitialImageConfig>() {
    override fun createConfig(
        originView: AdItemView,
        request: AdRequest,
        adItem: AdItem
    ): TencentInterstitialImageConfig {
        return TencentInterstitialImageConfig(adItem)
    }

    override fun bindView(
        originView: AdItemView,
        request: AdRequest,
        adItem: AdItem,
        config: TencentInterstitialImageConfig
    ): AdViewResult {
        // Clearing isClickable means taps on the view itself register no click. bindView does not
        // read config.
        originView.isClickable = false
        return AdViewResult(originView, ReforgeType.HANDLED)
    }
}
