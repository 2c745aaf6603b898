/*
 * Reads an ad item's extra string as JSON into a PriorityExtra, giving null when the string is
 * null, blank or fails to parse.
 */
package cn.callalin.android.sdk.priv.logic.ext

import ad.scheme.handler.JsonUtil
import cn.callalin.android.sdk.advert.bean.AdItem

internal val AdItem.priorityExtra: PriorityExtra? get() {
    val extraStr= this.extra
    if (extraStr.isNullOrBlank()) return null
    return try {
        JsonUtil.parseJson(extraStr, PriorityExtra::class.java)
    } catch (ex: Throwable) {
        ex.printStackTrace()
        null
    }
}
