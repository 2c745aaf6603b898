package cn.callalin.android.sdk.priv.tencent.dialog

/**
 * Events of a shown Tencent interstitial.
 */
interface DialogListener {
    fun onADClicked()

    fun onADClosed()

    fun onADExposure()
}
