/*
 * Extracts AdData from the ad's field "c" through reflection and parsing. Only Exception is
 * caught, so a thrown Error still escapes construction; data otherwise stays null on failure.
 */
package app.ad.data.listener

import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.utils.ReflectUtils
import app.ad.data.parse.AdDataParser
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class ExpressAdInfo(ad: TTNativeExpressAd) {
    var data: AdData? = null
        private set

    init {
        try {
            // 反射读取 SDK 内部字段 "c" 中的广告对象
            val rawAd = ReflectUtils.getField<Any>(ad, "c")
            data = AdDataParser(rawAd).toAdData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
