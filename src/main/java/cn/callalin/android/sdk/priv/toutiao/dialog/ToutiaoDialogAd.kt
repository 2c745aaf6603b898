/*
 * Holds a rendered express ad together with its view and parsed ad data. destroy releases the SDK
 * ad.
 */
package cn.callalin.android.sdk.priv.toutiao.dialog

import android.app.Activity
import android.view.View

import app.ad.data.parse.AdDataParser
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.third.ThirdAd
import cn.callalin.android.sdk.priv.utils.ReflectUtils

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 视图类广告 需要同步一个视图
 */
class ToutiaoDialogAd(
    private val nativeAd: TTNativeExpressAd,
    val adView: View,
    activity: Activity
) : ThirdAd {
    val adData: AdData?

    override fun destroy() {
        nativeAd.destroy()
    }

    /**
     * Reads the native ad's field named d by reflection and parses it into AdData. Any failure is
     * printed and leaves adData null.
     */
    init {
        var data: AdData? = null
        try {
            data = AdDataParser(ReflectUtils.getField<Any>(nativeAd, "d")).toAdData()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        this.adData = data
    }
}
