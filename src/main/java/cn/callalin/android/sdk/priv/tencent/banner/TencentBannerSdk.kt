/*
 * Keeps at most one UnifiedBannerView inside the host view. load replaces any earlier banner, adds
 * the new one at full size and starts loading, and the listener passes SDK events on to the
 * callback.
 */
package cn.callalin.android.sdk.priv.tencent.banner

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.callalin.android.sdk.priv.tencent.TencentAdInfo
import cn.callalin.android.sdk.priv.tencent.TencentConfig
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError

/**
 * Loads a Tencent banner 2.0 into [view] and passes its events on. A close also destroys the SDK
 * banner.
 */
class TencentBannerSdk(private val view: TencentBanner20View) {

    private var banner: UnifiedBannerView? = null

    fun load(appId: String, posId: String, callback: TencentBannerCallback) {
        // Set before loading so that the ad info parsed on receive carries these ids.
        TencentConfig.TencentIds.set(appId, posId, "tencent")
        // Drops the previous banner so the host never holds two.
        destroy()
        val bannerView = UnifiedBannerView(view.context as Activity, appId, posId, object : UnifiedBannerADListener {
            override fun onADReceive() {
                // Reads the current banner; adData is null when its JSON cannot be read.
                callback.onLoaded(TencentBannerResult(), TencentAdInfo.fromAd(banner)?.adData)
            }

            override fun onNoAD(error: AdError) {
                // The error code is also passed on as a string.
                callback.onError(RuntimeException("error code:${error.errorCode},message:${error.errorMsg}"), error.errorCode.toString())
            }

            override fun onADExposure() = callback.onADExposure()

            override fun onADClosed() {
                destroy()
                callback.onADClosed()
            }

            override fun onADClicked() = callback.onADClicked()

            override fun onADLeftApplication() = callback.onADLeftApplication()

            override fun onADOpenOverlay() = callback.onADOpenOverlay()

            override fun onADCloseOverlay() = callback.onADCloseOverlay()
        })
        // Assigned before loadAD so that onADReceive finds it.
        banner = bannerView
        view.addView(bannerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bannerView.loadAD()
    }

    /**
     * With no banner held this only clears the field, so it can run more than once.
     */
    private fun destroy() {
        banner?.let {
            it.destroy()
            view.removeView(it)
        }
        banner = null
    }
}
