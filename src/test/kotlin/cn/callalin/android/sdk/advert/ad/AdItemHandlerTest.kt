/*
 * Tests AdItemHandler's statistics and closing. The statistics are checked by counting exact
 * messages that the handlers log under the AdEvent tag, in the form advertId-event text. A view is
 * reported at most once per handler instance, while every click is reported. closeAd finds the
 * bound AdItemView showing the same item, hides it and calls its onClose on the main thread even
 * when called from another thread.
 */
package cn.callalin.android.sdk.advert.ad

import android.os.Looper
import android.view.View
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.view.AdItemView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.offMain

@RunWith(RobolectricTestRunner::class)
class AdItemHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A TEXT-style options object, shared by both tests.
     */
    private val options = AdOptions().apply { style = AdOptions.Style.TEXT }
    /**
     * Two items, 41 and 42, so reports can be told apart by advertId.
     */
    private val ad = Ad().apply {
        list.add(AdItem().apply { advertId = 41; content.title = "t" })
        list.add(AdItem().apply { advertId = 42 })
    }

    @Before
    fun setUp() {
        CallalinConfig.init(app, ConfigOptions())
        // Clears earlier log entries so the counts start at zero for each test.
        ShadowLog.reset()
    }

    /**
     * Counts the AdEvent log lines whose message matches text exactly.
     */
    private fun events(text: String) = ShadowLog.getLogsForTag("AdEvent").count { it.msg == text }

    @Test
    fun viewIsReportedOncePerHandlerAndEveryClickIsReported() {
        val handlers = AdItemHandler.createHandlers(ad, options)
        // One handler per list item, in list order.
        assertEquals(listOf(41, 42), handlers.map { it.adItem()!!.advertId })

        handlers[0].fireViewStatistic()
        handlers[0].fireViewStatistic()
        handlers[0].fireClickStatistic()
        handlers[0].fireClickStatistic()
        // Two fireViewStatistic calls log one view message, while both clicks are logged.
        assertEquals(1, events("41-展示"))
        assertEquals(2, events("41-点击"))
        // a new handler for the same item reports its view again
        AdItemHandler(ad, ad.list[0], options).fireViewStatistic()
        assertEquals(2, events("41-展示"))
        // Item 42's handler was never used, so nothing is logged for it.
        assertEquals(0, events("42-展示"))
    }

    @Test
    fun closeAdClosesTheViewShowingTheItemFromAnyThread() {
        val view = AdItemView(app)
        var closed = 0
        view.onClose = { closed++ }
        // Binding makes the view visible and ties it to item 41, which closeAd later looks up.
        view.bind(ad, ad.list[0], options)
        assertEquals(View.VISIBLE, view.visibility)

        // an item that no view shows closes nothing
        AdItemHandler(ad, ad.list[1], options).closeAd(true)
        assertEquals(0, closed)

        // Runs the call on a background thread; the close work reaches the main looper and happens
        // only when the looper is idled on the next line.
        offMain { AdItemHandler(ad, ad.list[0], options).closeAd(false, false) }
        shadowOf(Looper.getMainLooper()).idle()
        // The view bound to item 41 is now GONE, and onClose ran once.
        assertEquals(View.GONE, view.visibility)
        assertEquals(1, closed)
    }
}
