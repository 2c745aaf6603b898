/*
 * Holds one ad display option (component class, layout, close view, click suggestion flag, blur
 * settings) and adds itself to the registry's shared list when it is constructed.
 */
package ad.flow.display.config

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

@RestrictTo(RestrictTo.Scope.LIBRARY)
class DisplayComponentConfig (val displayComponent: Class<out AdItemComponent>, style:AdOptions.Style,
                              @LayoutRes val layoutResId:Int, @IdRes val closeViewId:Int,
                              @IdRes clickContainerViewId:Int, val clickLocationSuggestFlag:Int,
                              val blurImage:Boolean = false, @IdRes val blurViewId:Int = 0){

    companion object {
        val firstPriority = 1
        val secondPriority = 2
    }

    /**
     * Runs for every instance, so each construction, even a duplicate, appends one more entry.
     */
    init {
        DisplayComponentRegistry.displayComponents.add(this)
    }
}
