/*
 * Shows an ad image that may be a still picture, a GIF or an animated WebP, and sizes itself from
 * the image's own pixel size. Bytes are read on the IO executor from a file, a raw resource or an
 * image-loader URI, moved to the UI thread by postBytes, and dispatchBytes sends GIF data to a
 * registered gif handler and everything else through Glide. Each setter that receives a bitmap or
 * drawable records its size in imageWidth and imageHeight, which onMeasure feeds to the size
 * calculator to fix both measure specs and notify size listeners. release stops the animations and
 * sets a flag that pending loads check, so late results are dropped.
 */
package cn.callalin.android.sdk.advert.view

import ad.scheme.handler.ContextChecker
import ad.scheme.handler.IdGenerator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.RestrictTo
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.utils.DensityUtils
import cn.callalin.android.core.utils.IOUtils
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.core.utils.ThreadUtils
import cn.callalin.android.sdk.advert.ad.common.AdCallback
import cn.callalin.android.sdk.advert.ad.common.AdServiceHolder
import cn.callalin.android.sdk.advert.ad.common.Releasable
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.priv.data.AdDataHub
import cn.callalin.android.sdk.priv.item.common.draw.Drawer
import cn.callalin.android.sdk.priv.logic.image.calc.AdImageSizeCalculator
import cn.callalin.android.sdk.priv.logic.image.calc.CalculatorHolder
import cn.callalin.android.sdk.priv.logic.image.calc.FillWidthCalculator
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * 支持GIF的播放启动
 * 支持多次播放启动
 * 支持内部计算图片宽高比，从而得到正确尺寸
 */
open class AdImageView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr), Releasable {

    // Either this flag or oneShoot makes an animated GIF or WebP play once (loop count 1) instead
    // of looping forever (-1).
    var oneShot: Boolean = false
    var oneShoot: Boolean = false


    // Kept only so release can stop the animation Glide started, and recycle it in the GIF case.
    private var gifDrawable: GifDrawable? = null
    private var webpDrawable: WebpDrawable? = null
    // Set by release and never cleared, so a released view ignores every later load and frame
    // invalidation.
    private var released: Boolean = false

    // Converted to pixels on every dispatchDraw and handed to drawer as its radius.
    var cornerRadiusInDp: Int = 0

    // Pixel size of the current image, 0 until something is set; onMeasure uses the calculator
    // only when both values are positive.
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    // Replaced in init by the class named in the layout attribute, or later by setCalculator.
    private var calculator: AdImageSizeCalculator = CalculatorHolder.defaultCalculator()
    // Unique per instance, so log lines from different views can be told apart.
    private val tag = "AdImageView:" + IdGenerator.nextId()

    // Last calculated size; starting at -1 makes the first calculation count as a change, so
    // listeners always hear about it.
    var lastTimeWidth = -1
    var lastTimeHeight = -1
    private val listeners = ArrayList<ImageSizeListener>()
    private val drawer = Drawer(this, Drawer.DrawType.Circle)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdImageView)
        // Without the calculatorClass attribute the class name falls back to FillWidthCalculator.
        val className: String = a.getString(R.styleable.AdImageView_calculatorClass)
                ?: FillWidthCalculator::class.java.name
        // The named class needs a public no-argument constructor and must implement
        // AdImageSizeCalculator; any failure is printed and the default from CalculatorHolder
        // stays in place.
        try {
            val clazz = Class.forName(className)
            calculator = clazz.newInstance() as AdImageSizeCalculator
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        a.recycle()
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        if (canvas != null) {
            // The radius is recomputed on each draw, so a change to cornerRadiusInDp shows on the
            // next redraw.
            drawer.setRadius(DensityUtils.dip2px(cornerRadiusInDp.toFloat()))
            drawer.draw(canvas)
        }
    }

    // Animated drawables call this for each frame; when the view is released or dr is null the
    // frame is not forwarded and only a message is logged, and errors from the superclass are
    // logged instead of thrown.
    override fun invalidateDrawable(dr: Drawable?) {
        if (!released && dr != null) {
            try {
                super.invalidateDrawable(dr)
            } catch (e: Throwable) {
                DebugLogger().apply {
                    markAsError()
                    exception(e)
                    flush()
                }
            }
            return
        }
        DebugLogger().apply {
            message("AdImageView:Found invalidate after released")
            flush()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        var usingWidthMeasureSpec = widthMeasureSpec
        var usingHeightMeasureSpec = heightMeasureSpec

        val containerSizeSet = (widthMode == MeasureSpec.EXACTLY
                && heightMode == MeasureSpec.EXACTLY)
        val imageSizeSet = imageWidth > 0 && imageHeight > 0
        // The calculator runs when either dimension is not EXACTLY, or when it forces calculation,
        // and only once the image size is known; otherwise the incoming specs pass through
        // unchanged.
        if ((calculator.forceCalculate || !containerSizeSet) && imageSizeSet) {
            calculator.imageWidth = imageWidth
            calculator.imageHeight = imageHeight
            calculator.containerWidth = MeasureSpec.getSize(widthMeasureSpec)
            calculator.containerHeight = MeasureSpec.getSize(heightMeasureSpec)
            calculator.calculate()

            // Adding a size to EXACTLY gives the same spec as makeMeasureSpec(size, EXACTLY) for
            // sizes within the size bits, so both dimensions become fixed to the calculated
            // result.
            usingWidthMeasureSpec = MeasureSpec.EXACTLY + calculator.resultImageWith
            usingHeightMeasureSpec = MeasureSpec.EXACTLY + calculator.resultImageHeight

            // Listeners are called only when the result differs from the previous pass, so
            // repeated measures with the same size stay silent.
            val isSizeChanged =
                    lastTimeWidth != calculator.resultImageWith
                            || lastTimeHeight != calculator.resultImageHeight
            lastTimeWidth = calculator.resultImageWith
            lastTimeHeight = calculator.resultImageHeight
            if (isSizeChanged && listeners.size > 0) {
                listeners.forEach { listener ->
                    listener.onImageSizeChanged(calculator.resultImageWith, calculator.resultImageHeight)
                }
            }
        }
        super.onMeasure(usingWidthMeasureSpec, usingHeightMeasureSpec)
    }

    // Exceptions from the superclass's visibility handling are printed rather than propagated.
    override fun onVisibilityAggregated(isVisible: Boolean) {
        try {
            super.onVisibilityAggregated(isVisible)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 释放所有资源
     * 立即中断在读取动画
     */
    override fun release() {
        // Clearing the drawable goes through the override below, which leaves the recorded image
        // size unchanged for null; released is set even if stopping the animations threw.
        setImageDrawable(null)
        try {
            gifDrawable?.stop()
            webpDrawable?.stop()
            gifDrawable?.recycle()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        released = true
    }


    fun setAdItemImage(image: AdItemImages?) {
        // A null or invalid image is ignored; otherwise its declared size is stored before the
        // bytes load, so onMeasure can size the view before the image arrives.
        if (image != null && image.isValid) {
            imageWidth = image.width
            imageHeight = image.height
            loadUri(image.image, null)
        }
    }

    @RestrictTo(value = [RestrictTo.Scope.LIBRARY])
    internal fun setCalculator(calculator: AdImageSizeCalculator) {
        // Takes effect on the next measure pass; nothing here requests a new layout.
        this.calculator = calculator
    }

    override fun setImageBitmap(bm: Bitmap?) {
        // A null bitmap keeps the previously recorded size.
        if (bm != null) {
            imageWidth = bm.width
            imageHeight = bm.height
        }
        super.setImageBitmap(bm)
    }

    fun setImageByAsset(@RawRes assetId: Int) {
        // Reading runs on the IO executor; errors are logged with this view's tag and nothing is
        // shown.
        AdDataHub.ioExecutor().execute {
            try {
                val bytes = IOUtils.readBytes(resources.openRawResource(assetId))
                postBytes(bs = bytes, name = "assertId:$assetId")
            } catch (e: Throwable) {
                DebugLogger().apply {
                    tag(this@AdImageView.tag)
                    exception(e)
                    flush()
                }
            }
        }
    }

    fun setImageByDrawableId(@DrawableRes drawableId: Int) {
        // Uses the resources of AdDataHub's context and goes through setImageDrawable, so the
        // drawable's intrinsic size is recorded.
        setImageDrawable(AdDataHub.context().resources.getDrawable(drawableId))
    }

    fun setImageByFile(file: File?) {
        loadFile(file, null)
    }

    fun setImageByUrl(url: String?) {
        // A null or empty URL returns without loading anything.
        if (StringUtils.isEmpty(url)) {
            return
        }
        if (url == null) {
            throw NullPointerException()
        }
        loadUri(url, null)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Drawables with no intrinsic size report -1, which leaves imageSizeSet false in
        // onMeasure.
        if (drawable != null) {
            imageWidth = drawable.intrinsicWidth
            imageHeight = drawable.intrinsicHeight
        }
        super.setImageDrawable(drawable)
    }

    // Decodes one still bitmap and bypasses the GIF handler and Glide, so animations do not play;
    // any failure is swallowed silently.
    fun setStaticImage(url: String?) {
        if (StringUtils.isEmpty(url)) {
            return
        }
        AdDataHub.ioExecutor()
                .execute {
                    try {
                        val imageUri = url ?: return@execute
                        val bytes = IOUtils.readBytes(AdDataHub.imageLoader().loadImageFile(imageUri))
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        ThreadUtils.runOnUi(Runnable { setImageBitmap(bitmap) })
                    } catch (e: Throwable) {
                    }
                }
    }


    fun addSizeListener(l: ImageSizeListener) {
        // Adding the same listener twice keeps only one entry.
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
    }

    fun removeSizeListener(imageSizeChangeListener: ImageSizeListener) {
        listeners.remove(imageSizeChangeListener)
    }

    // A null or missing file does nothing; otherwise bitmap is shown at once (null clears the
    // current image) while the file is read in the background, and read errors are swallowed.
    fun loadFile(file: File?, bitmap: Bitmap?) {
        if (file != null && file.exists()) {
            setImageBitmap(bitmap)
            AdDataHub
                    .ioExecutor()
                    .submit(object : Runnable {
                        override fun run() {
                            try {
                                // Checked before reading, and postBytes checks again on the UI
                                // thread because release may happen in between.
                                if (released) {
                                    return
                                }

                                val bytes = IOUtils.readBytes(file)
                                val absolutePath = file.absolutePath
                                postBytes(bs = bytes, name = absolutePath)
                            } catch (e: Throwable) {
                            }
                        }
                    })
        }
    }

    fun loadUri(imageUri: String, bitmap: Bitmap? = null) {
        // The image loader turns the URI into a file whose bytes are read on the IO executor;
        // failures are logged with this view's tag.
        AdDataHub.ioExecutor().submit(object : Runnable {
            override fun run() {
                try {
                    if (released) {
                        return
                    }
                    val bytes = IOUtils.readBytes(AdDataHub.imageLoader().loadImageFile(imageUri))
                    postBytes(bs = bytes, name = imageUri)
                } catch (e: Throwable) {
                    DebugLogger().apply {
                        tag(this@AdImageView.tag)
                        exception(e)
                        flush()
                    }
                }
            }
        })
    }

    fun reset() {
    }


    // Called from onMeasure with the newly calculated width and height.
    interface ImageSizeListener {
        fun onImageSizeChanged(width: Int, height: Int)
    }

    /**************** for private use*********************/

    @Deprecated("请使用 setImageByAsset")
    @RestrictTo(value = [RestrictTo.Scope.LIBRARY])
    fun setImageByRawResDeprecated(@RawRes i: Int) {
        setImageByAsset(i)
    }

    // Moves the bytes to the UI thread and drops them when the activity behind the view's context
    // is no longer alive or the view was released.
    private fun postBytes(bs: ByteArray, name: String) {
        ThreadUtils.runOnUi(object : Runnable {
            override fun run() {
                val context = context
                if (!ContextChecker.isActivityAlive(context)) {
                    DebugLogger().apply {
                        tag(this@AdImageView.tag)
                        message("Found invalid context")
                        flush()
                    }
                    return
                }
                if (released) {
                    return
                }
                try {
                    dispatchBytes(context, bs, name)
                } catch (t: Throwable) {
                    DebugLogger().apply {
                        exception(t)
                        flush()
                    }
                }
            }
        })
    }

    // GIF data is recognised by its "GIF" header and needs more than 3 bytes; with a gif handler
    // registered it goes there, falling back to Glide if the handler throws an Exception, and all
    // other data always goes to Glide.
    private fun dispatchBytes(ctx: Context, bs: ByteArray, name: String) {
        //检测是否为GIF
        val isGif = bs.size > 3
                && (bs[0].toChar() == 'G' && bs[1].toChar() == 'I' && bs[2].toChar() == 'F')
        //交给GIF处理器处理GIF文件
        if (AdServiceHolder.gifHandler() != null && isGif) {
            try {
                AdServiceHolder.gifHandler()?.let {
                    it.loadGif(
                            src = bs,
                            view = this@AdImageView,
                            callback = object : AdCallback {
                            }
                    )
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
                loadByMyself(this@AdImageView, ctx, bs)
            }
        } else {
            //使用Glide加载图片
            loadByMyself(this@AdImageView, ctx, bs)
        }
    }

    private fun loadByMyself(
            view: AdImageView,
            ctx: Context,
            bs: ByteArray) {
        // Posted again onto the main executor; Glide decodes the bytes and binds the result to
        // this view through a CustomViewTarget.
        AdDataHub.mainExecutor().post {
            Glide.with(ctx)
                    .asDrawable()
                    .load(bs)
                    .into(object : CustomViewTarget<ImageView, Drawable>(view) {
                        override fun onLoadFailed(drawable: Drawable?) {}
                        override fun onResourceCleared(drawable: Drawable?) {}
                        override fun onResourceReady(resource: Drawable,
                                                     transition: Transition<in Drawable>?) {
                            // Going through setImageDrawable records the decoded drawable's
                            // intrinsic size before any animation starts.
                            view.setImageDrawable(resource)

                            try {
                                if (resource is WebpDrawable) {
                                    view.webpDrawable = resource
                                    // Loop count 1 plays the animation once and -1 loops it
                                    // forever; the drawable is kept so release can stop it.
                                    view.webpDrawable?.setLoopCount(if (view.oneShot || view.oneShoot) 1 else -1)
                                    view.webpDrawable?.start()
                                } else if (resource is GifDrawable) {
                                    view.gifDrawable = resource
                                    view.gifDrawable?.setLoopCount(if (view.oneShot || view.oneShoot) 1 else -1)
                                    view.gifDrawable?.start()
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    })
        }
    }
}
