/*
 * Loads one native express ad for a feed slot, renders it, and reports load, render, show, click
 * and close events. loadFlowAd fetches the ad and hands it to bindAd. bindAd attaches the ad's
 * interaction listener and, when the context is a live Activity, an application-wide lifecycle
 * callback. These two share startTime, clickedAd and clickCount: the interaction listener sets
 * them on a click, and the lifecycle callback reads them on pause. When the host activity is
 * destroyed, the lifecycle callback destroys the ad and unregisters itself.
 */
package app.ad.data.listener

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import app.ad.data.parse.TTAdClientHolder
import cn.callalin.android.core.utils.DensityUtils
import cn.callalin.android.core.utils.Logger
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Clicks are inferred. An ad click stamps startTime, and a pause of the host activity within 100
 * ms of that stamp counts as a click of the ad clicked last. If no such pause follows, the click is
 * reported as a close.
 */
class ExpressFlowAd(context: Context?) {
    /**
     * Counts inferred clicks. The delayed close check compares it with the value captured at click
     * time to learn whether a pause claimed the click.
     */
    private var clickCount: Long = 0
    /**
     * Stored as given. Lifecycle tracking happens only when it is an Activity that is not
     * finishing or destroyed.
     */
    private val context: Context?
    private var startTime: Long = 0
    /**
     * Several ads loaded through one instance each register a callback, but a pause is credited
     * only to the ad held here.
     */
    private var clickedAd: TTNativeExpressAd? = null

    /**
     * Width and height are pixels, and the express size is passed on in dp. SDK errors forward
     * their numeric code as text, so code 5 becomes "5".
     */
    fun loadFlowAd(appId: String,
                   slotId: String,
                   width: Int, height: Int, ratio: Float,
                   loadCallback: ThirdLoadCallback<ExpressAdView>,
                   listener: SplashAdCallback?) {
        val adSlot = AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DensityUtils.px2dip(width.toFloat()).toFloat(), DensityUtils.px2dip(height.toFloat()).toFloat())
                .setImageAcceptedSize(width, height)
                .build()
        val adNative: TTAdNative? = TTAdClientHolder.manager.getAdNative(appId)
        // When no native client exists for appId, nothing is loaded and the load fails with code "-1".
        if (adNative != null) {
            adNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    loadCallback.onError(RuntimeException("load fail,code:$code,msg:$message"), code.toString())
                }

                override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
                    // Only the first ad is used, since the slot asks for one. A null or empty list
                    // fails with code "-1".
                    if (list != null && list.isNotEmpty()) {
                        val ad: TTNativeExpressAd = list[0]
                        // bindAd runs before render() so the interaction listener is in place when
                        // render results arrive.
                        bindAd(ad, listener, loadCallback)
                        ad.render()
                        val expressAdView: View = ad.expressAdView
                        // Success is reported as soon as render() is called, not when rendering
                        // finishes. A later render failure still calls onError, so the callback may
                        // see both.
                        loadCallback.onLoaded(ExpressAdView(expressAdView, ad), ExpressAdInfo(ad).data)
                    } else {
                        loadCallback.onError(RuntimeException("error:loaded but data is null"), "-1")
                    }
                }
            })
        } else {
            loadCallback.onError(RuntimeException("no ad client for appId:$appId"), "-1")
        }
    }

    fun bindAd(ad: TTNativeExpressAd, listener: SplashAdCallback?, loadCallback: ThirdLoadCallback<ExpressAdView>) {
        registerLifecycle(context, ad, listener)
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                startTime = System.currentTimeMillis()
                clickedAd = ad
                // Captures the count now so the delayed check can tell whether a pause inside the
                // window incremented it.
                val clickCountAtClick = clickCount
                // 100ms 后点击数未变化则回调关闭
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        // Example: a click at t=0 followed by a pause at t=40 bumps clickCount, so
                        // this check at t=100 returns without onClose. With no pause, onClose
                        // fires.
                        if (clickCountAtClick != clickCount) {
                            return
                        }
                        if (listener != null) {
                            listener.onClose()
                        }
                    }
                }, 100)
            }

            override fun onAdShow(view: View?, type: Int) {}
            // Show is reported only on render success; the SDK's onAdShow is ignored.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                listener?.onShow()
            }

            override fun onRenderFail(view: View?, message: String?, code: Int) {
                try {
                    // A failure to destroy is swallowed so that onError is always delivered.
                    ad.destroy()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                loadCallback.onError(RuntimeException("render fail,error:$message,code:$code"), code.toString())
            }
        })
    }

    private fun registerLifecycle(context: Context?, ad: TTNativeExpressAd, listener: SplashAdCallback?) {
        // Without a live Activity, no callback is registered. clickCount then never changes, so
        // every click ends in onClose, and the ad is destroyed here only on render failure.
        if (context == null) {
            return
        }
        if (context !is Activity) {
            return
        }
        if (context.isFinishing || context.isDestroyed) {
            return
        }
        Logger.info("toutiao-flow-template", "registerActivityLifecycleCallbacks")
        // The callback is registered on the Application and sees every activity, so each handler
        // ignores activities other than this context. A pause counts only for the ad clicked last.
        context.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
                if (activity != context) {
                    return
                }
                // Resetting to 0 makes the next pause duration roughly the current epoch time, far
                // above 100 ms, so a pause without a fresh click is never counted.
                startTime = 0
            }

            override fun onActivityPaused(activity: Activity?) {
                if (activity != context || clickedAd !== ad) {
                    return
                }
                // 不准确，不严谨认为小于0.1s可以算点击了
                val duration = System.currentTimeMillis() - startTime
                Logger.info("toutiao-flow-template", "pause duration:$duration")
                // Example: a click stamped at 1000 and a pause at 1060 gives 60 and counts. A
                // pause at 1150 gives 150 and is ignored, and the close check has already fired.
                if (duration < 100) {
                    clickCount++
                    listener?.onClick()
                }
            }

            override fun onActivityDestroyed(activity: Activity?) {
                if (activity != context) {
                    return
                }
                // A failure to destroy is swallowed so the callback still unregisters.
                try {
                    ad.destroy()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                // Unregistering from inside the callback ends tracking for this ad, so the
                // Application no longer holds this activity and ad through it.
                context.application.unregisterActivityLifecycleCallbacks(this)
                Logger.info("toutiao-flow-template", "unregisterActivityLifecycleCallbacks")
            }

            override fun onActivityResumed(activity: Activity?) {
                if (activity != context) {
                    return
                }
                startTime = 0
            }

            override fun onActivityStarted(activity: Activity?) {
                if (activity != context) {
                    return
                }
                startTime = 0
            }

            override fun onActivityStopped(activity: Activity?) {
                if (activity != context) {
                    return
                }
                // The stop duration is only logged and never affects click counting.
                val duration = System.currentTimeMillis() - startTime
                Logger.info("toutiao-flow-template", "stop duration:$duration")
            }

            override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {}
        })
    }

    /**
     * startTime and clickCount both start at 0, so no click is pending before the first ad click.
     */
    init {
        this.context = context
        startTime = 0
        clickCount = 0
    }
}
