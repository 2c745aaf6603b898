/*
 * Writes each track event to the log under the tag "Track", with the event name, the item's
 * advertId, the flag name and the extra map; track does nothing beyond this log line.
 */
package cn.callalin.android.sdk.priv.item.third.reward

import cn.callalin.android.core.utils.Logger
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.logic.stat.track.base.OsTrackType
import cn.callalin.android.sdk.priv.logic.stat.track.base.TrackFlag

/**
 * 第三方拉取过程的打点
 */
object ThirdUtils {
    fun track(adItem: AdItem, event: OsTrackType, flag: TrackFlag? = null, extra: Map<String, String>? = null) {
        Logger.info("Track", "${event.name} advertId=${adItem.advertId} flag=${flag?.name} extra=$extra")
    }
}
