/*
 * Binds a loaded Tencent ad to its feed view. bindView looks up the item's content in
 * ThirdDataPool and, when it is a TencentAdContent, binds it into the original view and reports
 * HANDLED. Otherwise the view is returned untouched as IGNORE. createConfig supplies a
 * TencentAdConfig, so only self-rendering version 2 applies.
 */
package cn.callalin.android.sdk.priv.item.third.tencent2

import androidx.annotation.RestrictTo
import app.ad.core.feed.item.view.render.bind.AdItemRenderer
import app.ad.core.feed.item.view.render.bind.AdViewResult
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.item.common.AdRequest
import cn.callalin.android.sdk.priv.item.third.tencent.MultiImageAdConfig
import cn.callalin.android.sdk.priv.item.third.load.ThirdDataPool
import cn.callalin.android.sdk.priv.logic.common.ReforgeType

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentViewHandler: AdItemRenderer<MultiImageAdConfig>() {

    override fun bindView(
        originView: AdItemView,
        request: AdRequest,
        adItem: AdItem,
        config: MultiImageAdConfig
    ): AdViewResult {
        // The as? cast gives null both for a missing entry and for content of another type, and
        // either case takes the IGNORE path.
        val thirdLoader = ThirdDataPool.find(adItem) as? TencentAdContent
        if (thirdLoader != null) {
            thirdLoader.attach(originView)
            return AdViewResult(originView, ReforgeType.HANDLED)
        }

        return AdViewResult(originView, ReforgeType.IGNORE)
    }

    override fun createConfig(
        originView: AdItemView,
        request: AdRequest,
        adItem: AdItem
    ): MultiImageAdConfig {
        return TencentAdConfig(adItem)
    }

}
