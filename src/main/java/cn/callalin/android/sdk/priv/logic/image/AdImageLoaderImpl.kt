/*
 * Loads images for the SDK with Glide. It offers blocking loads of files or bitmaps, size probing,
 * and asynchronous display into an AdImageView. The blocking loads post the Glide request to the
 * main executor, wait up to three seconds for it to be submitted, then block on the returned
 * future; getImageSize and the display methods build on them. Every request skips Glide's memory
 * cache, and a config flag turns the disk cache off or fully on. Display methods first drop views
 * that are null or belong to a finishing or destroyed Activity.
 */
package cn.callalin.android.sdk.priv.logic.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import androidx.annotation.RestrictTo
import ad.scheme.handler.model.AdSize
import ad.scheme.handler.task.BackgroundTaskRunner
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.view.AdImageView
import cn.callalin.android.sdk.priv.data.AdDataHub
import cn.callalin.android.sdk.priv.item.common.view.ImageLoadListener
import cn.callalin.android.sdk.priv.logic.image.drawable.RoundImageDrawable
import cn.callalin.android.sdk.priv.logic.image.transform.BitmapTransformer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

@RestrictTo(RestrictTo.Scope.LIBRARY)
object AdImageLoaderImpl : ImageLoader {

    /**
     * Blocks the calling thread. The three-second limit bounds only submission; future.get() then
     * waits with no timeout until the download finishes or fails.
     */
    override fun loadImageFile(url: String): File? {
        val lock = CountDownLatch(1)
        var future: FutureTarget<File>? = null
        // The latch is released in finally, so the waiter wakes even when building the request
        // throws.
        AdDataHub.mainExecutor().post {
            try {
                future = Glide.with(AdDataHub.context())
                        .applyDefaultRequestOptions(buildRequestOptions())
                        .download(url)
                        .submit()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                lock.countDown()
            }
        }
        // Wait at most three seconds for the request to be submitted
        try {
            // A timeout is not an error here: await returns false, future is still null, and null
            // is returned below. Interruption returns null at once.
            lock.await(3, TimeUnit.SECONDS)
        } catch (ex: Exception) {
            return null
        }
        // Null here also covers a request that threw while being built, and a load that failed.
        return try {
            future?.get()
        } catch (ex: ExecutionException) {
            null
        }
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixels are allocated. A file that does not
     * decode (outWidth and outHeight of -1) gives null.
     */
    override fun getImageSize(url: String): AdSize? {
        // Downloads the whole file through loadImageFile before reading its header, so this blocks
        // just as that method does.
        val bitmapFile: File? = loadImageFile(url)
        bitmapFile?.run {
            if (this.exists()) {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(this.absolutePath, options)
                if (options.outWidth < 0 || options.outHeight < 0) {
                    return null
                }
                return AdSize(options.outWidth, options.outHeight)
            }
        }
        return null
    }

    override fun transformBitmap(imageUrl: String, bitmap: Bitmap?): Bitmap? {
        return BitmapTransformer.transform(imageUrl, bitmap)
    }

    override fun displayImage(imageUrl: String?, imageView: AdImageView?, listener: ImageLoadListener?) {
        if (isViewUnusable(imageView)) {
            return
        }
        if (StringUtils.isEmpty(imageUrl)) {
            return
        }
        // Loading runs on the io executor. loadUri is called from there with the bitmap even when
        // it is null, while listener callbacks are posted to the main executor.
        AdDataHub.ioExecutor().submit(Runnable {
            try {
                val bitmap: Bitmap? = loadImageSync(imageUrl!!)
                imageView!!.loadUri(imageUrl, bitmap)
                if (bitmap != null) {
                    listener?.run {
                        AdDataHub.mainExecutor().post {
                            this.onLoadingComplete(imageUrl, imageView, bitmap)
                        }
                    }
                } else {
                    listener?.run {
                        AdDataHub.mainExecutor().post {
                            this.onLoadingFailed(imageUrl, imageView)
                        }
                    }
                }
            } catch (t: Throwable) {
                // Any throw, including an ExecutionException from loadImageSync, is reported to
                // the listener as a failure.
                listener?.run {
                    AdDataHub.mainExecutor().post {
                        this.onLoadingFailed(imageUrl!!, imageView!!)
                    }
                }
            }
        })
    }

    private fun buildRequestOptions(): RequestOptions {
        val options = RequestOptions()
        // With the flag set, Glide neither reads nor writes its disk cache; otherwise it caches
        // both source and transformed data.
        return if (AdDataHub.config().useAlternateDiskCache()) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
        }
    }

    override fun displayRoundImage(imageView: AdImageView?, imageUrl: String?) {
        if (imageUrl == null) return
        if (isViewUnusable(imageView)) return
        // Uses BackgroundTaskRunner rather than the io executor and reports nothing: a null bitmap
        // or any throw leaves the view as it was.
        BackgroundTaskRunner.instance.execute {
            try {
                val bitmap = loadImageSync(imageUrl)
                if (bitmap != null) {
                    AdDataHub.mainExecutor().post {
                        imageView?.run {
                            this.setImageDrawable(RoundImageDrawable(bitmap))
                        }
                    }
                }
            } catch (ignore: Throwable) {
            }
        }
    }

    override fun displayDrawable(@DrawableRes resId: Int, imageView: AdImageView?) {
        if (isViewUnusable(imageView)) {
            return
        }

        // Runs on the caller's thread, with no executor hop.
        imageView?.setImageByDrawableId(resId)
    }

    private fun isViewUnusable(imageView: AdImageView?): Boolean {
        // A view whose context is not an Activity passes this check; only a null view or a
        // finishing or destroyed Activity counts as unusable.
        if (imageView == null) return true

        val ctx: Context? = imageView.context
        if (ctx != null) {
            if (ctx is Activity) {
                if (ctx.isFinishing || ctx.isDestroyed) {
                    return true
                }
            }
        }
        return false
    }

    override fun loadImageSync(url: String): Bitmap? {
        val lock = CountDownLatch(1)
        var future: FutureTarget<Bitmap>? = null
        AdDataHub.mainExecutor().post {
            try {
                future = Glide.with(AdDataHub.context())
                        .applyDefaultRequestOptions(buildRequestOptions())
                        .asBitmap()
                        .load(url)
                        .submit()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                lock.countDown()
            }
        }
        // Wait at most three seconds for the request to be submitted
        try {
            lock.await(3, TimeUnit.SECONDS)
        } catch (ex: Exception) {
            return null
        }
        // Unlike in loadImageFile, an ExecutionException from get() is not caught and reaches the
        // caller.
        return future?.get()
    }

    override fun clearMemoryCache() {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(AdDataHub.context()).clearMemory()
    }

}
