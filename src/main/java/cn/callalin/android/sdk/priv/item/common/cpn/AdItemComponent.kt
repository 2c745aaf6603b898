package cn.callalin.android.sdk.priv.item.common.cpn

import ad.scheme.handler.model.AdSize
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.ad.common.Releasable
import cn.callalin.android.sdk.priv.item.common.ComponentParam

/**
 * A display component: binds one ad item into the layout of its DisplayComponentConfig. AdItemView builds it through
 * the public (ComponentParam) constructor, calls init(), asks onMeasured from its onMeasure (a non-null size wins)
 * and calls release() when the item is dropped.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class AdItemComponent(protected val param: ComponentParam) : Releasable {

    protected val adItemHandler: AdItemHandler? = param.ad()?.let { ad ->
        param.adItem()?.let { AdItemHandler(ad, it, param.config()) }
    }

    open fun init() {}

    override fun release() {}

    open fun onMeasured(widthMeasureSpec: Int, heightMeasureSpec: Int): AdSize? = null
}
