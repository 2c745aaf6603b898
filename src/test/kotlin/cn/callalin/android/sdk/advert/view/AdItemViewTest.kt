/*
 * Tests AdItemView binding for each AdOptions.Style. For each style it checks the texts and images
 * the view shows, and that the close control hides the view and calls onClose. A CTA click logs an
 * AdEvent click at once and a Track entry later. UI_CHANGE events from ListenerRegistry restyle
 * only the view whose ad has a matching requestId, and only until release(). Log checks read
 * ShadowLog by tag and exact message. Image loads from a StubServer are awaited by counting
 * AdImageViews that have a drawable.
 */
package cn.callalin.android.sdk.advert.view

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.ad.AdOptions.Style
import cn.callalin.android.sdk.advert.ad.common.AdStyle
import cn.callalin.android.sdk.advert.ad.flow.FlowUiConfig
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.advert.bean.AdItemMedia
import cn.callalin.android.sdk.priv.logic.image.imageFile
import cn.callalin.android.sdk.priv.item.common.view.SmartImageView
import cn.callalin.android.sdk.priv.logic.listener.ListenerEvent
import cn.callalin.android.sdk.priv.logic.listener.ListenerRegistry
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdkstub.StubServer
import testsupport.idleUntil

@RunWith(RobolectricTestRunner::class)
class AdItemViewTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Clears logs so logged() sees only this test's entries.
        ShadowLog.clear()
    }

    /**
     * Binds an ad with requestId 11 and one item (advertId 5), title, subtitle, label and two
     * image paths that do not exist, then makes the view the activity's content.
     */
    private fun show(style: Style, closeable: Boolean = true, flowAdType: Int? = null, ui: AdStyle? = null) = AdItemView(activity).apply {
        val ad = Ad().apply { id = 3; this.closeable = closeable; adLogicModel.requestId = 11 }
        val item = AdItem().apply {
            advertId = 5
            content.title = "标题"
            content.subtitle = "描述"
            content.label = "广告"
            // The ctaExtra JSON sets flowAdType, which picks the large (1) or small (2)
            // bottom-link layout, and ctaText, which becomes the link text.
            if (flowAdType != null) extra = "{\"ctaExtra\":{\"flowAdType\":$flowAdType,\"ctaText\":\"去看看\"}}"
            adItemLogicModel.allImagesNoAvatar.addAll(listOf(AdItemImages("/none/a.png"), AdItemImages("/none/b.png")))
        }
        bind(ad.apply { list.add(item) }, item, AdOptions().apply { this.style = style; uiConfig = ui })
        activity.setContentView(this)
    }

    private fun AdItemView.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AdItemView.images() = findViewById<LinearLayout>(R.id.images_container).childCount
    /**
     * Clicks the view with the given id and returns whether the whole AdItemView became GONE.
     */
    private fun AdItemView.closesBy(id: Int) = findViewById<View>(id).performClick().let { visibility == View.GONE }
    private fun logged(tag: String, msg: String) = ShadowLog.getLogsForTag(tag).any { it.msg == msg }

    @Test
    fun flowItemBindsContentAndHandlesCtaAndClose() {
        val view = show(Style.FLOW, flowAdType = 2)
        assertEquals(listOf("标题", "描述", "广告", "去看看"), listOf(R.id.title, R.id.description, R.id.label, R.id.linkText).map { view.text(it) })
        // Each of the two images becomes one child in the images container.
        assertEquals(2, view.images())
        assertTrue(view.findViewById<LinearLayout>(R.id.images_container).getChildAt(0) is SmartImageView)

        // The click is logged under AdEvent at once; the Track entry arrives asynchronously, so it
        // is waited for.
        view.findViewById<View>(R.id.clickCTA).performClick()
        assertTrue(logged("AdEvent", "5-点击"))
        idleUntil { logged("Track", "clickCTA advertId=5") }

        var closed = 0
        view.onClose = { closed++ }
        // Closing hides the view, calls onClose once and empties the images container.
        assertTrue(view.closesBy(R.id.close))
        assertEquals(1, closed)
        assertEquals(0, view.images())
    }

    @Test
    fun everyCodedStyleBindsItsViews() {
        val new = show(Style.FLOW_NEW)
        // Without ctaText, FLOW_NEW shows a default link text, and the label appears in both
        // ad_tag and label.
        assertEquals(listOf("广告", "广告", "点击查看详情"), listOf(R.id.ad_tag, R.id.label, R.id.linkText).map { new.text(it) })
        assertEquals(2, new.images())

        val new2 = show(Style.FLOW_NEW_2)
        // Index 2 of compoundDrawables is the right-hand drawable, the close mark. It is present
        // only when the ad is closeable, and clicking ad_tag closes the view.
        assertNotNull(new2.findViewById<TextView>(R.id.ad_tag).compoundDrawables[2])
        assertTrue(new2.closesBy(R.id.ad_tag))
        assertNull(show(Style.FLOW_NEW_2, closeable = false).findViewById<TextView>(R.id.ad_tag).compoundDrawables[2])

        // flowAdType 1 gives the large layout with the CTA text, both images and a close icon.
        val large = show(Style.FLOW_AD_BOTTOM_LINK, flowAdType = 1)
        assertEquals("去看看", large.text(R.id.linkText))
        assertEquals(2, large.images())
        assertNotNull(large.findViewById<ImageView>(R.id.close).drawable)
        assertTrue(large.closesBy(R.id.close))

        // flowAdType 2 gives the small layout, with an AdImageView and the whole closeLayout as
        // the close target.
        val small = show(Style.FLOW_AD_BOTTOM_LINK, flowAdType = 2)
        assertEquals("描述", small.text(R.id.description))
        assertNotNull(small.findViewById<AdImageView>(R.id.imageView))
        assertTrue(small.closesBy(R.id.closeLayout))

        val bbx = show(Style.FLOW_BBX)
        assertEquals(listOf("标题", "广告"), listOf(R.id.title, R.id.label).map { bbx.text(it) })
        assertEquals(View.VISIBLE, bbx.findViewById<View>(R.id.adImageView).visibility)

        val float = show(Style.FLOAT_IMAGE)
        assertEquals("广告", float.text(R.id.label))
        // A FLOAT_IMAGE that cannot be closed keeps its close view INVISIBLE, not GONE, so the
        // layout keeps its space.
        assertEquals(View.INVISIBLE, show(Style.FLOAT_IMAGE, closeable = false).findViewById<View>(R.id.close).visibility)
        assertTrue(float.closesBy(R.id.close))
    }

    @Test
    fun uiConfigEventRestylesOnlyItsOwnRequestUntilReleased() {
        // The uiConfig passed at bind time colours the title red.
        val view = show(Style.FLOW, ui = FlowUiConfig(titleColor = Color.RED))
        val title = view.findViewById<TextView>(R.id.title)
        assertEquals(Color.RED, title.currentTextColor)
        // Request 99 is not this ad's requestId 11, so the event is ignored.
        ListenerRegistry.dispatch(ListenerEvent.UI_CHANGE, 99, FlowUiConfig(titleColor = Color.BLUE))
        assertEquals(Color.RED, title.currentTextColor)
        ListenerRegistry.dispatch(ListenerEvent.UI_CHANGE, 11, FlowUiConfig(titleColor = Color.BLUE))
        assertEquals(Color.BLUE, title.currentTextColor)
        // release() unregisters the view, so the later green event has no effect.
        view.release()
        ListenerRegistry.dispatch(ListenerEvent.UI_CHANGE, 11, FlowUiConfig(titleColor = Color.GREEN))
        assertEquals(Color.BLUE, title.currentTextColor)
    }

    /**
     * All views below this one, listed depth-first with the parent first.
     */
    private fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())
    private fun View.texts() = tree().mapNotNull { (it as? TextView)?.text?.toString() }
    /**
     * Counts the AdImageViews that have a drawable, which is how finished image loads are
     * measured.
     */
    private fun View.drawn() = tree().filterIsInstance<AdImageView>().count { it.drawable != null }

    @Test
    fun simpleComponentsShowTheirItemTextsAndImages() {
        val server = StubServer.start().file("/a.png", imageFile("a.png", 40, 20).readBytes())
        try {
            val url = server.url() + "/a.png"
            // image sets the content image, the logic-model image and two 40x20 gallery images;
            // video adds an .mp4 media URL; toutiao marks the item as proxy-sdk with toutiao
            // multiImage params.
            fun item(title: String? = "标题", image: Boolean = true, video: Boolean = false, toutiao: Boolean = false) = AdItem().apply {
                advertId = 5
                content.title = title
                content.subtitle = "描述"
                if (image) content.image = url
                if (image) adItemLogicModel.image = AdItemImages(url).apply { width = 40; height = 20 }
                if (image) adItemLogicModel.allImagesNoAvatar.addAll(List(2) { AdItemImages(url).apply { width = 40; height = 20 } })
                if (video) content.media = AdItemMedia("$url.mp4")
                if (toutiao) type = "proxy-sdk"
                if (toutiao) content.params = AdItemContentParams().apply { key2 = "toutiao"; type2 = "multiImage"; appId = "a"; slotId = "s" }
            }
            // Glide loads into a view once it is laid out, so all the views are shown at once.
            val box = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }.also { activity.setContentView(it) }
            // dialog is passed as bind's last argument. UNKNOWN is the default style, used by the
            // entry taken below as the banner.
            fun show(item: AdItem, style: Style = Style.UNKNOWN, ui: AdStyle? = null, dialog: Boolean = false) = AdItemView(activity).apply {
                bind(Ad().apply { closeable = true; list.add(item) }, item, AdOptions().apply { this.style = style; uiConfig = ui }, dialog)
                box.addView(this)
            }
            // Views (in the order of the ten components' names) with the texts and drawn images each shows.
            val shown = listOf(
                show(item(), Style.TEXT) to listOf("标题"),
                show(item()) to listOf(),
                show(item(), Style.IMAGE_TEXT) to listOf("标题", "描述"),
                show(item(), Style.IMAGE_TEXT_LABEL_CLOSE) to listOf("标题", "描述"),
                show(item(), Style.GRID) to listOf("标题"),
                show(item(video = true), Style.IMAGE) to listOf(),
                show(item(video = true), Style.FLOW) to listOf("标题", "描述"),
                show(item(), Style.DIALOG) to listOf("标题", "描述"),
                show(item(title = null, image = false), dialog = true) to listOf("描述"),
                show(item(title = null), Style.DIALOG) to listOf(),
                show(item(toutiao = true)) to listOf("标题", "描述")
            )
            // Expected drawn image count for each entry in shown, in the same order; for example
            // GRID draws both gallery images, and the dialog item without an image draws none.
            val images = listOf(0, 1, 1, 1, 2, 1, 1, 1, 0, 1, 2)
            // Waits until every view has drawn exactly its expected count.
            idleUntil { shown.map { it.first.drawn() } == images }
            // The actual texts are the assert message, so a failure shows what the view contained.
            shown.forEach { (view, texts) -> assertTrue(view.texts().toString(), view.texts().containsAll(texts)) }
            // The IMAGE-style item with video passes its media URL to the VideoView.
            assertEquals("$url.mp4", shadowOf(shown[5].first.findViewById<VideoView>(R.id.video)).videoPath)

            val banner = shown[1].first
            // Clicking the banner's root child logs a click for advertId 5.
            banner.getChildAt(0).performClick()
            assertTrue(logged("AdEvent", "5-点击"))
            assertTrue(banner.closesBy(R.id.close))
            // After closing, the banner holds no drawn images.
            assertEquals(0, banner.drawn())
        } finally {
            server.stop()
        }
    }
}
