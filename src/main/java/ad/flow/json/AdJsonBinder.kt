/*
 * Copies an ad JSON object into a new AdData when constructed. optString turns missing keys into
 * empty strings, the picture URL fills both the image and the cover, and platform name, version
 * and build date come from BaiduPlatformInfo.
 */
package ad.flow.json

import cn.callalin.android.sdk.priv.data.AdData
import org.json.JSONObject

class AdJsonBinder(json: JSONObject) {

    val data: AdData?

    init {
        data = AdData()
        data?.rawJson = json.toString()
        data?.clickUrl = json.optString("curl")
        data?.title = json.optString("tit")
        data?.desc = json.optString("desc")
        data?.imgUrl = json.optString("w_picurl")
        data?.videoUrl = json.optString("vurl")
        data?.coverUrl = json.optString("w_picurl")

        data?.platformVersion = BaiduPlatformInfo.INSTANCE.getVersionName()
        data?.platformName = BaiduPlatformInfo.INSTANCE.getPlatformName()

        // Page and fallback are set only when an apo object exists.
        val apo = json.optJSONObject("apo")
        if (apo != null) {
            data?.page = apo.optString("page")
            data?.fallback = apo.optString("fallback")
        }

        data?.buildDate = BaiduPlatformInfo.INSTANCE.getBuildDate()
    }
}
