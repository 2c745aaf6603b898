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
import org.junit.Assert.*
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

    private fun show(style: Style, closeable: Boolean = true, flowAdType: Int? = null, ui: AdStyle? = null) = AdItemView(activity).apply {
        val ad = Ad().apply { id = 3; this.closeable = closeable; adLogicModel.requestId = 11 }
        val item = AdItem().apply {
            advertId = 5
            content.title = "标题"
            content.subtitle = "描述"
            content.label = "广告"
            if (flowAdType != null) extra = "{\"ctaExtra\":{\"flowAdType\":$flowAdType,\"ctaText\":\"去看看\"}}"
            adItemLogicModel.allImagesNoAvatar.addAll(listOf(AdItemImages("/none/a.png"), AdItemImages("/none/b.png")))
        }
        bind(ad.apply { list.add(item) }, item, AdOptions().apply { this.style = style; uiConfig = ui })
        activity.setContentView(this)
    }

    private fun AdItemView.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AdItemView.images() = findViewById<LinearLayout>(R.id.images_container).childCount
    private fun AdItemView.closesBy(id: Int) = findViewById<View>(id).performClick().let { visibility == View.GONE }
    private fun logged(tag: String, msg: String) = ShadowLog.getLogsForTag(tag).any { it.msg == msg }

    @Test
    fun flowItemBindsContentAndHandlesCtaAndClose() {
        val view = show(Style.FLOW, flowAdType = 2)
        assertEquals(listOf("标题", "描述", "广告", "去看看"), listOf(R.id.title, R.id.description, R.id.label, R.id.linkText).map { view.text(it) })
        assertEquals(2, view.images())
        assertTrue(view.findViewById<LinearLayout>(R.id.images_container).getChildAt(0) is SmartImageView)

        view.findViewById<View>(R.id.clickCTA).performClick()
        assertTrue(logged("AdEvent", "5-点击"))
        idleUntil { logged("Track", "clickCTA advertId=5") }

        var closed = 0
        view.onClose = { closed++ }
        assertTrue(view.closesBy(R.id.close))
        assertEquals(1, closed)
        assertEquals(0, view.images())
    }

    @Test
    fun everyCodedStyleBindsItsViews() {
        val new = show(Style.FLOW_NEW)
        assertEquals(listOf("广告", "广告", "点击查看详情"), listOf(R.id.ad_tag, R.id.label, R.id.linkText).map { new.text(it) })
        assertEquals(2, new.images())

        val new2 = show(Style.FLOW_NEW_2)
        assertNotNull(new2.findViewById<TextView>(R.id.ad_tag).compoundDrawables[2])
        assertTrue(new2.closesBy(R.id.ad_tag))
        assertNull(show(Style.FLOW_NEW_2, closeable = false).findViewById<TextView>(R.id.ad_tag).compoundDrawables[2])

        val large = show(Style.FLOW_AD_BOTTOM_LINK, flowAdType = 1)
        assertEquals("去看看", large.text(R.id.linkText))
        assertEquals(2, large.images())
        assertNotNull(large.findViewById<ImageView>(R.id.close).drawable)
        assertTrue(large.closesBy(R.id.close))

        val small = show(Style.FLOW_AD_BOTTOM_LINK, flowAdType = 2)
        assertEquals("描述", small.text(R.id.description))
        assertNotNull(small.findViewById<AdImageView>(R.id.imageView))
        assertTrue(small.closesBy(R.id.closeLayout))

        val bbx = show(Style.FLOW_BBX)
        assertEquals(listOf("标题", "广告"), listOf(R.id.title, R.id.label).map { bbx.text(it) })
        assertEquals(View.VISIBLE, bbx.findViewById<View>(R.id.adImageView).visibility)

        val float = show(Style.FLOAT_IMAGE)
        assertEquals("广告", float.text(R.id.label))
        assertEquals(View.INVISIBLE, show(Style.FLOAT_IMAGE, closeable = false).findViewById<View>(R.id.close).visibility)
        assertTrue(float.closesBy(R.id.close))
    }

    @Test
    fun uiConfigEventRestylesOnlyItsOwnRequestUntilReleased() {
        val view = show(Style.FLOW, ui = FlowUiConfig(titleColor = Color.RED))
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
