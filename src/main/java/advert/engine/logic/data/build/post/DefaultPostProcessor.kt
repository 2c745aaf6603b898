/*
 * Acts only for the IMAGE and FLOAT_IMAGE styles. It drops every item that is neither a proxy SDK
 * item nor has a non-avatar image. Any other style leaves the list unchanged.
 */
package advert.engine.logic.data.build.post

import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras

/**
 * 图片准备完成后，移除按[AdOptions.getStyle]无法展示的广告项：
 * 纯图片样式下没有可用图片的直投广告项（第三方广告项由其渲染器绘制）。
 */
class DefaultPostProcessor(private val ad: Ad, private val config: AdOptions) : PostProcessor {

    override fun apply() {
        if (config.style != AdOptions.Style.IMAGE && config.style != AdOptions.Style.FLOAT_IMAGE) {
            return
        }
        ad.list = ad.list.filter {
            AdItemExtras.isProxySdk(it) || it.adItemLogicModel.allImagesNoAvatar.isNotEmpty()
        }.toMutableList()
    }
}
