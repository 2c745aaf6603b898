/*
 * Checks how DisplayComponentRegistry.resolveDisplayComponent picks a display component and layout
 * from an ad, an item, optional AdOptions and a dialog flag. The builders vary item content and
 * proxy-sdk params, config wraps a style and a UI config into options, and check compares only the
 * component's short name.
 */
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
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.advert.bean.AdItemMedia
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisplayComponentRegistryTest {

    /**
     * Defaults give a titled item with no image; video attaches a media object, and extra is raw
     * JSON text read for bottom-link ads.
     */
    private fun item(title: String? = "t", image: String? = null, video: Boolean = false, extra: String? = null) = AdItem().apply {
        content.title = title
        content.image = image
        if (video) content.media = AdItemMedia("http://127.0.0.1/v.mp4")
        this.extra = extra
    }

    private fun proxy(image: String?, title: String?, sub: String? = null, key2: String? = null, type2: String? = null, origin: String? = null) =
        item(title, image).apply {
            type = "proxy-sdk"
            content.subtitle = sub
            content.params = AdItemContentParams().also { it.key2 = key2; it.type2 = type2; it.originType = origin }
        }

    /**
     * A null style gives null options, not options with a null style; the default ad has id 7.
     */
    private fun config(item: AdItem?, style: Style?, ui: AdStyle? = null, ad: Ad = Ad().apply { id = 7 }, dialog: Boolean = false) =
        DisplayComponentRegistry.resolveDisplayComponent(ad, item, style?.let { AdOptions().apply { this.style = it; uiConfig = ui } }, dialog)

    /**
     * The simple class name loses DisplayComponent, then Display, then Component, so a name ending
     * in DisplayComponent is compared by its bare prefix.
     */
    private fun check(expected: String, item: AdItem?, style: Style?, ui: AdStyle? = null, ad: Ad = Ad().apply { id = 7 }, dialog: Boolean = false) =
        assertEquals(expected, config(item, style, ui, ad, dialog).displayComponent.simpleName.replace("DisplayComponent", "")
            .replace("Display", "").replace("Component", ""))

    @Test
    fun explicitStyleChoosesItsComponentAndVideoLayout() {
        check("Flow", item(), Style.FLOW)
        // Media switches FLOW and IMAGE_TEXT to their video variants, while FLOW_BBX and TEXT keep
        // their component.
        check("FlowVideo", item(video = true), Style.FLOW)
        check("FlowNew", item(), Style.FLOW_NEW)
        check("BannerImage", item(), Style.IMAGE)
        check("BannerVideo", item(video = true), Style.IMAGE_TEXT)
        check("FlowBBX", item(video = true), Style.FLOW_BBX)
        check("Text", item(video = true), Style.TEXT)
        check("BannerImage", item(), Style.FLOW_VIDEO)
        check("BannerImage", item(), null)
    }

    @Test
    fun unknownStyleUsesExactUiConfigClassThenBottomLinkExtra() {
        // With UNKNOWN, the UI config's exact class decides first, each class mapping to one
        // component.
        check("Flow", item(), Style.UNKNOWN, FlowUiConfig())
        check("FlowVideo", item(video = true), Style.UNKNOWN, FlowNewUiConfig(0, 0, 0, 0, 0, 0))
        check("Grid", item(), Style.UNKNOWN, BannerAdStyle())
        check("FloatImage", item(), Style.UNKNOWN, FloatAdUIConfig())
        // A FlowUiConfig subclass matches no class, so the bottom-link extra decides (flowAdType 1 = large).
        check("FlowBottomLinkLarge", item(extra = "{\"ctaExtra\":{\"flowAdType\":1}}"), Style.UNKNOWN, Flow2UiConfig())
        // Without a UI config, ctaExtra.flowAdType sets the bottom-link size, and unparsable extra
        // gives the small one under FLOW_AD_BOTTOM_LINK.
        check("FlowBottomLinkSmall", item(extra = "{\"ctaExtra\":{\"flowAdType\":2}}"), Style.UNKNOWN)
        check("FlowBottomLinkSmall", item(extra = "not json"), Style.FLOW_AD_BOTTOM_LINK)
        // The last fallbacks look at content: an image wins over video, video alone gives the
        // video banner, and a title alone gives text.
        check("BannerImage", item(image = "i", video = true), Style.UNKNOWN)
        check("BannerVideo", item(video = true), Style.UNKNOWN)
        check("Text", item(), Style.UNKNOWN)
    }

    @Test
    fun dialogOrderDiffersBetweenFallbackAndDialogStyle() {
        val both = item(title = "t", image = "i")
        check("ImageDialog", both, Style.UNKNOWN, dialog = true)
        check("ImageDialog", both, Style.UNKNOWN, ad = Ad().apply { dialogAdExtra = "{}" })
        // In the fallback, image plus title gives the image dialog, a title alone the inner
        // image-text dialog, and neither of them the text dialog.
        check("AdItemDialogImageTextInner", item(), Style.UNKNOWN, dialog = true)
        check("TextDialog", item(title = null), Style.UNKNOWN, dialog = true)
        // An explicit dialog style reverses that order: title plus image gives the inner
        // image-text dialog, and a video item leaves dialogs for the video banner.
        check("AdItemDialogImageTextInner", both, Style.DIALOG)
        check("ImageDialog", item(title = null, image = "i"), Style.DIALOG_IMAGE_TEXT)
        check("BannerVideo", item(video = true), Style.DIALOG)
    }

    @Test
    fun proxySdkItemsAreDecidedFromTheirOwnFields() {
        val flow = FlowUiConfig()
        // In dialog mode, a proxy item with an image and a subtitle gets the inner image-text
        // dialog and an image alone the image dialog; neither the UI config nor the IMAGE style
        // changes this.
        check("AdItemDialogImageTextInner", proxy("i", null, sub = "s"), Style.UNKNOWN, flow, dialog = true)
        check("ImageDialog", proxy("i", null), Style.UNKNOWN, flow, dialog = true)
        check("TextDialog", proxy(null, "t"), Style.IMAGE, dialog = true)
        // Outside dialogs, key2 and type2 choose the template flow or image-text, a plain
        // image-and-title proxy gets the label-close banner layout, and a title alone still gets
        // the text dialog.
        check("ToutiaoTemplateFlow", proxy(null, "t", key2 = "toutiao", type2 = "multiImage"), Style.UNKNOWN, flow)
        check("ImageText", proxy("i", "t", key2 = "qq", type2 = "multiImage"), Style.UNKNOWN, flow)
        assertEquals(R.layout.adsdk__ad_banner_image_text_label_close, config(proxy("i", "t"), Style.UNKNOWN, flow).layoutResId)
        check("TextDialog", proxy(null, "t"), Style.UNKNOWN, flow)
        // An explicit style also needs the template detail type; otherwise the style decides.
        check("ToutiaoTemplateFlow", proxy(null, "t", key2 = "toutiao", type2 = "multiImage", origin = "template"), Style.FLOW)
        check("Flow", proxy(null, "t", key2 = "toutiao", type2 = "multiImage"), Style.FLOW)
    }

    @Test
    fun startupAdIgnoresTheRequestedStyle() {
        val startup = Ad().apply { id = 52 }
        // The startup ad, id 52 here or adLogicModel.adId 52, resolves to banner components for
        // FLOW, FLOW_NEW and UNKNOWN alike.
        check("BannerImage", item(), Style.FLOW, ad = startup)
        assertEquals(R.layout.adsdk__ad_banner_image, config(item(), Style.FLOW, ad = startup).layoutResId)
        check("BannerVideo", item(video = true), Style.FLOW_NEW, ad = startup)
        check("BannerVideo", item(video = true), Style.UNKNOWN, ad = Ad().apply { id = 9; adLogicModel.adId = 52 })
        // STARTUP with an ordinary ad gives a result equal, by equals, to that of a startup ad
        // asked for FLOW.
        assertEquals(config(item(), Style.FLOW, ad = startup), config(item(), Style.STARTUP))
    }
}
