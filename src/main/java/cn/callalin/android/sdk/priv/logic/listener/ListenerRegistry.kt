package cn.callalin.android.sdk.priv.logic.listener

import android.os.Looper
import cn.callalin.android.sdk.advert.ad.common.AdStyle
import cn.callalin.android.sdk.priv.data.AdDataHub
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listeners per event. Display components register while shown; [dispatch] tells them all, and
 * each one acts only for its own request id.
 */
object ListenerRegistry {

    private val listeners = ListenerEvent.values().associateWith { CopyOnWriteArrayList<AdLoadListener>() }

    fun register(event: ListenerEvent, listener: AdLoadListener) {
        listeners.getValue(event).addIfAbsent(listener)
    }

    fun unregister(event: ListenerEvent, listener: AdLoadListener) {
        listeners.getValue(event).remove(listener)
    }

    /**
     * Calls onAdLoaded(requestId, style) of every listener of [event], on the main thread.
     */
    fun dispatch(event: ListenerEvent, requestId: Long, style: AdStyle) {
        val notify = Runnable { listeners.getValue(event).forEach { it.onAdLoaded(requestId, style) } }
        if (Looper.myLooper() == Looper.getMainLooper()) notify.run() else AdDataHub.mainExecutor().post(notify)
    }
}
