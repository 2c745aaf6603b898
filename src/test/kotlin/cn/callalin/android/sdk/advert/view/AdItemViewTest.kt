package cn.callalin.android.sdk.advert.view

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.ad.AdOptions.Style
import cn.callalin.android.sdk.advert.ad.common.AdStyle
import cn.callalin.android.sdk.advert.ad.flow.FlowUiConfig
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.priv.item.common.view.SmartImageView
import cn.callalin.android.sdk.priv.logic.listener.ListenerEvent
import cn.callalin.android.sdk.priv.logic.listener.ListenerRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import testsupport.idleUntil

@RunWith(RobolectricTestRunner::class)
class AdItemViewTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShadowLog.clear()
    }

    private fun ad(closeable: Boolean = true, flowAdType: Int? = null) = Ad().apply {
        id = 3
        this.closeable = closeable
        adLogicModel.requestId = 11
        list.add(AdItem().apply {
            advertId = 5
            content.title = "标题"
            content.subtitle = "描述"
            content.label = "广告"
            if (flowAdType != null) extra = "{\"ctaExtra\":{\"flowAdType\":$flowAdType,\"ctaText\":\"去看看\"}}"
            adItemLogicModel.allImagesNoAvatar.addAll(listOf(AdItemImages("/none/a.png"), AdItemImages("/none/b.png")))
        })
    }

    private fun show(ad: Ad, style: Style, ui: AdStyle? = null) = AdItemView(activity).apply {
        bind(ad, ad.list[0], AdOptions().apply { this.style = style; uiConfig = ui })
        activity.setContentView(this)
    }

    private fun AdItemView.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun logged(tag: String, msg: String) = ShadowLog.getLogsForTag(tag).any { it.msg == msg }

    @Test
    fun flowItemBindsContentAndHandlesCtaAndClose() {
        val view = show(ad(flowAdType = 2), Style.FLOW)
        assertEquals("标题", view.text(R.id.title))
        assertEquals("描述", view.text(R.id.description))
        assertEquals("广告", view.text(R.id.label))
        assertEquals("去看看", view.text(R.id.linkText))
        val images = view.findViewById<LinearLayout>(R.id.images_container)
        assertEquals(2, images.childCount)
        assertTrue(images.getChildAt(0) is SmartImageView)

        view.findViewById<View>(R.id.clickCTA).performClick()
        assertTrue(logged("AdEvent", "5-点击"))
        idleUntil { logged("Track", "clickCTA advertId=5") }

        var closed = 0
        view.onClose = { closed++ }
        view.findViewById<View>(R.id.close).performClick()
        assertEquals(View.GONE, view.visibility)
        assertEquals(1, closed)
        assertEquals(0, images.childCount)
    }

    @Test
    fun everyCodedStyleBindsItsViews() {
        val new = show(ad(), Style.FLOW_NEW)
        assertEquals("广告", new.text(R.id.ad_tag))
        assertEquals("广告", new.text(R.id.label))
        assertEquals("点击查看详情", new.text(R.id.linkText))
        assertEquals(2, new.findViewById<LinearLayout>(R.id.images_container).childCount)

        val new2 = show(ad(), Style.FLOW_NEW_2)
        assertEquals("标题", new2.text(R.id.title))
        val tag = new2.findViewById<TextView>(R.id.ad_tag)
        assertNotNull(tag.compoundDrawables[2])
        tag.performClick()
        assertEquals(View.GONE, new2.visibility)
        assertNull(show(ad(closeable = false), Style.FLOW_NEW_2).findViewById<TextView>(R.id.ad_tag).compoundDrawables[2])

        val large = show(ad(flowAdType = 1), Style.FLOW_AD_BOTTOM_LINK)
        assertEquals("去看看", large.text(R.id.linkText))
        assertEquals(2, large.findViewById<LinearLayout>(R.id.images_container).childCount)
        assertNotNull(large.findViewById<ImageView>(R.id.close).drawable)
        large.findViewById<View>(R.id.close).performClick()
        assertEquals(View.GONE, large.visibility)

        val small = show(ad(flowAdType = 2), Style.FLOW_AD_BOTTOM_LINK)
        assertEquals("描述", small.text(R.id.description))
        assertNotNull(small.findViewById<AdImageView>(R.id.imageView))
        small.findViewById<View>(R.id.closeLayout).performClick()
        assertEquals(View.GONE, small.visibility)

        val bbx = show(ad(), Style.FLOW_BBX)
        assertEquals("标题", bbx.text(R.id.title))
        assertEquals("广告", bbx.text(R.id.label))
        assertEquals(View.VISIBLE, bbx.findViewById<View>(R.id.adImageView).visibility)

        val float = show(ad(), Style.FLOAT_IMAGE)
        assertEquals("广告", float.text(R.id.label))
        assertEquals(View.VISIBLE, float.findViewById<View>(R.id.close).visibility)
        assertEquals(View.INVISIBLE, show(ad(closeable = false), Style.FLOAT_IMAGE).findViewById<View>(R.id.close).visibility)
        float.findViewById<View>(R.id.close).performClick()
        assertEquals(View.GONE, float.visibility)
    }

    @Test
    fun uiConfigEventRestylesOnlyItsOwnRequestUntilReleased() {
        val view = show(ad(), Style.FLOW, FlowUiConfig(titleColor = Color.RED))
        val title = view.findViewById<TextView>(R.id.title)
        assertEquals(Color.RED, title.currentTextColor)
        ListenerRegistry.dispatch(ListenerEvent.UI_CHANGE, 99, FlowUiConfig(titleColor = Color.BLUE))
        assertEquals(Color.RED, title.currentTextColor)
        ListenerRegistry.dispatch(ListenerEvent.UI_CHANGE, 11, FlowUiConfig(titleColor = Color.BLUE))
        assertEquals(Color.BLUE, title.currentTextColor)
        view.release()
        ListenerRegistry.dispatch(ListenerEvent.UI_CHANGE, 11, FlowUiConfig(titleColor = Color.GREEN))
        assertEquals(Color.BLUE, title.currentTextColor)
    }
}
