/*
 * Matches one item's content params against a third-party loader. Subclasses fix the platform,
 * adType, optional detailType and how the second id is parsed, and validate compares these with
 * key2, type2 and originType before checking that the ids are present.
 */
package cn.callalin.android.sdk.priv.item.third.config

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.priv.third.ThirdPlatform

/**
 * 第三方广告配置：从广告项参数读取平台(key2)、广告类型(type2)、细分类型(originType)及id，
 * 并校验该广告项是否属于本配置。
 */
abstract class BaseThirdConfig(val adItem: AdItem) {

    abstract val adType: ThirdAdType

    abstract val platform: ThirdPlatform

    abstract val configName: String

    abstract val description: String

    open val detailType: ThirdDetailType?
        get() = null

    abstract fun parseSecondId(params: AdItemContentParams?): String?

    val appId: String?
        get() = adItem.content.params?.appId

    val secondId: String?
        get() = parseSecondId(adItem.content.params)

    val key2: String?
        get() = adItem.content.params?.key2

    val type2: String?
        get() = adItem.content.params?.type2

    val originType: String?
        get() = adItem.content.params?.originType

    open fun validate(): ValidType = when {
        key2 != platform.name -> ValidType.NotMyConfig
        type2 != adType.name -> ValidType.NotMyConfig
        // A null or blank originType matches only a null detailType; for example, originType
        // "template" matches ThirdDetailType.template but not a config whose detailType is null.
        originType?.takeIf { it.isNotBlank() } != detailType?.name -> ValidType.NotMyConfig
        // Ownership is checked before the ids, so an item meant for another config is NotMyConfig
        // even when its ids are also missing.
        appId.isNullOrBlank() -> ValidType.NoAppId
        secondId.isNullOrBlank() -> ValidType.NoSecondId
        else -> ValidType.Valid
    }

    override fun toString(): String =
        "$configName(platform=$platform,adType=$adType,detailType=$detailType,key2=$key2,type2=$type2," +
                "originType=$originType,appId=$appId,secondId=$secondId)"
}
