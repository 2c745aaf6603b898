package cn.callalin.android.sdk.priv.tencent.banner

import cn.callalin.android.sdk.priv.data.AdData

/**
 * Load result and ad events of one Tencent banner 2.0.
 */
interface TencentBannerCallback {
    fun onLoaded(r: TencentBannerResult, data: AdData?)

    fun onError(ex: Throwable, data: String?)

    fun onADLeftApplication()

    fun onADOpenOverlay()

    fun onADCloseOverlay()

    fun onADClosed()

    fun onADExposure()

    fun onADClicked()
}
