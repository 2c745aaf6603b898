package cn.callalin.android.sdk.advert.ad

import android.os.Looper
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.data.AdDataHub
import cn.callalin.android.sdk.priv.item.common.CommonAdItemHandler
import cn.callalin.android.sdk.priv.logic.stat.event.AdEvent
import cn.callalin.android.sdk.priv.logic.stat.track.click.impl.ClickActionFactory
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts for one shown item of an ad: reports its exposure and clicks, runs its click action and
 * closes the AdItemView that shows it.
 */
class AdItemHandler(val ad: Ad, adItem: AdItem, val options: AdOptions) : CommonAdItemHandler(adItem) {

    private val viewReported = AtomicBoolean(false)

    /**
     * Reports the exposure once per handler.
     */
    fun fireViewStatistic() {
        val item = adItem() ?: return
        if (viewReported.compareAndSet(false, true)) {
            AdEvent.onEvent("${item.advertId}-展示")
        }
    }

    /**
     * Reports the click and runs the item's click action (openPage, callPhone).
     */
    fun fireClickStatistic() {
        val item = adItem() ?: return
        AdEvent.onEvent("${item.advertId}-点击")
        val context = viewOf(item)?.context ?: AdDataHub.context()
        ClickActionFactory.INSTANCE.create(item.content.action?.type)?.open(context, item)
    }

    /**
     * Closes the AdItemView showing this item. [intercept] is true for a close by the user, false
     * for one asked by a third-party SDK.
     */
    fun closeAd(intercept: Boolean, second: Boolean = true) {
        val item = adItem() ?: return
        val close = Runnable { viewOf(item)?.close() }
        if (Looper.myLooper() == Looper.getMainLooper()) close.run() else AdDataHub.mainExecutor().post(close)
    }

    companion object {
        private val views = WeakHashMap<AdItem, WeakReference<AdItemView>>()

        /**
         * One handler per item of [ad], in list order.
         */
        fun createHandlers(ad: Ad, options: AdOptions): List<AdItemHandler> = ad.list.map { AdItemHandler(ad, it, options) }

        /**
         * Called by the AdItemView that shows [item], so that closeAd can reach it.
         */
        fun attachView(item: AdItem, view: AdItemView) {
            synchronized(views) { views[item] = WeakReference(view) }
        }

        private fun viewOf(item: AdItem): AdItemView? = synchronized(views) { views[item]?.get() }
    }
}
