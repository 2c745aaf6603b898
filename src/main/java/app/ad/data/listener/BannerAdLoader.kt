/*
 * Requests a single banner express ad from the native client registered for an app id. Results go
 * to a BannerAdLoadListener that wraps the caller's load callback and listener.
 */
package app.ad.data.listener

import app.ad.data.parse.TTAdClientHolder
import cn.callalin.android.core.utils.DensityUtils
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import com.bytedance.sdk.openadsdk.AdSlot

class BannerAdLoader{

    fun loadBannerAd(appId: String,
                     slotId: String,
                     width: Int, height: Int,
                     loadCallback: ThirdLoadCallback<BannerAdResult>,
                     listener: BannerAdListener?) {
        // Width and height arrive in pixels. The express size is converted to dp, while the image
        // size keeps the raw pixels.
        val adSlot = AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setNativeAdType(1)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DensityUtils.px2dip(width.toFloat()).toFloat(), DensityUtils.px2dip(height.toFloat()).toFloat())
                .setImageAcceptedSize(width, height)
                .build()
        val adNative = TTAdClientHolder.manager.getAdNative(appId)
        // A native client must already exist for appId; the !! makes its absence throw a
        // NullPointerException here.
        adNative!!.loadBannerExpressAd(adSlot, BannerAdLoadListener(loadCallback, listener))
    }
}
