package cn.callalin.android.sdk.advert.bean

import java.io.Serializable

/**
 * What an item shows: texts, image urls, the click action, video media, deny words and the
 * third-party parameters of a proxy item.
 */
class AdItemContent : Serializable {
    var title: String? = null
    var subtitle: String? = null
    var image: String? = null
    var icon: String? = null
    var label: String? = null                           // 广告标签，如"广告"
    var images: MutableList<AdItemImages> = mutableListOf()
    var action: AdItemAction? = null
    var media: AdItemMedia? = null
    var denyWord: List<String>? = null                  // 屏蔽词
    var params: AdItemContentParams? = null
}
