/*
 * Requests one feed ad for a slot, asking for images of the given width and height, and reports
 * through the listener. A missing client, a load error or an empty result each end in onAdError
 * with a code string. Otherwise the first ad, wrapped in AdData with its slot id, goes to
 * onAdLoaded.
 */
package app.ad.core.feed.item.data.callback

import app.ad.data.callback.AdDataListener
import app.ad.data.parse.TTAdClientHolder
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd

/**
 * Loads one Toutiao feed ad of the slot; every path ends in exactly one listener call.
 */
class AdDataLoader {

    fun loadAd(appId: String, slotId: String, width: Int, height: Int, listener: AdDataListener) {
        val adSlot = AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(width, height)
                .build()
        val adNative = TTAdClientHolder.manager.getAdNative(appId)
        // TTAdClientHolder gives no client for a blank appId or before a context is set. In that
        // case no request is sent.
        if (adNative == null) {
            listener.onAdError(RuntimeException("no ad client for appId:$appId"), "-1")
            return
        }
        adNative.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) {
                listener.onAdError(RuntimeException("load fail,code:$code,msg:$message"), code.toString())
            }

            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                // Only the first ad is used, since the slot asks for one.
                val ad = ads?.firstOrNull()
                if (ad == null) {
                    listener.onAdError(RuntimeException("error:loaded but data is null"), "-1")
                } else {
                    listener.onAdLoaded(AdData(ad, slotId))
                }
            }
        })
    }
}
