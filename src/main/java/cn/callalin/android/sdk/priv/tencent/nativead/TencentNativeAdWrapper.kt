/*
 * Exposes a loaded Tencent native ad's text and images and binds the ad to a caller's
 * RelativeLayout. bindView moves the layout's first child into a NativeAdContainer that covers the
 * layout and registers that child as the click view. destroy releases the ad once.
 */
package cn.callalin.android.sdk.priv.tencent.nativead

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.priv.common.AdLogger
import cn.callalin.android.sdk.priv.data.AdData
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentNativeAdWrapper(
    private val nativeData: NativeUnifiedADData,
    val adData: AdData?
) {

    private var destroyed: Boolean = false

    fun destroy() {
        if (destroyed) return
        this.destroyed = true
        this.nativeData.destroy()
    }

    fun getIconUrl(): String? {
        return nativeData.iconUrl
    }

    fun getImgList(): List<String>? {
        val imgUrl = nativeData.imgUrl
        // A single image URL wins: imgUrl "a" gives listOf("a") even when imgList has entries;
        // otherwise imgList is returned, possibly null.
        if (!imgUrl.isNullOrEmpty()) {
            return listOf(imgUrl)
        }
        return nativeData.imgList
    }

    fun getDesc(): String? {
        return nativeData.desc
    }

    fun getTitle(): String? {
        return nativeData.title
    }

    fun resume() {
        nativeData.resume()
    }

    fun bindView(viewGroup: ViewGroup) {

        // The container is placed with RelativeLayout rules, so other layout types are only logged
        // and left unbound.
        if (viewGroup !is RelativeLayout) {
            AdLogger.log("ERROR,Tencent custom 2.0 bind view fail,check out view group type")
            return
        }

        val nativeAdContainer = NativeAdContainer(viewGroup.context)
        val adContainerParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Aligning to all four parent edges stretches the container over the whole layout
            // despite WRAP_CONTENT.
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        // Count the ad views before the container itself is added
        val childCount = viewGroup.childCount
        viewGroup.addView(nativeAdContainer, adContainerParams)

        // The container was appended last, so index 0 is still the first original child. With one
        // child, childCount is 1 and that child moves into the container; any extra children stay
        // outside.
        if (childCount > 0) {
            if (childCount != 1) {
                AdLogger.log("error:tencent 2.0,too many views for binding.")
            }
            val v = viewGroup.getChildAt(0)
            viewGroup.removeViewAt(0)
            nativeAdContainer.addView(v, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))

            nativeData.bindAdToView(nativeAdContainer.context, nativeAdContainer, null, listOf(v))
        } else {
            AdLogger.log("error:tencent 2.0,no view for binding.")
        }
    }
}
