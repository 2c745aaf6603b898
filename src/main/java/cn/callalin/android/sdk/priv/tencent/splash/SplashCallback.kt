package cn.callalin.android.sdk.priv.tencent.splash

import cn.callalin.android.sdk.priv.tencent.TencentClickType

/**
 * Display events of a Tencent splash ad.
 */
interface SplashCallback {
    fun onAdClick(type: TencentClickType)

    fun onAdExposure()

    fun onAdFailed()

    fun onAdFinished()

    fun onAdSkipped()
}
