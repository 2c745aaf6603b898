/*
 * Configuration for multi-image feed ads: it takes all behaviour from ToutiaoAdConfig and only
 * reports its ad type as multiImage.
 */
package cn.callalin.android.sdk.priv.item.third.multiimage

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.config.ThirdAdType
import cn.callalin.android.sdk.priv.item.third.config.toutiao.ToutiaoAdConfig

/***
 * 多图文广告配置
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class MultiImageAdConfig(
    adItem: AdItem
): ToutiaoAdConfig(adItem) {

    override val adType: ThirdAdType get() = ThirdAdType.multiImage

}
