/*
 * Loads a Tencent interstitial dialog ad within the shared ThirdLoader flow. doLoad checks that
 * the load params carry an Activity context and that the config has both an app id and a second
 * id, then hands them to TencentDialogLoader. Each failed check is reported once through
 * loadCallback.onError, and the method returns without starting a load. The caller's listener is
 * wrapped in DialogListenerProxy, so a null listener is accepted and its events are simply
 * dropped.
 */
package cn.callalin.android.sdk.priv.item.third.tencent.interstitial

import android.app.Activity

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.load.ThirdLoader
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.tencent.dialog.DialogListener
import cn.callalin.android.sdk.priv.tencent.dialog.TencentDialogData
import cn.callalin.android.sdk.priv.tencent.dialog.TencentDialogLoader
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentInterstitialAdLoader : ThirdLoader<TencentDialogData, TencentInterstitialImageConfig, DialogListener>() {

    /**
     * Forwards each of the three dialog events to the wrapped listener, and does nothing for an
     * event when the listener is null.
     */
    class DialogListenerProxy(private val listener: DialogListener?) : DialogListener {

        override fun onADClicked() {
            listener?.onADClicked()
        }

        override fun onADClosed() {
            listener?.onADClosed()
        }

        override fun onADExposure() {
            listener?.onADExposure()
        }
    }

    override fun doLoad(
            adOptions: AdOptions,
            ad: Ad,
            adItem: AdItem,
            config: TencentInterstitialImageConfig,
            listener: DialogListener?,
            loadCallback: ThirdLoadCallback<TencentDialogData>,
            params: LoadParams?
    ) {
        // A null params object, or a context that is not an Activity, leaves activity null and
        // takes the invalid-context path below.
        val activity = (if (params != null) params.context else null) as? Activity

        if (activity == null) {
            loadCallback.onError(RuntimeException("Invalid context"), "invalid context")
            return
        }

        val appId = config.appId
        val secondId = config.secondId
        // The dialog load starts only when both appId and secondId are non-null; else the load fails.
        if (appId!= null && secondId != null) {
            TencentDialogLoader().load(activity, appId, secondId, DialogListenerProxy(listener), loadCallback)
        } else {
            loadCallback.onError(RuntimeException("Invalid config"), "invalid config")
        }
    }
}
