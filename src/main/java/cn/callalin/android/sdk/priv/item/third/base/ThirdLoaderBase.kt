/*
 * Every blocking load run through this loader also stores a wrapped copy of its result in
 * ThirdDataPool, keyed by the ad item. Subclasses supply the wrapping through wrapResult, and the
 * caller still receives the unwrapped result.
 */
package cn.callalin.android.sdk.priv.item.third.base

import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.config.BaseThirdConfig
import cn.callalin.android.sdk.priv.item.third.load.ThirdDataPool
import cn.callalin.android.sdk.priv.item.third.load.ThirdLoader
import cn.callalin.android.sdk.priv.item.third.load.ThirdLoader2
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.third.ThirdLoadData

abstract class ThirdLoaderBase<T, C : BaseThirdConfig, L> : ThirdLoader<T, C, L>() {
    override fun loadAndWait(adOptions: AdOptions, ad: Ad, adItem: AdItem, config: C, extra: L?, adLoadParams: LoadParams): ThirdLoadData<T> {
        val result =  super.loadAndWait(adOptions, ad, adItem, config, extra, adLoadParams)
        // The pool entry is written before returning, so it exists by the time the caller sees the
        // result. No check is made on the result, so it is stored whatever the load produced.
        ThirdDataPool.put(adItem, wrapResult(result))
        return result
    }

    /**
     * Called once per loadAndWait, with the result that is returned. What it builds only goes into
     * the pool.
     */
    abstract fun wrapResult(original: ThirdLoadData<T>): ThirdLoader2
}
