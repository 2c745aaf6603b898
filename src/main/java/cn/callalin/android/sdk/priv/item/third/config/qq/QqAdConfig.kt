/*
 * Fills in the QQ platform parts of a third-party ad config: the platform tag, name and version
 * text read from TencentConfig, and the second id taken from the content params' posId, while
 * concrete subclasses such as TencentInterstitialImageConfig add the ad type.
 */
package cn.callalin.android.sdk.priv.item.third.config.qq

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.priv.item.third.config.BaseThirdConfig
import cn.callalin.android.sdk.priv.tencent.TencentConfig
import cn.callalin.android.sdk.priv.third.ThirdPlatform

/**
 * QQ 广告配置
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class QqAdConfig(adItem: AdItem)
    : BaseThirdConfig(adItem) {

    override val platform: ThirdPlatform
        get() = ThirdPlatform.qq

    override val configName: String
        get() = TencentConfig.getDisplayName()

    override val description: String
        get() = TencentConfig.getVersionName()

    /**
     * A null params object yields a null id.
     */
    override fun parseSecondId(params: AdItemContentParams?): String? = params?.posId

}
