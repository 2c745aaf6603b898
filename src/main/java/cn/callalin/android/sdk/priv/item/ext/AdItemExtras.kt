/*
 * Derives settings from an ad item. It parses the item's JSON extra into bottom-link CTA settings,
 * builds a placeholder third-party config that reports "none" everywhere, and checks for the
 * proxy-sdk item type. Each helper returns null or false for a null item instead of throwing.
 */
package cn.callalin.android.sdk.priv.item.ext

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.priv.item.third.config.BaseThirdConfig
import cn.callalin.android.sdk.priv.item.third.config.ThirdAdType
import cn.callalin.android.sdk.priv.third.ThirdPlatform
import org.json.JSONObject

object AdItemExtras {
/**
 * Returns null when the item is null, extra is blank, there is no "ctaExtra" object, or the JSON
 * fails to parse. A missing flowAdType defaults to 1, and a missing ctaText defaults to the
 * default text. For example, {"ctaExtra":{"flowAdType":2}} yields (2, default text), which is not
 * large.
 */
fun getFlowBottomLinkExtra(item: AdItem?): FlowBottomLinkExtra? {
    if (item != null
            && !item.extra.isNullOrBlank()) {
        try {
            val ext = JSONObject(item.extra)
            val ctaObj = ext.optJSONObject("ctaExtra")
            return if (ctaObj != null) FlowBottomLinkExtra(
                    ctaObj.optInt("flowAdType", 1),
                    ctaObj.optString("ctaText", getDefaultCtaText())
            ) else null
        } catch (e: Exception) {
            //ignore..
        }

    }
    return null
}

fun createNoneThirdItem(item: AdItem?): BaseThirdConfig? {
    if (item != null) {
        // Anonymous config whose every property reports none and whose second id is always null.
        return object : BaseThirdConfig(item) {
            override val adType: ThirdAdType get() {
                return ThirdAdType.none
            }

            override val platform: ThirdPlatform get() {
                return ThirdPlatform.none
            }

            override fun parseSecondId(params: AdItemContentParams?): String? {
                return null
            }

            override val configName: String get() {
                return "none"
            }

            override val description: String get() {
                return "none"
            }
        }
    }
    return null
}

fun isProxySdk(item: AdItem?): Boolean {
    if (item == null) {
        return false
    }
    // Exact, case-sensitive match on the type string.
    return item.type == "proxy-sdk"
}

fun getDefaultCtaText(): String {
    return "点击查看详情"
}
}
