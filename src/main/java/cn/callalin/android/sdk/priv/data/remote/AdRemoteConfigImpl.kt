/*
 * Serves ad tuning values parsed from the "advert_config" online config string. Getters return a
 * cached field when it is positive. Otherwise they call refreshConfig, which queues JSON parsing
 * on the io executor and returns at once, so the first call usually still returns -1 or 0.
 */
package cn.callalin.android.sdk.priv.data.remote

import androidx.annotation.RestrictTo
import cn.callalin.android.core.config.OnlineConfig
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.priv.data.AdDataHub
import org.json.JSONException
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
object AdRemoteConfigImpl : AdRemoteConfig {

    // Written on the io executor, read by callers on other threads.
    @Volatile
    private var primaryRatio = -1f
    @Volatile
    private var secondaryRatio: Float = 0.toFloat()
    @Volatile
    private var cacheTtl: Long = 0L
    @Volatile
    private var testDriveHot: Boolean = false

    /**
     * The preload calls refreshConfig on the io executor, which queues a second io task to do the
     * parsing.
     */
    init {
        // 在后台预先加载远程配置
        AdDataHub.ioExecutor().execute {
            loadPrimaryRatio()
        }
    }


    /**
     * Zero or below counts as not loaded, so a configured primary_ratio of 0 triggers a refresh on
     * every call.
     */
    private fun loadPrimaryRatio(): Float {
        if (primaryRatio > 0) {
            return primaryRatio
        }
        refreshConfig()
        return primaryRatio
    }

    private fun loadSecondaryRatio(): Float {
        if (secondaryRatio > 0) {
            return secondaryRatio
        }
        refreshConfig()
        return secondaryRatio
    }

    /**
     * testDriveHot is set right away, but only when advert_config is non-empty.
     */
    private fun refreshConfig() {
        val config = OnlineConfig.getInstance().getString("advert_config", null)
        if (StringUtils.isEmpty(config)) {
            return
        }
        testDriveHot = OnlineConfig.getInstance().getBoolean("testdrive_tab_hot", false)
        // 异步解析配置内容
        AdDataHub.ioExecutor().execute {
            // Malformed text leaves every field unchanged; the next read tries again.
            val json = try {
                JSONObject(config)
            } catch (e: JSONException) {
                return@execute
            }
            // A missing key resets its field to the default; for example, a missing primary_ratio
            // restores -1, so the next read refreshes again.
            primaryRatio = json.optDouble("primary_ratio", -1.0).toFloat()
            secondaryRatio = json.optDouble("secondary_ratio", 0.0).toFloat()
            cacheTtl = json.optLong("cache_ttl", 0L)
        }
    }

    override fun getPrimaryRatio(): Float {
        return loadPrimaryRatio()
    }

    override fun getSecondaryRatio(): Float {
        return loadSecondaryRatio()
    }

    /**
     * Never refreshes by itself.
     */
    fun isTestDriveHot(): Boolean {
        return testDriveHot
    }

    /**
     * Until a positive cache_ttl is stored, this returns the fixed fallback, even right after
     * queuing a refresh.
     */
    override fun getCacheTtl(): Long {
        if (cacheTtl > 0) {
            return cacheTtl
        }
        refreshConfig()
        return 172800L
    }


    override fun isUrlAllowed(url: String): Boolean {
        return OnlineConfig.getInstance().isUrlWhitelisted(url)
    }

    override fun getDefaultCacheTtl(): Long {
        return 172800L
    }

}
