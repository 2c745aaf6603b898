/*
 * Baidu config for multi-image ads; everything except the ad type comes from BaiduAdConfig.
 */
package cn.callalin.android.sdk.priv.item.third.config.baidu

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.config.ThirdAdType

@RestrictTo(RestrictTo.Scope.LIBRARY)
class BaiduMultiImageConfig(adItem: AdItem) : BaiduAdConfig(adItem) {

    override val adType: ThirdAdType
        get() = ThirdAdType.multiImage

}
