/*
 * Copies image, title and description from a Tencent native ad into a new AdData. It also stamps
 * the app, position and source ids that TencentConfig currently holds.
 */
package cn.callalin.android.sdk.priv.tencent.nativead

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.priv.common.AdLogger
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.tencent.TencentConfig
import com.qq.e.ads.nativ.NativeUnifiedADData

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentAdInfoBuilder(ad: NativeUnifiedADData) {

    private var info: AdData = AdData()

    init {
        try {

            info = AdData()

            info.imgUrl = ad.imgUrl

            // A blank single image URL falls back to the first entry of the image list, or to null
            // when that list is empty or missing.
            if (info.imgUrl.isNullOrBlank()) {
                val imgList = ad.imgList
                info.imgUrl = imgList?.firstOrNull()
            }

            info.title = ad.title
            info.desc = ad.desc

            info.appId = TencentConfig.TencentIds.getAppId()
            info.posId = TencentConfig.TencentIds.getPosId()
            info.sourceKey = TencentConfig.TencentIds.getSourceKey()

        } catch (throwable: Throwable) {
            // Fields set before the throw are kept, so getInfo can return a partly filled AdData.
            AdLogger.log("Custom20 parse error", "tencent", throwable)
        }
    }

    fun getInfo(): AdData? {
        return info
    }
}
