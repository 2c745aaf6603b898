/*
 * Supplies the Baidu-specific parts of a third-party ad config on top of BaseThirdConfig: the
 * platform tag, display name and version text read from BaiduPlatformInfo, and the second id taken
 * from the content params' placeId, while subclasses supply the ad type.
 */
package cn.callalin.android.sdk.priv.item.third.config.baidu

import androidx.annotation.RestrictTo

import ad.flow.json.BaiduPlatformInfo
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.priv.item.third.config.BaseThirdConfig
import cn.callalin.android.sdk.priv.third.ThirdPlatform

/**
 * Baidu AdConfig
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class BaiduAdConfig(adItem: AdItem) : BaseThirdConfig(adItem) {

    override val platform: ThirdPlatform
        get() = ThirdPlatform.baidu

    override val configName: String
        get() = BaiduPlatformInfo.INSTANCE.getDisplayName()

    override val description: String
        get() = BaiduPlatformInfo.INSTANCE.getVersionName()

    /**
     * A null params object yields a null id.
     */
    override fun parseSecondId(params: AdItemContentParams?): String? = params?.placeId

}
