package cn.callalin.android.sdk.priv.tencent

import cn.callalin.android.sdk.priv.common.PlatformInfo
import cn.callalin.android.sdk.priv.third.ThirdPlatform

/**
 * The Tencent (广点通) ad SDK: name, display name and the version built against.
 */
object TencentConfig : PlatformInfo {

    override fun getPlatformName(): String = ThirdPlatform.qq.name

    override fun getDisplayName(): String = "广点通"

    // Both stamps are constants and must be edited by hand together.
    override fun getBuildDate(): String = "20190816"

    override fun getVersionName(): String = "4.80.950"

    /**
     * Ids of the latest Tencent request, stamped on the AdData parsed from its ad. Null until the first
     * request.
     */
    object TencentIds {
        @Volatile
        private var ids = arrayOfNulls<String>(3)

        fun set(appId: String?, posId: String?, sourceKey: String?) {
            ids = arrayOf(appId, posId, sourceKey)
        }

        fun getAppId(): String? = ids[0]

        fun getPosId(): String? = ids[1]

        fun getSourceKey(): String? = ids[2]
    }
}
