/*
 * Chooses the display config used to draw an ad item, based on the display options, the item's
 * extras and whether the ad is a dialog. Every config is built as a field of this object, and
 * building one appends it to displayComponents. resolveDisplayComponent sends a fixed startup ad
 * to StartupDisplayComponents. It sends an UNKNOWN style to a fallback that infers a look from the
 * item's content, and maps any other style in resolveStyleDisplayComponent. Both paths check proxy
 * SDK items first.
 */
package ad.flow.display.config

import ad.flow.display.config.DisplayComponentConfig.Companion.firstPriority
import ad.flow.display.config.DisplayComponentConfig.Companion.secondPriority
import ad.flow.startup.state.ActivityState
import androidx.annotation.RestrictTo
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.ad.banner.BannerAdStyle
import cn.callalin.android.sdk.advert.ad.flow.FlowUiConfig
import cn.callalin.android.sdk.advert.ad.flow.FlowNewUiConfig
import cn.callalin.android.sdk.advert.ad.flt.FloatAdUIConfig
import cn.callalin.android.sdk.advert.ad.style.TextAdStyle
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.banner.BannerImageDisplayComponent
import cn.callalin.android.sdk.priv.item.banner.BannerVideoDisplayComponent
import cn.callalin.android.sdk.priv.item.common.CommonAdItemHandler
import cn.callalin.android.sdk.priv.item.dialog.AdItemDialogImageTextInner
import cn.callalin.android.sdk.priv.item.dialog.ImageDialogDisplayComponent
import cn.callalin.android.sdk.priv.item.dialog.TextDialogDisplayComponent
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras
import cn.callalin.android.sdk.priv.item.floating.FloatImageDisplayComponent
import cn.callalin.android.sdk.priv.item.flow.FlowBBXDisplayComponent
import cn.callalin.android.sdk.priv.item.flow.FlowBottomLinkDisplayLargeComponent
import cn.callalin.android.sdk.priv.item.flow.FlowBottomLinkDisplaySmallComponent
import cn.callalin.android.sdk.priv.item.flow.FlowDisplayComponent
import cn.callalin.android.sdk.priv.item.flow.FlowNew2DisplayComponent
import cn.callalin.android.sdk.priv.item.flow.FlowNewDisplayComponent
import cn.callalin.android.sdk.priv.item.flow.FlowVideoDisplayComponent
import cn.callalin.android.sdk.priv.item.flow.ToutiaoTemplateFlowDisplayComponent
import cn.callalin.android.sdk.priv.item.grid.GridDisplayComponent
import cn.callalin.android.sdk.priv.item.text.ImageTextDisplayComponent
import cn.callalin.android.sdk.priv.item.text.TextDisplayComponent
import cn.callalin.android.sdk.priv.item.third.config.ThirdAdType
import cn.callalin.android.sdk.priv.item.third.config.ThirdDetailType
import cn.callalin.android.sdk.priv.third.ThirdPlatform
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger

@RestrictTo(RestrictTo.Scope.LIBRARY)
object DisplayComponentRegistry {

    /**
     * Each DisplayComponentConfig init block adds to this list in declaration order. The list must
     * stay declared above every config field: object properties initialize top to bottom, so
     * moving it below would leave it null when the first config registers.
     */
    val displayComponents = mutableListOf<DisplayComponentConfig>()

    private val textDisplay = DisplayComponentConfig(TextDisplayComponent::class.java, AdOptions.Style.TEXT,
            R.layout.adsdk__ad_text, R.id.close, 0, firstPriority)

    private val bannerImageDisplay = DisplayComponentConfig(BannerImageDisplayComponent::class.java, AdOptions.Style.IMAGE,
            R.layout.adsdk__ad_banner_image, R.id.close, 0, firstPriority)

    private val flowNew2Display = DisplayComponentConfig(FlowNew2DisplayComponent::class.java, AdOptions.Style.FLOW_NEW_2,
            R.layout.adsdk__ad_flow_new_2_impl, R.id.ad_tag, 0, firstPriority)

    private val flowNewDisplay = DisplayComponentConfig(FlowNewDisplayComponent::class.java, AdOptions.Style.FLOW_NEW,
            R.layout.adsdk__ad_flow_new_impl, R.id.ad_tag, 0, firstPriority)

    /**
     * The large and small bottom-link configs share one style and keep blurImage false. They
     * differ only in layout and in which view is passed as blurViewId.
     */
    private val flowBottomLinkLargeDisplay = DisplayComponentConfig(FlowBottomLinkDisplayLargeComponent::class.java,
            AdOptions.Style.FLOW_AD_BOTTOM_LINK, R.layout.adsdk__ad_flow_bottom_link_large_impl, R.id.close, 0, firstPriority, false, R.id.images_container )

    private val flowBottomLinkSmallDisplay = DisplayComponentConfig(FlowBottomLinkDisplaySmallComponent::class.java,
            AdOptions.Style.FLOW_AD_BOTTOM_LINK, R.layout.adsdk__ad_flow_bottom_link_small_impl, R.id.close, 0, firstPriority, false, R.id.imageView)

    private val flowDisplay = DisplayComponentConfig(FlowDisplayComponent::class.java, AdOptions.Style.FLOW,
            R.layout.adsdk__ad_flow_impl, R.id.ad_tag, 0, firstPriority)

    /**
     * Shares the FLOW style with flowDisplay but passes no close view and secondPriority as the
     * click suggestion flag. It is returned only for Toutiao multi-image proxy items.
     */
    private val toutiaoTemplateFlowDisplay = DisplayComponentConfig(ToutiaoTemplateFlowDisplayComponent::class.java, AdOptions.Style.FLOW,
            R.layout.adsdk__ad_flow_toutiao_template_impl, 0, 0, secondPriority)

    private val flowBbxDisplay = DisplayComponentConfig(FlowBBXDisplayComponent::class.java, AdOptions.Style.FLOW_BBX,
            R.layout.adsdk__ad_flow_bbx_impl, 0, 0, 0)

    private val gridDisplay = DisplayComponentConfig(GridDisplayComponent::class.java, AdOptions.Style.GRID, 0, 0, 0, 0)

    private val floatImageDisplay = DisplayComponentConfig(FloatImageDisplayComponent::class.java, AdOptions.Style.FLOAT_IMAGE,
            R.layout.adsdk__ad_banner_float_image, R.id.close, 0, firstPriority)

    /**
     * Both image-text configs use ImageTextDisplayComponent with blurImage on and differ only in
     * layout, so the chosen style alone picks between them.
     */
    private val imageTextLabelCloseDisplay = DisplayComponentConfig(ImageTextDisplayComponent::class.java, AdOptions.Style.IMAGE_TEXT,
            R.layout.adsdk__ad_banner_image_text_label_close, R.id.close, 0, firstPriority, true)

    private val imageTextDisplay = DisplayComponentConfig(ImageTextDisplayComponent::class.java, AdOptions.Style.IMAGE_TEXT,
            R.layout.adsdk__ad_banner_image_text, R.id.close, 0, firstPriority, true)

    private val bannerVideoDisplay = DisplayComponentConfig(BannerVideoDisplayComponent::class.java, AdOptions.Style.BANNER_VIDEO,
            R.layout.adsdk__ad_banner_video_impl, 0, 0, 0)

    private val flowVideoDisplay = DisplayComponentConfig(FlowVideoDisplayComponent::class.java, AdOptions.Style.FLOW_VIDEO,
            R.layout.adsdk__ad_flow_video_impl, 0, 0, 0)

    /**
     * The only config left public, so code outside this object can refer to it directly.
     */
    val dialogImageTextDisplay = DisplayComponentConfig(AdItemDialogImageTextInner::class.java, AdOptions.Style.DIALOG,
            R.layout.adsdk__ad_dialog_image_text_inner, R.id.close, 0, firstPriority)

    private val dialogTextDisplay = DisplayComponentConfig(TextDialogDisplayComponent::class.java, AdOptions.Style.DIALOG,
            R.layout.adsdk__ad_dialog_text_impl, 0, 0, 0)

    private val imageDialogDisplay = DisplayComponentConfig(ImageDialogDisplayComponent::class.java, AdOptions.Style.DIALOG,
            R.layout.adsdk__ad_dialog_image_impl, R.id.close, 0, firstPriority)

    /**
     * True only for a non-null item whose bottom-link extra exists and reports isLarge; a missing
     * item or extra counts as small.
     */
    private fun isLargeBottomLink(item: AdItem?):Boolean {
        if (item != null){
            val extra = AdItemExtras.getFlowBottomLinkExtra(item)
            if (extra != null && extra.isLarge){
                return true
            }
        }
        return false
    }

    /**
     * Used when the options style is UNKNOWN, so the look is inferred from the item. The first
     * match wins, checked in this order: proxy SDK items, the exact uiConfig class, bottom-link
     * extras, dialog ads, startup ads, items with an image, then video or text.
     */
    private fun resolveDisplayComponentFallback(ad:Ad?, item: AdItem?, options: AdOptions, isDialog:Boolean):DisplayComponentConfig{
        if (item != null && AdItemExtras.isProxySdk(item)){
            if (isDialog){
                val hasImage = StringUtils.isNotEmpty(item.itemImageUrl)
                val hasTitle = StringUtils.isNotEmpty(item.title)
                val hasSubTitle = StringUtils.isNotEmpty(item.subTitle)
                // Image plus subtitle and image plus title both give the image-text dialog. For
                // example, an image URL with a title and an empty subtitle matches the second
                // case, an image alone gets the image dialog, and no image gets the text dialog.
                return when {
                    hasImage && hasSubTitle -> dialogImageTextDisplay
                    hasImage && hasTitle -> dialogImageTextDisplay
                    hasImage -> imageDialogDisplay
                    else -> dialogTextDisplay
                }
            } else {
                // The result is nullable; a null makes the Toutiao test false through the safe
                // call, so the item drops to the image-or-text choice.
                val thirdAdItem = AdItemExtras.createNoneThirdItem(item)
                // Unlike resolveStyleDisplayComponent, this test does not require the template
                // origin type, so any Toutiao multi-image proxy item gets the template config
                // here.
                return if (thirdAdItem?.key2 == ThirdPlatform.toutiao.name && thirdAdItem.type2 == ThirdAdType.multiImage.name){
                    toutiaoTemplateFlowDisplay
                } else
                    when {
                        StringUtils.isNotEmpty(item.itemImageUrl) -> imageTextLabelCloseDisplay
                        else -> dialogTextDisplay
                    }
            }
        }

        val uiConfig = options.uiConfig
        val commonAdItemHandler = CommonAdItemHandler(item)
        val isVideo = commonAdItemHandler.isVideo

        if (uiConfig != null) {
            // Classes are compared with ==, so a subclass of any of these ui config types matches
            // none of them and falls through to the checks below.
            if (uiConfig.javaClass == FlowUiConfig::class.java) {
                return if (isVideo) flowVideoDisplay else flowDisplay
            }
            if (uiConfig.javaClass == FlowNewUiConfig::class.java) {
                return if (isVideo) flowVideoDisplay else flowNewDisplay
            }
            if (uiConfig.javaClass == BannerAdStyle::class.java) {
                return if (isVideo) bannerVideoDisplay else gridDisplay
            }
            if (uiConfig.javaClass == TextAdStyle::class.java) {
                return textDisplay
            }
            if (uiConfig.javaClass == FloatAdUIConfig::class.java) {
                return if (isVideo) bannerVideoDisplay else floatImageDisplay
            }
        }
        // Any bottom-link extra selects a bottom-link config; isLargeBottomLink reads the same
        // extra again to choose the size.
        val extras = if (item != null) AdItemExtras.getFlowBottomLinkExtra(item) else null
        if (extras != null) {
            return if (isLargeBottomLink(item)) flowBottomLinkLargeDisplay else flowBottomLinkSmallDisplay
        }
        // An image is checked before a title here, so an item with both gets imageDialogDisplay,
        // whereas getDialogComponent would give dialogImageTextDisplay for the same item.
        if (ad?.dialogAdExtra != null || isDialog) {
            return when{
                commonAdItemHandler.hasImage -> imageDialogDisplay
                commonAdItemHandler.hasTitle -> dialogImageTextDisplay
                else -> dialogTextDisplay
            }
        }
        // Startup ads missed by the fixed startup id check in resolveDisplayComponent still reach
        // the startup resolver through the logic model flag.
        if (ad != null && ad.adLogicModel?.isStartup == true) {
            return StartupDisplayComponents.resolve(item, options)
        }
        if (commonAdItemHandler.hasImage) {
            return bannerImageDisplay
        }
        return if (isVideo) bannerVideoDisplay else textDisplay
    }

    /**
     * 解析展示样式：优先处理启动页固定样式，其次处理options中的统一配置，最后处理默认配置
     *
     * @param ad 广告
     * @param item 广告数据
     * @param options 广告展示配置
     * @param isDialog 是否弹广告
     * @return 广告展示要用的component
     */
    fun resolveDisplayComponent(ad: Ad?, item: AdItem?, options: AdOptions?, isDialog: Boolean): DisplayComponentConfig {
        // 如果是启动页固定广告，则忽略外部配置的其他样式，按照后台配置显示广告
        if (ad != null && ad.id == ActivityState.getStartupAdId() && options != null && item != null) {
            return StartupDisplayComponents.resolve(item, options)
        }
        // A null options object does not count as UNKNOWN. It goes to
        // resolveStyleDisplayComponent, which returns the banner image config unless a proxy SDK
        // check returns first.
        val config = if (options?.style == AdOptions.Style.UNKNOWN) {
            resolveDisplayComponentFallback(ad, item, options, isDialog)
        } else {
            resolveStyleDisplayComponent(item, options, isDialog)
        }
        // Logging runs only after one of the two resolvers; the fixed startup return above skips
        // it. The ad, item and chosen component class are queued, then flushed together.
        val logger = DebugLogger.shared
        logger.ad(ad)
        logger.item(item)
        logger.message("final display component:${config.displayComponent}")
        logger.flush()
        return config
    }

    /**
     * 根据指定的广告样式，解析对应的component。当广告无能力支持对应样式时，使用默认图片样式处理
     *
     * @param item 广告数据
     * @param options 指定的广告样式
     * @param isDialog 是否弹广告
     * @return 样式对应的component
     */
    private fun resolveStyleDisplayComponent(item: AdItem?, options: AdOptions?, isDialog: Boolean):DisplayComponentConfig {

        fun getFlowLargeOrSmallBannerComponent(): DisplayComponentConfig {
            return if (isLargeBottomLink(item)) flowBottomLinkLargeDisplay else flowBottomLinkSmallDisplay
        }

        // Video wins first. Otherwise a title is checked before an image, so an item with both
        // gets the image-text dialog and one with only an image gets the image dialog.
        fun getDialogComponent(isVideo: Boolean, commonAdItemHandler: CommonAdItemHandler?): DisplayComponentConfig {
            return if (isVideo) bannerVideoDisplay else {
                when {
                    commonAdItemHandler?.hasTitle == true -> dialogImageTextDisplay
                    commonAdItemHandler?.hasImage == true -> imageDialogDisplay
                    else -> dialogTextDisplay
                }
            }
        }

        // Proxy SDK dialog items use the same content rules as the fallback and ignore the
        // requested style.
        if (item != null && AdItemExtras.isProxySdk(item)){
            val hasImage = StringUtils.isNotEmpty(item.itemImageUrl)
            val hasTitle = StringUtils.isNotEmpty(item.title)
            val hasSubTitle = StringUtils.isNotEmpty(item.subTitle)
            if (isDialog){
                return when {
                    hasImage && hasSubTitle -> dialogImageTextDisplay
                    hasImage && hasTitle -> dialogImageTextDisplay
                    hasImage -> imageDialogDisplay
                    else -> dialogTextDisplay
                }
            }
            val thirdAdItem = AdItemExtras.createNoneThirdItem(item)
            // A non-dialog proxy item returns early only when it is a Toutiao multi-image
            // template. A Toutiao multi-image item with another origin type continues to the style
            // mapping below.
            if (thirdAdItem?.key2 == ThirdPlatform.toutiao.name && thirdAdItem.type2 == ThirdAdType.multiImage.name && thirdAdItem.originType == ThirdDetailType.template.name){
                return toutiaoTemplateFlowDisplay
            }
        }

        val commonAdItemHandler = CommonAdItemHandler(item)
        val isVideo = commonAdItemHandler.isVideo

        // Most styles swap their usual config for a video one when the item is video. FLOW_BBX,
        // TEXT and FLOW_AD_BOTTOM_LINK ignore video, and STARTUP defers to the startup resolver.
        if (options?.style != null) {
            when (options.style) {
                AdOptions.Style.IMAGE -> return if (isVideo) bannerVideoDisplay else bannerImageDisplay

                AdOptions.Style.GRID -> return if (isVideo) bannerVideoDisplay else gridDisplay

                AdOptions.Style.DIALOG,
                AdOptions.Style.DIALOG_IMAGE_TEXT -> return getDialogComponent(isVideo, commonAdItemHandler)

                AdOptions.Style.STARTUP -> {
                    return StartupDisplayComponents.resolve(item, options)
                }

                AdOptions.Style.FLOAT_IMAGE -> return if (isVideo) bannerVideoDisplay else floatImageDisplay

                AdOptions.Style.FLOW -> return if (isVideo) flowVideoDisplay else flowDisplay

                AdOptions.Style.FLOW_BBX -> return flowBbxDisplay

                AdOptions.Style.FLOW_AD_BOTTOM_LINK -> return getFlowLargeOrSmallBannerComponent()

                AdOptions.Style.FLOW_NEW -> return if (isVideo) flowVideoDisplay else flowNewDisplay

                AdOptions.Style.FLOW_NEW_2 -> return if (isVideo) flowVideoDisplay else  flowNew2Display

                AdOptions.Style.TEXT -> return textDisplay

                AdOptions.Style.IMAGE_TEXT -> {
                    return if (isVideo) bannerVideoDisplay else imageTextDisplay
                }
                AdOptions.Style.IMAGE_TEXT_LABEL_CLOSE -> {
                    return if (isVideo) bannerVideoDisplay else imageTextLabelCloseDisplay
                }
                else -> {}
            }
        }

        // Reached for a null options or style and for any style without a case above, which makes
        // the banner image config the default.
        return bannerImageDisplay
    }
}
