package cn.callalin.android.sdk.priv.logic.image.transform

import android.graphics.Bitmap

/** Per-URL bitmap hook of the image loader; no transform is registered, so bitmaps pass unchanged. */
object BitmapTransformer {
    fun transform(imageUrl: String, bitmap: Bitmap?): Bitmap? = bitmap
}
