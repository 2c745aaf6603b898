package cn.callalin.android.sdk.advert.ad.common

import android.widget.ImageView

/**
 * Plays GIF bytes in an image view, in place of the SDK's own decoding.
 */
interface AdGifHandler : AdComponent {
    fun loadGif(src: ByteArray, view: ImageView, callback: AdCallback)
}
