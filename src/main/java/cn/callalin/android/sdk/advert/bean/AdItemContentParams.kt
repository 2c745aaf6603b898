package cn.callalin.android.sdk.advert.bean

import java.io.Serializable

/**
 * Third-party parameters of a proxy-sdk item. key2 names the platform, type2 the ad type and
 * originType the detail type; placeId, posId and slotId are the second ids of Baidu, QQ and Toutiao.
 */
class AdItemContentParams : Serializable {
    var appId: String? = null
    var key2: String? = null
    var type2: String? = null
    var originType: String? = null
    var placeId: String? = null
    var posId: String? = null
    var slotId: String? = null
    var aspect: Int = 0
    var selfRenderingVersion: String? = null
}
