/*
 * Wraps an AdItem in a QqAdConfig whose ad type is fixed to image; the Tencent banner 2.0 reforger
 * and renderer each build one from the item.
 */
package cn.callalin.android.sdk.priv.item.third.banner.tencent

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.config.ThirdAdType
import cn.callalin.android.sdk.priv.item.third.config.qq.QqAdConfig

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentBanner20Config(adItem: AdItem) : QqAdConfig(adItem) {
    override val adType: ThirdAdType get() = ThirdAdType.image
}
