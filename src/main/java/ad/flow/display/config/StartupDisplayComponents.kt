package ad.flow.display.config

import androidx.annotation.RestrictTo
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.banner.BannerImageDisplayComponent
import cn.callalin.android.sdk.priv.item.banner.BannerVideoDisplayComponent
import cn.callalin.android.sdk.priv.item.common.CommonAdItemHandler

/**
 * The fixed look of the startup (splash) ad, whatever style the host asks for: the banner video layout for a video
 * item, else the banner image layout. The configs are created once: each one registers itself in
 * DisplayComponentRegistry.displayComponents.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
object StartupDisplayComponents {
    private val startupImage = DisplayComponentConfig(BannerImageDisplayComponent::class.java, AdOptions.Style.STARTUP,
            R.layout.adsdk__ad_banner_image, R.id.close, 0, DisplayComponentConfig.firstPriority)

    private val startupVideo = DisplayComponentConfig(BannerVideoDisplayComponent::class.java, AdOptions.Style.STARTUP,
            R.layout.adsdk__ad_banner_video_impl, 0, 0, 0)

    fun resolve(item: AdItem?, options: AdOptions): DisplayComponentConfig =
            if (CommonAdItemHandler(item).isVideo) startupVideo else startupImage
}
