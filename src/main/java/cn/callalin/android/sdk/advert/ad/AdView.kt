package cn.callalin.android.sdk.advert.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The host view of one ad space. Third loaders keep it to tell whether a loaded ad missed its
 * exposure (its context is no longer alive).
 */
open class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Listener of the pages of a looping ad space (AdPagerContainer).
     */
    interface PageListener
}
