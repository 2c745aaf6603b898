package app.ad.core.feed.item.data.callback

import android.view.View
import android.view.ViewGroup
import app.ad.data.parse.AdDataParser
import cn.callalin.android.sdk.priv.logic.stat.event.AdEvent
import cn.callalin.android.sdk.priv.utils.ReflectUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import cn.callalin.android.sdk.priv.data.AdData as ProxyAdData

/**
 * One loaded Toutiao feed ad of the slot slotId.
 */
class AdData(private val ad: TTFeedAd, private val slotId: String) {
    private var attachedView: ViewGroup? = null

    fun title(): String? = ad.title

    fun image(): String? = ad.imageList?.firstOrNull()?.imageUrl

    fun icon(): String? = ad.icon?.imageUrl

    /**
     * The platform data read from the raw ad (field "d"), or null when it cannot be read.
     */
    fun adData(): ProxyAdData? {
        return try {
            AdDataParser(ReflectUtils.getField<Any>(ad, "d")).toAdData()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Registers the item view with the SDK for its show and click counting; once per view.
     */
    fun attach(view: ViewGroup) {
        if (attachedView === view) {
            return
        }
        attachedView = view
        ad.registerViewForInteraction(view, view, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                AdEvent.onEvent("toutiao-$slotId-点击")
            }

            override fun onAdShow(ad: TTNativeAd?) {
                AdEvent.onEvent("toutiao-$slotId-展示")
            }
        })
    }
}
