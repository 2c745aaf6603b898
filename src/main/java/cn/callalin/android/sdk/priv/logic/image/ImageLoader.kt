/*
 * Groups the file, size and bitmap loads by URL together with the calls that put an image into an
 * AdImageView; displayImage reports its progress through ImageLoadListener.
 */
package cn.callalin.android.sdk.priv.logic.image

import ad.scheme.handler.model.AdSize
import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.view.AdImageView
import cn.callalin.android.sdk.priv.item.common.view.ImageLoadListener
import java.io.File

/**
 * The SDK's image loader (AdImageLoaderImpl). Blocking members must run off the main thread.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
interface ImageLoader {
    fun loadImageFile(url: String): File?
    fun getImageSize(url: String): AdSize?
    fun transformBitmap(imageUrl: String, bitmap: Bitmap?): Bitmap?
    fun displayImage(imageUrl: String?, imageView: AdImageView?, listener: ImageLoadListener?)
    /**
     * Unlike displayImage, the round and drawable variants take no listener, so the caller is not
     * told when the image is shown.
     */
    fun displayRoundImage(imageView: AdImageView?, imageUrl: String?)
    fun displayDrawable(@DrawableRes resId: Int, imageView: AdImageView?)
    fun loadImageSync(url: String): Bitmap?
    fun clearMemoryCache()
}
