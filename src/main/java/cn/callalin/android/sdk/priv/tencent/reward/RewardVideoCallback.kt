package cn.callalin.android.sdk.priv.tencent.reward

/**
 * Playback events of a Tencent reward video.
 */
interface RewardVideoCallback {
    fun onError(e: Throwable)

    fun onADClick()

    fun onADClose()

    fun onADExpose()

    fun onADShow()

    fun onReward()

    fun onVideoComplete()
}
