/*
 * Narrows the Tencent config inherited from tencent.MultiImageAdConfig to self-rendering version
 * 2.
 */
package cn.callalin.android.sdk.priv.item.third.tencent2

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.tencent.MultiImageAdConfig
import cn.callalin.android.sdk.priv.item.third.config.ValidType

/***
 * 校验腾讯广点通配置
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentAdConfig(
    adItem: AdItem
): MultiImageAdConfig(adItem){

    override fun validate(): ValidType {
        val result = super.validate()
        // Only a config that super already finds Valid is checked further. Version 2 gives Valid
        // and version 1 gives NotMyConfig, while any non-Valid result from super is returned
        // unchanged.
        if (result == ValidType.Valid) {
            return if (selfRenderingVersion() == 2) {
                ValidType.Valid
            } else ValidType.NotMyConfig
        }
        return result
    }

}
