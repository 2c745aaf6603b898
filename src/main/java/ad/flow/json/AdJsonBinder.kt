package ad.flow.json

import cn.callalin.android.sdk.priv.data.AdData
import org.json.JSONObject

class AdJsonBinder(obj: JSONObject) {

    val data: AdData?

    init {
        data = AdData()
        data?.rawJson = obj.toString()
        data?.clickUrl = obj.optString("curl")
        data?.title = obj.optString("tit")
        data?.desc = obj.optString("desc")
        // coverUrl is filled from the same w_picurl key as imageUrl.
        data?.imgUrl = obj.optString("w_picurl")
        data?.videoUrl = obj.optString("vurl")
        data?.coverUrl = obj.optString("w_picurl")

        data?.platformVersion = BaiduPlatformInfo.INSTANCE.getVersionName()
        data?.platformName = BaiduPlatformInfo.INSTANCE.getPlatformName()

        // When apo is absent, page and fallback keep whatever AdData() gives them.
        val apo = obj.optJSONObject("apo")
        if (apo != null) {
            data?.page = apo.optString("page")
            data?.fallback = apo.optString("fallback")
        }

        data?.buildDate = BaiduPlatformInfo.INSTANCE.getBuildDate()
    }
}
