/*
 * Fetches and shows a splash ad in a container and turns the SDK's events into SplashCallback
 * calls, with load results going to loadCallback. The end of the ad is reported once, as finished
 * or skipped. That report comes from either the dismiss event or a main-thread timer started on
 * the first tick. clicked and callbackSent are shared by both paths and decide whether the report
 * is still due.
 */
package cn.callalin.android.sdk.priv.tencent.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.priv.common.AdLogger
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import cn.callalin.android.sdk.priv.tencent.TencentClickType
import cn.callalin.android.sdk.priv.tencent.TencentConfig

import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentSplashAd {
    // 是否已经点击
    private var clicked = false

    // 广告对象
    private var splashAd: SplashAD? = null

    // 是否调用过回调
    private var callbackSent: Boolean = false

    // 超时处理
    private var handler: Handler? = null

    fun showSplash(
        activity: Activity,
        appId: String,
        posId: String,
        container: ViewGroup,
        callback: SplashCallback?,
        loadCallback: ThirdLoadCallback<SplashAdWrapper>
    ) {
        TencentConfig.TencentIds.set(appId, posId, "tencent")
        if (!container.isShown) {
            AdLogger.log("container not visible!!!!!!!!!!!")
        }

        // 广告被关闭的时间
        var tickTime: Long = 0L
        // 当前广告是否已经请求成功
        var loaded = false
        // Each call creates a new SplashAD, but clicked, callbackSent and handler belong to the
        // instance and are not reset.
        splashAd = SplashAD(activity, appId, posId, object : SplashADListener {
            override fun onADClicked() {
                clicked = true
                // Falls back to TencentClickType.ERROR when the ad info cannot be parsed.
                callback?.onAdClick(SplashAdWrapper(splashAd).parseAdInfo()?.clickType ?: TencentClickType.ERROR)
            }

            override fun onADDismissed() {
                // tickTime holds the remaining time from the last tick, which decides between
                // finished and skipped.
                notifyDismiss(tickTime, callback)
            }

            override fun onADExposure() {
                callback?.onAdExposure()
            }

            override fun onADLoaded(expireTimestamp: Long) {
                val ad = SplashAdWrapper(splashAd)
                loadCallback.onLoaded(ad, ad.parseAdInfo()?.adData)
                loaded = true
            }

            override fun onADPresent() {
                // Nothing to do
            }

            override fun onADTick(time: Long) {
                tickTime = time
                // Only the first tick schedules the fallback, which fires 10 ms after the
                // remaining time (5010 ms for a 5000 ms tick) and reports finished unless a report
                // was already sent.
                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                    handler?.postDelayed(object : Runnable {
                        override fun run() {
                            notifyDismiss(0, callback)
                        }
                    }, time + 10)
                }
            }

            override fun onNoAD(error: AdError?) {
                // Once the load has succeeded, a failure belongs to the showing, so it goes to
                // callback rather than loadCallback.
                if (loaded) {
                    callback?.onAdFailed()
                } else {
                    loadCallback.onError(
                        RuntimeException("error code:${error?.errorCode},message:${error?.errorMsg}"),
                        error?.errorCode?.toString()
                    )
                }
            }
        })
        splashAd?.fetchAndShowIn(container)
    }

    private fun notifyDismiss(remainingTime: Long, callback: SplashCallback?) {
        // A click suppresses the report, and callbackSent stops the dismiss event and the timer
        // from both reporting.
        if (!clicked && !callbackSent) {
            callbackSent = true
            // A remaining time of 600 ms or less counts as finished. Dismissed with 500 ms left
            // gives onAdFinished, and with 3000 ms left gives onAdSkipped.
            if (remainingTime <= 600) {
                callback?.onAdFinished()
            } else {
                callback?.onAdSkipped()
            }
        }
    }
}
