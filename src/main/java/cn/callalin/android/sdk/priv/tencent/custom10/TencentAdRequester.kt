/*
 * Requests one native unified ad with the application context and hands the listener either the
 * first ad, wrapped with its parsed info, or an error. createView prepares the item view by
 * wrapping its content in a NativeAdContainer, which TencentCustom10AdData later binds the ad to.
 */
package cn.callalin.android.sdk.priv.tencent.custom10

import android.view.ViewGroup
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.common.AdLogger
import cn.callalin.android.sdk.priv.tencent.TencentConfig
import cn.callalin.android.sdk.priv.tencent.nativead.TencentAdInfoBuilder
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

/**
 * Self-rendering version 1: requests one native ad and builds the item view the ad is bound to.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentAdRequester {

    fun request(appId: String, posId: String, handler: AdItemHandler, listener: TencentCustom10Listener) {
        // Stamped before the request so that the info built on load carries these ids.
        TencentConfig.TencentIds.set(appId, posId, "tencent")
        NativeUnifiedAD(AdLogger.application, appId, posId, object : NativeADUnifiedListener {
            override fun onADLoaded(list: List<NativeUnifiedADData?>?) {
                // A null or all-null list is reported as an error with code -1.
                val data = list?.firstOrNull { it != null }
                if (data == null) {
                    listener.onError(RuntimeException("No ad"), "-1")
                    return
                }
                // Exposure and click are reported through the item's handler, as on the 2.0 path.
                data.setNativeAdEventListener(object : NativeADEventListener {
                    override fun onADExposed() = handler.fireViewStatistic()
                    // Status changes and ad errors are ignored.
                    override fun onADStatusChanged() {}
                    override fun onADError(error: AdError) {}
                    override fun onADClicked() = handler.fireClickStatistic()
                })
                listener.onSuccess(TencentCustom10AdData(data, TencentAdInfoBuilder(data).getInfo()))
            }

            override fun onNoAD(error: AdError?) {
                // With a null error, both the message and the code are null.
                listener.onError(RuntimeException(error?.errorMsg), error?.errorCode?.toString())
            }
        }).loadData(1)
    }

    companion object {
        /**
         * Moves the content of originView into one NativeAdContainer that becomes its only child; a view
         * already built this way is returned as it is.
         */
        fun createView(originView: AdItemView): AdItemView {
            // Calling again on a view that is already wrapped changes nothing, so containers never
            // nest.
            if (originView.childCount == 1 && originView.getChildAt(0) is NativeAdContainer) {
                return originView
            }
            val container = NativeAdContainer(originView.context)
            while (originView.childCount > 0) {
                val child = originView.getChildAt(0)
                // Always index 0: each removal shifts the rest down, so the children keep their
                // order, and a view must leave its parent before it can be added elsewhere.
                originView.removeViewAt(0)
                container.addView(child, child.layoutParams)
            }
            // For example, children A and B end up as the container's children A and B, with the
            // container filling originView.
            originView.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return originView
        }
    }
}
