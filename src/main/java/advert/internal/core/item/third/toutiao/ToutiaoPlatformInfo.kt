package advert.internal.core.item.third.toutiao

import cn.callalin.android.sdk.priv.common.PlatformInfo
import cn.callalin.android.sdk.priv.third.ThirdPlatform

/**
 * The Toutiao ad platform: name, display name and the SDK build stamps (constants, edited by hand
 * together).
 */
object ToutiaoPlatformInfo : PlatformInfo {
    override fun getPlatformName(): String = ThirdPlatform.toutiao.name

    override fun getDisplayName(): String = "头条"

    override fun getBuildDate(): String = "20190612"

    override fun getVersionName(): String = "2.1.5.0"
}
