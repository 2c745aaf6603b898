package cn.callalin.android.sdk.priv.tencent

import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.utils.ReflectUtils
import org.json.JSONObject

/**
 * The raw JSON of one Tencent ad (keys txt, desc, img, rl) as AdData, stamped with the platform and
 * the ids of the latest Tencent request.
 */
class TencentAdInfo(private val json: JSONObject) {

    val adData: AdData? by lazy { build() }

    val clickType: TencentClickType
        get() = TencentClickType.NORMAL

    fun build(): AdData? {
        val data = AdData()
        data.rawJson = json.toString()
        data.title = text("txt")
        data.desc = text("desc")
        data.imgUrl = text("img")
        data.clickUrl = text("rl")
        data.platformName = TencentConfig.getPlatformName()
        data.platformVersion = TencentConfig.getVersionName()
        data.buildDate = TencentConfig.getBuildDate()
        data.appId = TencentConfig.TencentIds.getAppId()
        data.posId = TencentConfig.TencentIds.getPosId()
        data.sourceKey = TencentConfig.TencentIds.getSourceKey()
        return data
    }

    private fun text(key: String): String? = if (json.isNull(key)) null else json.optString(key)

    companion object {
        /**
         * Reads the raw JSON the SDK keeps in its internal fields; null when the ad is null or the
         * fields are missing.
         */
        fun fromAd(ad: Any?): TencentAdInfo? = try {
            TencentAdInfo(ReflectUtils.getObject(ad, "a/a/c/c/d/a/o") as JSONObject)
        } catch (throwable: Throwable) {
            null
        }
    }
}
