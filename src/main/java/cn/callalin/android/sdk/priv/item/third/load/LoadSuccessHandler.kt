/*
 * Decides whether a fetched third-party ad may be used, and records the outcome. handleLoadSuccess
 * counts the fetch and screens the ad's title and subtitle against the item's deny words. On a hit
 * it tracks the denial and returns an exception instead of throwing it. Otherwise it tracks the
 * success, submits the fetched data, logs a missed exposure when the view's activity is gone,
 * reports success and returns null. ThirdLoader forwards a non-null result to its caller as an
 * error.
 */
package cn.callalin.android.sdk.priv.item.third.load

import android.app.Activity

import androidx.annotation.RestrictTo

import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.ad.AdView
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.data.ProxyDataSubmitter
import cn.callalin.android.sdk.priv.item.third.config.BaseThirdConfig
import cn.callalin.android.sdk.priv.item.third.reward.ThirdUtils
import cn.callalin.android.sdk.priv.logic.stat.event.AdEvent
import cn.callalin.android.sdk.priv.logic.stat.track.base.OsTrackType
import cn.callalin.android.sdk.priv.logic.stat.track.base.TrackFlag
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger
import cn.callalin.android.sdk.priv.utils.EventLogger

import ad.scheme.handler.ContextChecker
import java.util.regex.PatternSyntaxException

/**
 * 拉取成功处理
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class LoadSuccessHandler {

    /**
     * 拉取成功处理，数据上报。
     */
    fun handleLoadSuccess(proxyData: AdData?,
                          adItem: AdItem,
                          config: BaseThirdConfig,
                          adView: AdView?): Throwable? {
        // 拉取成功，发送统计
        AdEvent.onEvent("${ThirdLoader.buildTag(config, adItem)}-拉取成功")

        // 屏蔽词检测
        val denyWord = findDenyWord(adItem, proxyData)
        // A denied ad is tracked with the deny flag and skips data submission, the missed-exposure
        // check and the success report. config.key2 must be non-null here, or !! throws.
        if (denyWord != null) {
            // 被屏蔽！！
            ThirdUtils.track(
                adItem = adItem,
                event = OsTrackType.proxyRequestSuccess,
                flag = TrackFlag.deny,
                extra = mapOf("denyWord" to denyWord, "key" to config.key2!!)
            )
            // The exception is returned, not thrown. ThirdLoader passes it to onError with a null
            // message.
            return RuntimeException(
                "forbidden by '$denyWord' with wolds:" +
                        "${adItem.content.denyWord}," +
                        "title:${proxyData?.title},subTitle:${proxyData?.subTitle}")
        }

        // 拉取结果上报
        ThirdUtils.track(
            adItem = adItem,
            event = OsTrackType.proxyRequestSuccess)

        // 内部数据提交
        proxyData.let {
            // 拉取成功
            if (it == null) {
                // Inside the logger lambda, it refers to the logger, not to the null data.
                DebugLogger.log("ThirdLoader") {
                    it.message("Post fail with null ProxyData")
                }
            } else {
                // Reaching this branch means no deny word matched, so this always stores null.
                it.denyWord = denyWord
                ProxyDataSubmitter.submit(adItem.adSpaceId,
                    adItem.advertId,
                    adItem.resourceId,
                    it)
            }
        }

        // 广告是否未能进入展示队列，若有，则发送错过展示日志。（针对横竖屏切换）
        reportMissedExposure(adView, adItem, config)

        // 拉取结果上报
        reportSuccessEvent(config)

        return null
    }

    /**
     * 广告是否未能进入展示队列，若有，则发送错过展示日志。（针对横竖屏切换）
     */
    private fun reportMissedExposure(view: AdView?,
                                     item: AdItem,
                                     config: BaseThirdConfig) {
        if (view == null) {
            return
        }
        // Views whose context is not an Activity skip the check silently.
        val activity = view.context as? Activity ?: return
        val adTypeTag = "${config.configName}${config.adType.cName}"
        if (!ContextChecker.isActivityAlive(activity)) {
            // The event name has the same form as ThirdLoader.buildTag: configName, then cName,
            // then advertId.
            AdEvent.onEvent("$adTypeTag${item.advertId}-错过展示")
        }
    }

    /**
     * 屏蔽词检测
     */
    private fun findDenyWord(item: AdItem, proxyData: AdData?): String? {
        val words = item.content.denyWord
        // A null or empty deny list accepts every ad, including one with null data.
        if (words.isNullOrEmpty()) {
            return null
        }

        // The title is checked before the subtitle, so a word found in the title is the one
        // returned. Null data checks neither.
        matchDenyWord(words, proxyData?.title)?.let {
            return it
        }
        matchDenyWord(words, proxyData?.subTitle)?.let {
            return it
        }
        return null
    }

    /**
     * 屏蔽词检测
     */
    private fun matchDenyWord(words: List<String>, str: String?): String? {
        // Null or empty text never matches any word.
        if (str == null || StringUtils.isEmpty(str)) {
            return null
        }

        // Words are tried in list order, and the first match is returned even if later words also
        // match.
        for (word in words) {
            // A word matches as a plain substring or as a regex over the whole text. For example,
            // "a.c" matches "abc" only through the regex. The regex is only built when the
            // substring test fails; a word that is no valid regex matches only as a substring.
            if (str.contains(word) || try {
                    word.toRegex().matches(str)
                } catch (e: PatternSyntaxException) {
                    false
                }) {
                return word
            }
        }
        return null
    }

    /**
     * 数据拉取成功信息上报
     */
    private fun reportSuccessEvent(config: BaseThirdConfig) {
        // config.secondId must be non-null, or !! throws. Unlike the failure event, the success
        // event carries no extra detail.
        EventLogger.shared.report(
            "proxySdk拉取广告成功",
            config.configName,
            config.secondId!!,
            config.description
        )
    }

}
