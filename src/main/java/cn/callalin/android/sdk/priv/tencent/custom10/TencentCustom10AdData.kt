package cn.callalin.android.sdk.priv.tencent.custom10

import android.view.View
import android.view.ViewGroup
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.priv.common.AdLogger
import cn.callalin.android.sdk.priv.data.AdData
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer

/**
 * One loaded self-rendering (version 1) ad: its texts and images, and the binding of the item view.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentCustom10AdData(private val ad: NativeUnifiedADData, val adData: AdData?) {

    val title: String?
        get() = ad.title

    // The single image wins; the first of the image list otherwise.
    val image: String?
        get() = ad.imgUrl?.takeUnless { it.isBlank() } ?: ad.imgList?.firstOrNull()

    val icon: String?
        get() = ad.iconUrl

    private var boundView: View? = null

    /**
     * Binds the ad to the NativeAdContainer built by TencentAdRequester.createView (the view, its child or
     * an ancestor), with the container's content as the click view. A view stays bound until detached.
     */
    fun attachView(view: View) {
        if (boundView === view) return
        val container = findContainer(view)
        if (container == null) {
            AdLogger.log("ERROR,Tencent custom 1.0 bind view fail,no NativeAdContainer")
            return
        }
        boundView = view
        ad.bindAdToView(container.context, container, null, listOf(container.getChildAt(0) ?: container))
    }

    fun detachView(view: View) {
        if (boundView === view) boundView = null
    }

    private fun findContainer(view: View): NativeAdContainer? {
        if (view is NativeAdContainer) return view
        if (view is ViewGroup && view.childCount > 0) {
            (view.getChildAt(0) as? NativeAdContainer)?.let { return it }
        }
        var parent = view.parent
        while (parent != null) {
            if (parent is NativeAdContainer) return parent
            parent = parent.parent
        }
        return null
    }
}
