/*
 * Configuration for template interstitial ads. It pins the detail type to templateInterstitial and
 * the ad type to image. All other settings come from ToutiaoAdConfig, built from the item.
 */
package cn.callalin.android.sdk.priv.item.third.toutiao

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.config.ThirdAdType
import cn.callalin.android.sdk.priv.item.third.config.ThirdDetailType
import cn.callalin.android.sdk.priv.item.third.config.toutiao.ToutiaoAdConfig

/**
 * 插屏模板配置对象
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class TemplateInterstitialConfig(adItem: AdItem): ToutiaoAdConfig(adItem) {

    /**
     * The type is nullable, but this override always returns the same non-null constant.
     */
    override val detailType: ThirdDetailType? get() {
        return ThirdDetailType.templateInterstitial
    }

    override val adType: ThirdAdType get() {
        return ThirdAdType.image
    }

}
