package cn.callalin.android.sdk.advert.ad.flow

import ad.scheme.handler.model.AdSize
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.priv.data.AdDataHub
import kotlin.math.roundToInt

/**
 * Pixel size of an ad slot, asked of third-party SDKs for their creatives.
 */
object AdSizeResolver {

    /**
     * Width is the options' width, or the screen width when it is 0. Height follows from the
     * aspect ratio (width / height), and is 0 when no ratio is set.
     */
    fun resolve(adOptions: AdOptions): AdSize {
        val width = if (adOptions.width > 0) adOptions.width else AdDataHub.context().resources.displayMetrics.widthPixels
        val ratio = adOptions.aspectRatio
        val height = if (ratio > 0) (width / ratio).roundToInt() else 0
        return AdSize(width, height)
    }
}
