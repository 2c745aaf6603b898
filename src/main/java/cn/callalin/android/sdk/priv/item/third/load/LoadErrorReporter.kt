/*
 * Reports a failed third-party ad fetch in three ways: a detailed EventLogger event when the
 * callback supplied a message, a debug log of the exception, and an AdEvent counter named from
 * ThirdLoader.buildTag. ThirdLoader's callback proxy calls it after it has already forwarded the
 * error to the caller.
 */
package cn.callalin.android.sdk.priv.item.third.load

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.config.BaseThirdConfig
import cn.callalin.android.sdk.priv.logic.stat.event.AdEvent
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger
import cn.callalin.android.sdk.priv.utils.EventLogger

/**
 * 拉取错误上报
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class LoadErrorReporter {

    fun reportLoadFailure(ex: Throwable,
                          message: String?,
                          adItem: AdItem,
                          config: BaseThirdConfig) {
        // Without a callback message no detailed event is sent. The exception's own message goes
        // in as the extra detail and the callback message as the error text.
        if (null != message) {
            reportFailureEvent(ex.message, message, config)
        }
        DebugLogger.log("ThirdLoader") {
            it.exception(ex)
        }
        AdEvent.onEvent("${ThirdLoader.buildTag(config, adItem)}-拉取失败")
    }

    /**
     * 数据拉取错误信息上报
     */
    private fun reportFailureEvent(message: String?,
                                   errorMessage: String?,
                                   config: BaseThirdConfig) {
        if (null != errorMessage) {
            // config.secondId must be non-null here, or !! throws. A null exception message is
            // sent as an empty string.
            EventLogger.shared.report(
                "proxySdk拉取广告失败",
                config.configName, config.secondId!!,
                config.description, errorMessage, if (null == message) "" else message)
        } else {
            DebugLogger.log("ThirdLoader") {
                it.message("Oort fail as bad errorCode")
            }
        }
    }
}
