package cn.callalin.android.sdk.priv.data

import java.io.Serializable

/**
 * Flat record of what a third-party SDK returned for one ad: texts, urls, platform, version and
 * build date, and the raw json. Submitted by ProxyDataSubmitter and checked for deny words.
 */
class AdData : Serializable {
    var rawJson: String? = null
    var clickUrl: String? = null
    var title: String? = null
    var subTitle: String? = null
    var desc: String? = null
    var imgUrl: String? = null
    var videoUrl: String? = null
    var coverUrl: String? = null
    var platformVersion: String? = null
    var platformName: String? = null
    var page: String? = null
    var fallback: String? = null
    var buildDate: String? = null
    var logoUrl: String? = null
    var iconUrl: String? = null
    var firstItemTitle: String? = null
    var headline: String? = null
    var videoTitle: String? = null
    var videoDesc: String? = null
    var sourceName: String? = null
    var adId: String? = null
    var appId: String? = null
    var posId: String? = null
    var sourceKey: String? = null
    var denyWord: String? = null
}
