/*
 * Loads a Tencent unified interstitial and shows it right away, but only while the caller's
 * activity is in the foreground. On exposure it reports a TencentDialogData through
 * ThirdLoadCallback; otherwise it reports an error. load stores the callback and activity, builds
 * the ad with its listener and checks the activity. It then registers lifecycle callbacks that
 * flip shouldShow for that activity and starts loading. onADReceive checks again, shows the ad and
 * posts a one-second timeout, which onADExposure cancels; the timeout handler otherwise destroys
 * the ad and fails the load.
 */
package cn.callalin.android.sdk.priv.tencent.dialog

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.priv.common.AdLogger
import cn.callalin.android.sdk.priv.common.What
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentDialogLoader {

    /**
     * Kept so the timeout handler, which cannot see load's parameters, can report its failure.
     */
    private var listener: ThirdLoadCallback<TencentDialogData>? = null
    private var interstitialAd: UnifiedInterstitialAD? = null
    /**
     * Only lifecycle events for this activity change shouldShow; events from other activities fail
     * the equality checks.
     */
    private var activity: Activity? = null

    fun load(
        activity: Activity,
        appId: String,
        posId: String,
        adListener: DialogListener?,
        loadListener: ThirdLoadCallback<TencentDialogData>
    ) {

        this.listener = loadListener
        this.activity = activity

        // Null when the application context is not an Application; registration is then skipped
        // and shouldShow is never changed.
        val application = activity.applicationContext as? Application
        interstitialAd = UnifiedInterstitialAD(activity, appId, posId, object : UnifiedInterstitialADListener {
            override fun onADExposure() {
                application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                // Cancels the one-second timeout posted in onADReceive, so this load ends as
                // loaded rather than failed.
                handler.removeMessages(What.FAIL_AND_DESTROY_TENCENT_DIALOG.index)
                interstitialAd?.let {
                    // Metadata is read here by reflection; a failed read still calls onLoaded,
                    // with null adInfo.
                    val data = TencentDialogData(it)
                    loadListener.onLoaded(data, data.adInfo)
                }
                adListener?.onADExposure()
            }

            override fun onADLeftApplication() {
            }

            override fun onADOpened() {
            }

            override fun onADReceive() {
                if (interstitialAd == null) {
                    return
                }

                // False after the tracked activity paused, stopped, saved state or was destroyed,
                // with no later create, start or resume; the ad is then destroyed instead of
                // shown.
                if (!shouldShow) {
                    application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                    interstitialAd?.destroy()
                    loadListener.onError(TencentDialogBackgroundException("tencent dialog(onADReceive) not support shown at background"), null)
                    return
                }

                val decorView = activity.window.decorView
                // An activity that counts as foreground can still have a decor view that is not
                // shown; this case is failed the same way.
                if (!decorView.isShown) {
                    application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                    interstitialAd?.destroy()
                    loadListener.onError(TencentDialogBackgroundException("tencent dialog(view not shown) not support shown at background"), null)
                    return
                }

                interstitialAd?.show()

                // Fails the load unless the exposure callback arrives within a second
                val message = handler.obtainMessage(
                    What.FAIL_AND_DESTROY_TENCENT_DIALOG.index
                )
                handler.sendMessageDelayed(message, 1000)
                application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            }

            override fun onADClicked() {
                application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                adListener?.onADClicked()
            }

            override fun onADClosed() {
                adListener?.onADClosed()
            }

            override fun onNoAD(error: AdError?) {
                application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                // With a null error, both the exception message and the code passed on are null.
                loadListener.onError(RuntimeException(error?.errorMsg), error?.errorCode?.toString())
            }

            override fun onVideoCached() {
            }
        })

        // These checks run before registration and loadAD, so a failed check starts no request and
        // leaves no callbacks registered.
        if (activity.isDestroyed || activity.isFinishing) {
            loadListener.onError(TencentDialogBackgroundException("tencent dialog(bad activity) not support shown at background"), null)
            return
        }

        val decorView = activity.window.decorView
        if (!decorView.isShown) {
            loadListener.onError(TencentDialogBackgroundException("tencent dialog(view not shown) not support shown at background"), null)
            return
        }

        // Registered before loadAD so lifecycle changes during the request are seen by
        // onADReceive.
        application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        interstitialAd?.loadAD()
    }

    /**
     * Starts true so an ad received before any lifecycle event can be shown.
     */
    private var shouldShow = true

    /**
     * Any message it gets is treated as the timeout: it unregisters, destroys the ad, reports the
     * error and consumes the message by returning true.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        activity?.applicationContext.let { it as? Application }?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        interstitialAd?.destroy()
        listener?.onError(TencentDialogBackgroundException("tencent dialog not support shown at background"), null)
        true
    }

    /**
     * Create, start and resume mark the activity as foreground; pause, stop, state save and
     * destroy mark it as background. The last event seen decides the check in onADReceive.
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity?) {
            if (this@TencentDialogLoader.activity == activity) {
                shouldShow = false
                AdLogger.log("onActivityPaused,shouldShow:$shouldShow", "tencent dialog")
            }
        }

        override fun onActivityResumed(activity: Activity?) {
            if (this@TencentDialogLoader.activity == activity) {
                shouldShow = true
                AdLogger.log("onActivityResumed,shouldShow:$shouldShow", "tencent dialog")
            }
        }

        override fun onActivityStarted(activity: Activity?) {
            if (this@TencentDialogLoader.activity == activity) {
                shouldShow = true
                AdLogger.log("onActivityStarted,shouldShow:$shouldShow", "tencent dialog")
            }
        }

        override fun onActivityDestroyed(activity: Activity?) {
            if (this@TencentDialogLoader.activity == activity) {
                shouldShow = false
                AdLogger.log("onActivityDestroyed,shouldShow:$shouldShow", "tencent dialog")
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            if (this@TencentDialogLoader.activity == activity) {
                shouldShow = false
                AdLogger.log("onActivitySaveInstanceState,shouldShow:$shouldShow", "tencent dialog")
            }
        }

        override fun onActivityStopped(activity: Activity?) {
            if (this@TencentDialogLoader.activity == activity) {
                shouldShow = false
                AdLogger.log("onActivityStopped,shouldShow:$shouldShow", "tencent dialog")
            }
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            if (this@TencentDialogLoader.activity == activity) {
                shouldShow = true
                AdLogger.log("onActivityCreated,shouldShow:$shouldShow", "tencent dialog")
            }
        }
    }
}
