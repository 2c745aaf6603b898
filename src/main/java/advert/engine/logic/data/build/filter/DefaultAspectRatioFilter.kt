/*
 * Replaces the ad's item list with the items that pass two checks: the aspect ratio check, and the
 * optional item filter when one is set.
 */
package advert.engine.logic.data.build.filter

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras
import cn.callalin.android.sdk.priv.logic.load.params.AspectRatioParams
import kotlin.math.abs

/**
 * 按宽高比及[AspectRatioParams.adItemFilter]过滤广告项。
 * 只比较带尺寸的图片；第三方广告项在二次拉取前没有内容，不按宽高比过滤。
 */
class DefaultAspectRatioFilter(private val params: AspectRatioParams) : AspectRatioFilter {

    override fun process() {
        val filter = params.adItemFilter
        params.ad.list = params.ad.list.filter {
            ratioMatches(it) && (filter == null || filter.accept(it))
        }.toMutableList()
    }

    private fun ratioMatches(item: AdItem): Boolean {
        // A ratio of zero or below turns the ratio check off. Items without a sized image also
        // pass.
        if (params.aspectRatio <= 0 || AdItemExtras.isProxySdk(item)) {
            return true
        }
        val image = item.content.images.firstOrNull { it.width > 0 && it.height > 0 } ?: return true
        // Example: a 640x360 image gives 1.78. With a wanted ratio of 1.5 and a max difference of
        // 0.3, the gap is 0.28, so the item passes.
        return abs(image.width.toFloat() / image.height - params.aspectRatio) <= params.maxAspectRatioDif
    }
}
