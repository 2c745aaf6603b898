package app.ad.data.listener

/**
 * Show and click events of a loaded banner.
 */
interface BannerAdListener {
    fun onAdShow()
    fun onAdClicked()
}
