/*
 * Base config for multi-image QQ ads: it fixes the ad type to multiImage and gives subclasses the
 * self-rendering version from the item's content params.
 */
package cn.callalin.android.sdk.priv.item.third.tencent

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.config.ThirdAdType
import cn.callalin.android.sdk.priv.item.third.config.qq.QqAdConfig

@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class MultiImageAdConfig(adItem: AdItem) : QqAdConfig(adItem) {
    override val adType: ThirdAdType get() = ThirdAdType.multiImage

    // Self-rendering version from the ad content params, "1" when absent
    protected fun selfRenderingVersion(): Int {
        val selfRenderingVersion = adItem.content.params?.selfRenderingVersion
        // Integer.parseInt throws NumberFormatException for a non-numeric value such as "v2", so a
        // malformed version fails here rather than falling back to 1.
        return Integer.parseInt(selfRenderingVersion ?: "1")
    }
}
