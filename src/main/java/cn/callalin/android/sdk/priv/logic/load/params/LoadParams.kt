/*
 * Carries one load request: its options, a request id taken from IdGenerator unless one is given,
 * the ad view's id and size, and extra strings.
 */
package cn.callalin.android.sdk.priv.logic.load.params

import android.content.Context
import ad.scheme.handler.IdGenerator
import cn.callalin.android.sdk.advert.ad.AdOptions
import java.lang.ref.WeakReference

/**
 * 一次广告加载的参数；[context]弱引用持有（通常为Activity）
 */
class LoadParams(
    var config: AdOptions,
    context: Context? = null,
    val requestId: Long = IdGenerator.nextId(),
    val adViewInnerId: Long = 0,
    val adViewWidth: Int = 0,
    val adViewHeight: Int = 0,
    val extras: Map<String, String>? = null
) : Cloneable {
    /**
     * Once the context is garbage-collected, context reads null, so callers must handle a missing
     * context.
     */
    private val contextRef = WeakReference(context)

    val context: Context?
        get() = contextRef.get()

    /**
     * 同时复制[config]，修改副本不影响调用方的参数
     */
    public override fun clone(): LoadParams = (super.clone() as LoadParams).also { it.config = config.clone() }
}
