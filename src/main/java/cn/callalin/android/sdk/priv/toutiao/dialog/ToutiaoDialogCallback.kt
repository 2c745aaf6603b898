package cn.callalin.android.sdk.priv.toutiao.dialog

/**
 * Events of a Toutiao template interstitial; show is sent at render success.
 */
interface ToutiaoDialogCallback {
    fun onAdClicked()
    fun onAdShow()
}
