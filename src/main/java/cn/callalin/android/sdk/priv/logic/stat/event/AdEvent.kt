package cn.callalin.android.sdk.priv.logic.stat.event

import cn.callalin.android.core.utils.Logger

/**
 * Counter events of the ad SDK, e.g. "<config><type><advertId>-拉取成功".
 */
object AdEvent {
    fun onEvent(name: String) {
        Logger.info("AdEvent", name)
    }
}
