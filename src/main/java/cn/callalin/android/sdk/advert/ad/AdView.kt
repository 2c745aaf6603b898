package cn.callalin.android.sdk.advert.ad

import android.content.Context
import android.widget.FrameLayout

/**
 * The host view of one ad space. Third loaders keep it to tell whether a loaded ad missed its
 * exposure (its context is no longer alive).
 */
class AdView(context: Context) : FrameLayout(context) {

    /**
     * Listener of the pages of a looping ad space (AdPagerContainer).
     */
    interface PageListener
}
