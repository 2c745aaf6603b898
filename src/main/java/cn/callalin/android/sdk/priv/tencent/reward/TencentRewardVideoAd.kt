/*
 * Wraps one SDK RewardVideoAD. loadAd builds the ad and its listener once, then requests it.
 * onADLoad marks the ad usable and hands a RewardVideoWrapper to loadCallback, and showAd plays
 * it. SDK events are forwarded to the public listener. Errors go to loadCallback before showing
 * and to listener after. The shown, clicked and isAvailable flags are shared by these paths and
 * are never reset, so an instance plays at most one ad.
 */
package cn.callalin.android.sdk.priv.tencent.reward

import android.content.Context
import android.os.SystemClock

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.priv.tencent.TencentConfig
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import cn.callalin.android.sdk.priv.utils.AdAvailability

import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentRewardVideoAd : AdAvailability {

    private var ad: RewardVideoAD? = null
    var listener: RewardVideoCallback? = null
    var loadCallback: ThirdLoadCallback<RewardVideoWrapper>? = null

    // 已经启动播放
    private var shown = false
    // 已经点击
    private var clicked = false
    // 可用
    private var isAvailable = false

    // 保持对象
    private var adListener: RewardVideoADListener? = null


    /**
     * Requires a finished load. shown is set before showAD so that errors raised during playback
     * reach listener instead of loadCallback.
     */
    fun showAd() {
        if (!isAvailable()) {
            listener?.onError(RuntimeException("RewardVideoAD invalid"))
            return
        }
        shown = true
        ad?.showAD()
    }

    fun loadAd(context: Context, appId: String, posId: String) {
        TencentConfig.TencentIds.set(appId, posId, "tencent")
        // The ad and its listener are built only on the first call. Later calls reuse them and
        // only repeat loadAD, so a new context, appId or posId does not reach the ad.
        if (ad == null) {
            // This local is named listener and shadows the property, which is why the calls below
            // use the this@TencentRewardVideoAd qualifier.
            val listener = object : RewardVideoADListener {
                override fun onADClick() {
                    // Only the first click is forwarded.
                    if (clicked) {
                        return
                    }
                    clicked = true
                    this@TencentRewardVideoAd.listener?.onADClick()
                }

                override fun onADClose() {
                    this@TencentRewardVideoAd.listener?.onADClose()
                }

                override fun onADExpose() {
                    this@TencentRewardVideoAd.listener?.onADExpose()
                }

                override fun onADLoad() {
                    isAvailable = true
                    val wrapper = RewardVideoWrapper(ad)
                    loadCallback?.onLoaded(wrapper, wrapper.parseAdInfo()?.adData)
                }

                override fun onADShow() {
                    this@TencentRewardVideoAd.listener?.onADShow()
                }

                override fun onError(error: AdError?) {
                    val exception = RuntimeException("error code: ${error?.errorCode},error msg:${error?.errorMsg}")

                    if (shown) {
                        this@TencentRewardVideoAd.listener?.onError(exception)
                    } else {
                        loadCallback?.onError(exception, error?.errorCode?.toString())
                    }
                }

                override fun onReward() {
                    this@TencentRewardVideoAd.listener?.onReward()
                }

                override fun onVideoCached() {
                    // unused
                }

                override fun onVideoComplete() {
                    this@TencentRewardVideoAd.listener?.onVideoComplete()
                }
            }
            this.adListener = listener

            ad = RewardVideoAD(
                context, appId, posId, listener
            )
        }
        ad?.loadAD()
    }

    override fun isAvailable(): Boolean {
        val ad = ad ?: return false
        // Usable only if loaded, not yet shown by this class or the SDK, and at least one second
        // before expiry. For example, with expireTimestamp 50000 it stays usable while
        // elapsedRealtime is below 49000.
        return !shown
                && isAvailable
                && !ad.hasShown()
                && SystemClock.elapsedRealtime() < (ad.expireTimestamp - 1000L)
    }

}
