/*
 * Provides the Toutiao platform parts of a third-party ad config on top of BaseThirdConfig: the
 * platform tag, display name and version text from ToutiaoPlatformInfo, and the content params'
 * slotId as the second id, leaving the ad type to subclasses.
 */
package cn.callalin.android.sdk.priv.item.third.config.toutiao

import androidx.annotation.RestrictTo

import advert.internal.core.item.third.toutiao.ToutiaoPlatformInfo
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.priv.item.third.config.BaseThirdConfig
import cn.callalin.android.sdk.priv.item.third.config.ValidType
import cn.callalin.android.sdk.priv.third.ThirdPlatform

/**
 * 头条广告配置
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class ToutiaoAdConfig(
        adItem: AdItem
) : BaseThirdConfig(adItem) {

    override val platform: ThirdPlatform
        get() = ThirdPlatform.toutiao

    override val configName: String
        get() = ToutiaoPlatformInfo.getDisplayName()

    override val description: String
        get() = ToutiaoPlatformInfo.getVersionName()

    /**
     * Returns null when params is null.
     */
    override fun parseSecondId(params: AdItemContentParams?): String? {
        return params?.slotId
    }

    /**
     * Defers wholly to BaseThirdConfig's validation and returns its result unchanged.
     */
    override fun validate(): ValidType {
        return super.validate()
    }

}
