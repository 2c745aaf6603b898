package app.ad.data.parse

import advert.internal.core.item.third.toutiao.ToutiaoPlatformInfo
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.sdk.priv.common.PlatformInfo
import com.bytedance.sdk.openadsdk.TTAdNative

/**
 * Holds the Toutiao platform info and one ad client per app id.
 */
object TTAdClientHolder {
    @JvmField
    val platform: PlatformInfo = ToutiaoPlatformInfo

    val manager = Manager()

    fun client(): Any = "${platform.getPlatformName()} ${platform.getVersionName()}"

    class Manager {
        private val clients = HashMap<String, TTAdNative>()

        /**
         * Null for a blank appId or before the SDK has a context; then no request is made.
         */
        @Synchronized
        fun getAdNative(appId: String): TTAdNative? {
            if (appId.isBlank()) {
                return null
            }
            val context = CallalinConfig.getContext() ?: return null
            return clients.getOrPut(appId) { TTAdNative(context) }
        }
    }
}
