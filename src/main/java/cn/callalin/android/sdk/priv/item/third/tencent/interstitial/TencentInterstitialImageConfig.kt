/*
 * Config for Tencent template interstitial ads: a QQ config that reports the image ad type and,
 * through ThirdConfig2, the templateInterstitial detail type. Both TencentInterstitialLoader and
 * TencentViewRenderer build one of these for each ad item.
 */
package cn.callalin.android.sdk.priv.item.third.tencent.interstitial

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.config.ThirdAdType
import cn.callalin.android.sdk.priv.item.third.config.ThirdDetailType
import cn.callalin.android.sdk.priv.item.third.config.ThirdConfig2
import cn.callalin.android.sdk.priv.item.third.config.qq.QqAdConfig

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentInterstitialImageConfig(adItem: AdItem) : QqAdConfig(adItem), ThirdConfig2 {

    override val adType: ThirdAdType
        get() = ThirdAdType.image

    override val detailType: ThirdDetailType?
        get() = ThirdDetailType.templateInterstitial

}
