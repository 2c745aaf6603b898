/*
 * Wraps a loaded unified interstitial ad with metadata pulled from it by reflection. It closes and
 * destroys the ad on the first destroy call only.
 */
package cn.callalin.android.sdk.priv.tencent.dialog

import cn.callalin.android.sdk.priv.common.AdLogger
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.tencent.TencentAdInfo
import cn.callalin.android.sdk.priv.utils.ReflectUtils
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import org.json.JSONObject

class TencentDialogData(
    private val ad: UnifiedInterstitialAD,
    adInfo: AdData? = null
) {

    var adInfo: AdData? = adInfo
        private set

    private var active: Boolean = true

    init {
        try {
            // Raw ad JSON kept in an internal field of the SDK
            val info = ReflectUtils.getObject(ad, "a/a/c/c/d/a/o") as JSONObject
            val tencentAdInfo = TencentAdInfo(info)
            // If the reflective read or the parse throws, adInfo keeps the constructor value,
            // which defaults to null.
            this.adInfo = tencentAdInfo.build()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun destroy() {
        AdLogger.runSafely {
            // Later calls return early, so close and destroy are not repeated.
            if (!active) return@runSafely
            ad.close()
            ad.destroy()
            active = false
        }
    }
}
