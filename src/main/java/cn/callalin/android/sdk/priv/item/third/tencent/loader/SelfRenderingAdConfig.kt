/*
 * Narrows the multi-image QQ config to items whose self-rendering version is 1.
 */
package cn.callalin.android.sdk.priv.item.third.tencent.loader

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.config.ValidType
import cn.callalin.android.sdk.priv.item.third.tencent.MultiImageAdConfig

@RestrictTo(RestrictTo.Scope.LIBRARY)
class SelfRenderingAdConfig(adItem: AdItem) : MultiImageAdConfig(adItem) {
    // Only self-rendering version 1 is handled by this config
    override fun validate(): ValidType {
        // The parent's verdict comes first, and any non-Valid result is returned unchanged. For
        // example, a valid item with version "2" gives NotMyConfig, while an invalid one keeps the
        // parent's result.
        val superValidType = super.validate()
        return if (superValidType != ValidType.Valid) {
            superValidType
        } else if (selfRenderingVersion() == 1) {
            ValidType.Valid
        } else {
            ValidType.NotMyConfig
        }
    }
}
