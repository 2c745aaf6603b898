/*
 * Extracts AdData from an express ad by reading the ad's field "d" through reflection and parsing
 * it. Because Throwable is caught, data stays null if any step fails.
 */
package app.ad.data.listener

import app.ad.data.parse.AdDataParser
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.utils.ReflectUtils
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class ExpressAdDataHolder(ad: TTNativeExpressAd) {
    var data: AdData? = null
        private set

    init {
        try {
            // 反射读取 SDK 内部字段 "d" 中的广告对象
            val rawAd = ReflectUtils.getField<Any>(ad, "d")
            data = AdDataParser(rawAd).toAdData()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
