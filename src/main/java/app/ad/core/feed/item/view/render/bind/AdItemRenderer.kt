/*
 * Decides how a third-party ad item is drawn. Each renderer builds its own config for the item,
 * and the config's validation tells whether that renderer claims the item. render walks a fixed
 * list in order and returns the first non-null result. A valid config is bound into a view. An
 * invalid config that belongs to the renderer asks for removal. When no renderer claims the item,
 * the original view is kept with IGNORE.
 */
package app.ad.core.feed.item.view.render.bind

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.item.common.AdRequest
import cn.callalin.android.sdk.priv.item.third.banner.tencent.TencentBanner20Renderer
import cn.callalin.android.sdk.priv.item.third.config.BaseThirdConfig
import cn.callalin.android.sdk.priv.item.third.config.ValidType
import cn.callalin.android.sdk.priv.item.third.multiimage.MultiImageViewHandler
import cn.callalin.android.sdk.priv.item.third.tencent.TencentAdViewFactory
import cn.callalin.android.sdk.priv.item.third.tencent.interstitial.TencentViewRenderer
import cn.callalin.android.sdk.priv.item.third.tencent2.TencentViewHandler
import cn.callalin.android.sdk.priv.item.third.toutiao.ToutiaoDialogView
import cn.callalin.android.sdk.priv.logic.common.ReforgeType

/**
 * 第三方广告项的视图渲染器
 */
abstract class AdItemRenderer<C : BaseThirdConfig> {

    /**
     * Called for every item that reaches this renderer, including items it will not handle. An
     * exception here escapes render and the later renderers are skipped.
     */
    abstract fun createConfig(originView: AdItemView, request: AdRequest, adItem: AdItem): C

    abstract fun bindView(originView: AdItemView, request: AdRequest, adItem: AdItem, config: C): AdViewResult

    /**
     * 配置不属于本渲染器时返回null；属于但无效时移除；有效时渲染。
     */
    fun tryRender(originView: AdItemView, request: AdRequest, adItem: AdItem): AdViewResult? {
        val config = createConfig(originView, request, adItem)
        // Any result other than Valid or NotMyConfig, such as an invalid config, yields REMOVE
        // with the original view.
        return when (config.validate()) {
            ValidType.Valid -> bindView(originView, request, adItem, config)
            ValidType.NotMyConfig -> null
            else -> AdViewResult(originView, ReforgeType.REMOVE)
        }
    }

    companion object {
        /**
         * Order decides precedence: the first renderer whose config is not NotMyConfig wins.
         */
        private val renderers: List<AdItemRenderer<*>> = listOf(
            TencentBanner20Renderer(),
            TencentViewRenderer(),
            TencentAdViewFactory(),
            TencentViewHandler(),
            MultiImageViewHandler(),
            ToutiaoDialogView()
        )

        /**
         * 交给配置校验通过的渲染器（UI线程）；没有时IGNORE，由默认展示组件绘制
         */
        fun render(originView: AdItemView, request: AdRequest, adItem: AdItem): AdViewResult {
            for (renderer in renderers) {
                renderer.tryRender(originView, request, adItem)?.let { return it }
            }
            return AdViewResult(originView, ReforgeType.IGNORE)
        }
    }
}
