package cn.callalin.android.sdk.priv.tencent.reward

import cn.callalin.android.sdk.priv.tencent.TencentAdInfo
import com.qq.e.ads.rewardvideo.RewardVideoAD

/**
 * A loaded Tencent reward video.
 */
class RewardVideoWrapper(private val ad: RewardVideoAD?) {
    /** Null when the ad data cannot be read. */
    fun parseAdInfo(): TencentAdInfo? = TencentAdInfo.fromAd(ad)
}
