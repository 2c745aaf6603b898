/*
 * Binds a loaded multi-image ad to its feed item view. bindView looks up the content stored for
 * the AdItem in ThirdDataPool and, if that content is a MultiImageAdContent, attaches its AdData
 * to the original view. createConfig builds the MultiImageAdConfig used for this rendering.
 */
package cn.callalin.android.sdk.priv.item.third.multiimage

import androidx.annotation.RestrictTo
import app.ad.core.feed.item.view.render.bind.AdItemRenderer
import app.ad.core.feed.item.view.render.bind.AdViewResult
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.item.common.AdRequest
import cn.callalin.android.sdk.priv.item.third.load.ThirdDataPool
import cn.callalin.android.sdk.priv.logic.common.ReforgeType

/***
 * 处理多图文广告的view
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class MultiImageViewHandler: AdItemRenderer<MultiImageAdConfig>() {

    override fun bindView(
        originView: AdItemView,
        request: AdRequest,
        adItem: AdItem,
        config: MultiImageAdConfig
    ): AdViewResult {
        val thirdLoadData = ThirdDataPool.find(adItem)
        if (thirdLoadData is MultiImageThirdDataLoader.MultiImageAdContent && thirdLoadData.thirdData != null) {
            thirdLoadData.thirdData.data.attach(originView)
        }
        // The view is returned marked IGNORE whether or not anything was attached, unlike
        // TencentViewHandler, which reports HANDLED after attaching.
        return AdViewResult(originView, ReforgeType.IGNORE)
    }

    override fun createConfig(
        originView: AdItemView,
        request: AdRequest,
        adItem: AdItem
    ): MultiImageAdConfig {
        return MultiImageAdConfig(adItem)
    }
}
