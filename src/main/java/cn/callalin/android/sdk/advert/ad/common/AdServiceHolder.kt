package cn.callalin.android.sdk.advert.ad.common

/**
 * Holds the optional services the host app registered.
 */
object AdServiceHolder {

    @Volatile
    private var gif: AdGifHandler? = null

    /**
     * Null until one is set; AdImageView then decodes GIFs itself.
     */
    fun gifHandler(): AdGifHandler? = gif

    fun setGifHandler(handler: AdGifHandler?) {
        gif = handler
    }
}
