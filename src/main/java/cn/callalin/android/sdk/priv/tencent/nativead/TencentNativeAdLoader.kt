/*
 * Requests one Tencent native ad and hands it to a TencentAdLoader as a TencentNativeAdWrapper, or
 * reports an error. loadAd records the ids in TencentConfig first, so the TencentAdInfoBuilder run
 * in the load callback stamps these ids. The loaded data gets exposure and click forwarding
 * attached before it is passed on.
 */
package cn.callalin.android.sdk.priv.tencent.nativead

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.priv.common.AdLogger
import cn.callalin.android.sdk.priv.tencent.TencentConfig
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentNativeAdLoader {

    /**
     * Exposure maps to listener.onExposed() and click to listener.onClicked(). Status changes and ad
     * errors are ignored.
     */
    private fun setEventListener(data: NativeUnifiedADData, listener: TencentAdLoader) {
        data.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                listener.onExposed()
            }

            override fun onADStatusChanged() {
            }

            override fun onADError(error: AdError) {
            }

            override fun onADClicked() {
                listener.onClicked()
            }
        })
    }

    fun loadAd(appId: String, posId: String, listener: TencentAdLoader) {
        // Set before the request because TencentAdInfoBuilder reads the stored ids only when the
        // ad arrives.
        TencentConfig.TencentIds.set(appId, posId, "tencent")

        NativeUnifiedAD(AdLogger.application, appId, posId, object : NativeADUnifiedListener {
            override fun onADLoaded(nativeADDataRefList: List<NativeUnifiedADData?>?) {
                // An empty list and a null first entry both report code "-1".
                if (nativeADDataRefList.isNullOrEmpty()) {
                    listener.onError(RuntimeException("No ad"), "-1")
                    return
                }

                val data = nativeADDataRefList.firstOrNull()
                if (data == null) {
                    listener.onError(RuntimeException("No ad"), "-1")
                    return
                }

                // Attached before onLoaded so no exposure or click that follows is missed by the
                // listener.
                setEventListener(data, listener)

                listener.onLoaded(TencentNativeAdWrapper(data, TencentAdInfoBuilder(data).getInfo()))
            }

            override fun onNoAD(error: AdError?) {
                // With a null error, the message reads "null,code:null" and the code falls back to
                // "-1".
                listener.onError(
                    RuntimeException(error?.errorMsg + ",code:" + error?.errorCode),
                    error?.errorCode?.toString() ?: "-1"
                )
            }
        }).loadData(1)
    }
}
