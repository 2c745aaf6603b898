/*
 * Renders a Tencent multi-image ad item as a view built by TencentAdRequester from the original
 * item view. It supplies SelfRenderingAdConfig as its config, whose validation accepts only
 * self-rendering version 1.
 */
package cn.callalin.android.sdk.priv.item.third.tencent

import app.ad.core.feed.item.view.render.bind.AdItemRenderer
import app.ad.core.feed.item.view.render.bind.AdViewResult
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.item.common.AdRequest
import cn.callalin.android.sdk.priv.item.third.tencent.loader.SelfRenderingAdConfig
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.tencent.custom10.TencentAdRequester

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentAdViewFactory : AdItemRenderer<MultiImageAdConfig>() {
    /**
     * request, adItem and config are not used. The view depends only on originView, and the result
     * is always HANDLED.
     */
    override fun bindView(originView: AdItemView, request: AdRequest, adItem: AdItem, config: MultiImageAdConfig): AdViewResult {
        val view = TencentAdRequester.createView(originView)
        return AdViewResult(view, ReforgeType.HANDLED)
    }
    /**
     * Each call returns a new SelfRenderingAdConfig, so the version check is applied to every item
     * this factory renders.
     */
    override fun createConfig(originView: AdItemView, request: AdRequest, adItem: AdItem): MultiImageAdConfig {
        return SelfRenderingAdConfig(adItem)
    }
}
