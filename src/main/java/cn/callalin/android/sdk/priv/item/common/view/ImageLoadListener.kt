package cn.callalin.android.sdk.priv.item.common.view

import android.graphics.Bitmap
import android.view.View

/** Told on the main thread how an ImageLoader.displayImage load went. */
interface ImageLoadListener {
    fun onLoadingStarted(imageUri: String, view: View) {}
    fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {}
    fun onLoadingFailed(imageUri: String, view: View) {}
}
