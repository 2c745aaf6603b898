package cn.callalin.android.sdk.priv.logic.stat.track.base

import cn.callalin.android.core.utils.Logger
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.data.AdDataHub

/**
 * Tracks one event of an item off the main thread.
 */
class AsyncSimpleTrackTask(private val adItem: AdItem?, private val type: OsTrackType) {

    fun execute() {
        AdDataHub.ioExecutor().execute { Logger.info("Track", "$type advertId=${adItem?.advertId}") }
    }
}
