package cn.callalin.android.sdk.priv.logic.listener

import android.os.Looper
import cn.callalin.android.sdk.advert.ad.common.AdStyle
import cn.callalin.android.sdk.advert.ad.flow.FlowUiConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.offMain

@RunWith(RobolectricTestRunner::class)
class ListenerRegistryTest {

    /** Acts only for its own request, as the display components do. */
    private class Listener(val requestId: Long) : AdLoadListener {
        val styles = mutableListOf<AdStyle>()
        var thread: Thread? = null
        override fun onAdLoaded(id: Long, adStyle: AdStyle) {
            thread = Thread.currentThread()
            if (id == requestId) styles += adStyle
        }
    }

    @Test
    fun dispatchReachesEachRegisteredListenerOnceOnTheMainThread() {
        val mine = Listener(7)
        val other = Listener(8)
        val style = FlowUiConfig()
        ListenerRegistry.register(ListenerEvent.UI_CHANGE, mine)
        ListenerRegistry.register(ListenerEvent.UI_CHANGE, mine)
        ListenerRegistry.register(ListenerEvent.UI_CHANGE, other)
        try {
            ListenerRegistry.dispatch(ListenerEvent.UI_CHANGE, 7, style)
            assertEquals(listOf<AdStyle>(style), mine.styles)
            assertEquals(0, other.styles.size)

            // from a worker the listeners still run on the main thread
            offMain { ListenerRegistry.dispatch(ListenerEvent.UI_CHANGE, 8, style) }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, other.styles.size)
            assertEquals(Looper.getMainLooper().thread, other.thread)

            ListenerRegistry.unregister(ListenerEvent.UI_CHANGE, mine)
            ListenerRegistry.dispatch(ListenerEvent.UI_CHANGE, 7, style)
            assertEquals(1, mine.styles.size)
        } finally {
            ListenerRegistry.unregister(ListenerEvent.UI_CHANGE, mine)
            ListenerRegistry.unregister(ListenerEvent.UI_CHANGE, other)
        }
    }
}
