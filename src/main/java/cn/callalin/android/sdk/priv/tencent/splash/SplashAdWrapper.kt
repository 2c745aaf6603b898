package cn.callalin.android.sdk.priv.tencent.splash

import cn.callalin.android.sdk.priv.tencent.TencentAdInfo
import com.qq.e.ads.splash.SplashAD

/**
 * A loaded Tencent splash ad.
 */
class SplashAdWrapper(private val ad: SplashAD?) {
    /** Null when the ad data cannot be read. */
    fun parseAdInfo(): TencentAdInfo? = TencentAdInfo.fromAd(ad)
}
