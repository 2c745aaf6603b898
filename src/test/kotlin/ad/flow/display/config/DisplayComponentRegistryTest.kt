package ad.flow.display.config

import cn.callalin.android.advert_sdk.R
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.ad.AdOptions.Style
import cn.callalin.android.sdk.advert.ad.banner.BannerAdStyle
import cn.callalin.android.sdk.advert.ad.common.AdStyle
import cn.callalin.android.sdk.advert.ad.flow.Flow2UiConfig
import cn.callalin.android.sdk.advert.ad.flow.FlowNewUiConfig
import cn.callalin.android.sdk.advert.ad.flow.FlowUiConfig
import cn.callalin.android.sdk.advert.ad.flt.FloatAdUIConfig
import cn.callalin.android.sdk.advert.ad.style.TextAdStyle
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.advert.bean.AdItemMedia
import cn.callalin.android.sdk.priv.item.banner.BannerImageDisplayComponent
import cn.callalin.android.sdk.priv.item.banner.BannerVideoDisplayComponent
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent
import cn.callalin.android.sdk.priv.item.dialog.AdItemDialogImageTextInner
import cn.callalin.android.sdk.priv.item.dialog.ImageDialogDisplayComponent
import cn.callalin.android.sdk.priv.item.dialog.TextDialogDisplayComponent
import cn.callalin.android.sdk.priv.item.floating.FloatImageDisplayComponent
import cn.callalin.android.sdk.priv.item.flow.FlowBBXDisplayComponent
import cn.callalin.android.sdk.priv.item.flow.FlowBottomLinkDisplayLargeComponent
import cn.callalin.android.sdk.priv.item.flow.FlowBottomLinkDisplaySmallComponent
import cn.callalin.android.sdk.priv.item.flow.FlowDisplayComponent
import cn.callalin.android.sdk.priv.item.flow.FlowNewDisplayComponent
import cn.callalin.android.sdk.priv.item.flow.FlowVideoDisplayComponent
import cn.callalin.android.sdk.priv.item.flow.ToutiaoTemplateFlowDisplayComponent
import cn.callalin.android.sdk.priv.item.grid.GridDisplayComponent
import cn.callalin.android.sdk.priv.item.text.ImageTextDisplayComponent
import cn.callalin.android.sdk.priv.item.text.TextDisplayComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisplayComponentRegistryTest {

    private fun item(title: String? = "t", image: String? = null, video: Boolean = false, extra: String? = null) = AdItem().apply {
        content.title = title
        content.image = image
        if (video) content.media = AdItemMedia("http://127.0.0.1/v.mp4")
        this.extra = extra
    }

    private fun proxy(image: String?, title: String?, subTitle: String? = null, key2: String? = null, type2: String? = null,
                      originType: String? = null) = item(title, image).apply {
        type = "proxy-sdk"
        content.subtitle = subTitle
        content.params = AdItemContentParams().also { it.key2 = key2; it.type2 = type2; it.originType = originType }
    }

    private fun options(style: Style, ui: AdStyle? = null) = AdOptions().apply { this.style = style; uiConfig = ui }

    private fun resolve(item: AdItem?, options: AdOptions?, ad: Ad = Ad().apply { id = 7 }, dialog: Boolean = false): Class<out AdItemComponent> =
        DisplayComponentRegistry.resolveDisplayComponent(ad, item, options, dialog).displayComponent

    @Test
    fun explicitStyleChoosesItsComponentAndVideoLayout() {
        assertEquals(FlowDisplayComponent::class.java, resolve(item(), options(Style.FLOW)))
        assertEquals(FlowVideoDisplayComponent::class.java, resolve(item(video = true), options(Style.FLOW)))
        assertEquals(FlowNewDisplayComponent::class.java, resolve(item(), options(Style.FLOW_NEW)))
        assertEquals(BannerImageDisplayComponent::class.java, resolve(item(), options(Style.IMAGE)))
        assertEquals(BannerVideoDisplayComponent::class.java, resolve(item(video = true), options(Style.IMAGE)))
        // FLOW_BBX and TEXT ignore video; unlisted styles and null options fall back to the banner image.
        assertEquals(FlowBBXDisplayComponent::class.java, resolve(item(video = true), options(Style.FLOW_BBX)))
        assertEquals(TextDisplayComponent::class.java, resolve(item(video = true), options(Style.TEXT)))
        assertEquals(BannerImageDisplayComponent::class.java, resolve(item(), options(Style.FLOW_VIDEO)))
        assertEquals(BannerImageDisplayComponent::class.java, resolve(item(), null))
    }

    @Test
    fun unknownStyleUsesExactUiConfigClassThenBottomLinkExtra() {
        assertEquals(FlowDisplayComponent::class.java, resolve(item(), options(Style.UNKNOWN, FlowUiConfig())))
        assertEquals(FlowVideoDisplayComponent::class.java, resolve(item(video = true), options(Style.UNKNOWN, FlowNewUiConfig(0, 0, 0, 0, 0, 0))))
        assertEquals(GridDisplayComponent::class.java, resolve(item(), options(Style.UNKNOWN, BannerAdStyle())))
        assertEquals(TextDisplayComponent::class.java, resolve(item(), options(Style.UNKNOWN, TextAdStyle())))
        assertEquals(FloatImageDisplayComponent::class.java, resolve(item(), options(Style.UNKNOWN, FloatAdUIConfig())))
        // A subclass of FlowUiConfig matches no class, so the item's bottom-link extra decides (flowAdType 1 = large).
        val large = "{\"ctaExtra\":{\"flowAdType\":1}}"
        val small = "{\"ctaExtra\":{\"flowAdType\":2}}"
        assertEquals(FlowBottomLinkDisplayLargeComponent::class.java, resolve(item(extra = large), options(Style.UNKNOWN, Flow2UiConfig())))
        assertEquals(FlowBottomLinkDisplaySmallComponent::class.java, resolve(item(extra = small), options(Style.UNKNOWN)))
        assertEquals(FlowBottomLinkDisplaySmallComponent::class.java, resolve(item(extra = small), options(Style.FLOW_AD_BOTTOM_LINK)))
        assertEquals(FlowBottomLinkDisplaySmallComponent::class.java, resolve(item(extra = "not json"), options(Style.FLOW_AD_BOTTOM_LINK)))
        // Without extra: image before video before text.
        assertEquals(BannerImageDisplayComponent::class.java, resolve(item(image = "i", video = true), options(Style.UNKNOWN)))
        assertEquals(BannerVideoDisplayComponent::class.java, resolve(item(video = true), options(Style.UNKNOWN)))
        assertEquals(TextDisplayComponent::class.java, resolve(item(), options(Style.UNKNOWN)))
    }

    @Test
    fun dialogOrderDiffersBetweenFallbackAndDialogStyle() {
        val both = item(title = "t", image = "i")
        // Fallback (also reached through an ad's dialog extra): image before title.
        assertEquals(ImageDialogDisplayComponent::class.java, resolve(both, options(Style.UNKNOWN), dialog = true))
        assertEquals(ImageDialogDisplayComponent::class.java, resolve(both, options(Style.UNKNOWN), Ad().apply { dialogAdExtra = "{}" }))
        assertEquals(AdItemDialogImageTextInner::class.java, resolve(item(), options(Style.UNKNOWN), dialog = true))
        assertEquals(TextDialogDisplayComponent::class.java, resolve(item(title = null), options(Style.UNKNOWN), dialog = true))
        // Style.DIALOG: video, then title before image.
        assertEquals(AdItemDialogImageTextInner::class.java, resolve(both, options(Style.DIALOG)))
        assertEquals(ImageDialogDisplayComponent::class.java, resolve(item(title = null, image = "i"), options(Style.DIALOG_IMAGE_TEXT)))
        assertEquals(BannerVideoDisplayComponent::class.java, resolve(item(video = true), options(Style.DIALOG)))
    }

    @Test
    fun proxySdkItemsAreDecidedFromTheirOwnFields() {
        val flow = options(Style.UNKNOWN, FlowUiConfig())
        assertEquals(AdItemDialogImageTextInner::class.java, resolve(proxy("i", null, subTitle = "s"), flow, dialog = true))
        assertEquals(ImageDialogDisplayComponent::class.java, resolve(proxy("i", null), flow, dialog = true))
        assertEquals(TextDialogDisplayComponent::class.java, resolve(proxy(null, "t"), options(Style.IMAGE), dialog = true))
        // Fallback: toutiao multi-image gets the template layout; others the label-close image-text or text layout.
        assertEquals(ToutiaoTemplateFlowDisplayComponent::class.java, resolve(proxy(null, "t", key2 = "toutiao", type2 = "multiImage"), flow))
        assertEquals(ImageTextDisplayComponent::class.java, resolve(proxy("i", "t", key2 = "qq", type2 = "multiImage"), flow))
        val labelClose = DisplayComponentRegistry.resolveDisplayComponent(null, proxy("i", "t"), flow, false)
        assertEquals(R.layout.adsdk__ad_banner_image_text_label_close, labelClose.layoutResId)
        assertEquals(TextDialogDisplayComponent::class.java, resolve(proxy(null, "t"), flow))
        // An explicit style needs the template detail type too; otherwise the style decides.
        val template = proxy(null, "t", key2 = "toutiao", type2 = "multiImage", originType = "template")
        assertEquals(ToutiaoTemplateFlowDisplayComponent::class.java, resolve(template, options(Style.FLOW)))
        assertEquals(FlowDisplayComponent::class.java, resolve(proxy(null, "t", key2 = "toutiao", type2 = "multiImage"), options(Style.FLOW)))
    }

    @Test
    fun startupAdIgnoresTheRequestedStyle() {
        val startup = Ad().apply { id = 52 }
        val image = DisplayComponentRegistry.resolveDisplayComponent(startup, item(), options(Style.FLOW), false)
        assertEquals(BannerImageDisplayComponent::class.java, image.displayComponent)
        assertEquals(R.layout.adsdk__ad_banner_image, image.layoutResId)
        assertEquals(BannerVideoDisplayComponent::class.java, resolve(item(video = true), options(Style.FLOW_NEW), startup))
        // Another space whose logic model is the startup one, and Style.STARTUP, go the same way.
        val model = Ad().apply { id = 9; adLogicModel.adId = 52 }
        assertEquals(BannerVideoDisplayComponent::class.java, resolve(item(video = true), options(Style.UNKNOWN), model))
        assertEquals(image, DisplayComponentRegistry.resolveDisplayComponent(Ad(), item(), options(Style.STARTUP), false))
    }
}
