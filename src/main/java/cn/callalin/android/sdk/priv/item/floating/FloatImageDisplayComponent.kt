/*
 * Fills a floating ad's inflated layout with an image, a close button and a label. init must run
 * findViews first, because every setup step reads the looked-up views and floatUIConfig. After
 * that it sets up the image, the close button and the label, in that order. The image view is
 * sized at half its known pixel size, treated as dp. A placeholder's size is learned on a
 * background thread, and the loaded bitmap is revealed through the configured animation.
 */
package cn.callalin.android.sdk.priv.item.floating

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RestrictTo
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.utils.DensityUtils
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.ad.flt.FloatAdUIConfig
import cn.callalin.android.sdk.advert.view.AdImageView
import cn.callalin.android.sdk.priv.data.AdDataHub
import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent
import cn.callalin.android.sdk.priv.item.common.view.ImageLoadListener

@RestrictTo(RestrictTo.Scope.LIBRARY)
class FloatImageDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    private var imageView: AdImageView? = null
    private var closeView: View? = null
    private var closeImageView: ImageView? = null

    private var labelView: TextView? = null //标签
    private var labelContainer: View? = null
    private var floatUIConfig: FloatAdUIConfig? = null

    /**
     * Last known image size in pixels; 0 means unknown. It is written only on the main thread, by
     * updateImage or the placeholder decode.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0

    /**
     * 尝试填充默认的图片
     */
    private fun fillDefaultImage(options: AdOptions) {
        // A defaultImageId of 0 or less means no placeholder is configured.
        if (options.defaultImageId > 0) {
            imageView?.setImageResource(options.defaultImageId)
            // Decodes off the main thread only to learn the placeholder's pixel size; the size is
            // stored on the main thread, and only when neither dimension is known by then.
            Thread(Runnable {
                // The outer check only skips a needless decode. The inner check repeats it on the
                // main thread, since updateImage may have set a size meanwhile. The decoded size
                // is stored without resizing the view.
                if (imageWidth <= 0 && imageHeight <= 0) {
                    val bitmap = BitmapFactory.decodeResource(AdDataHub.context().getResources(), options.defaultImageId)
                    if (bitmap != null) {
                        AdDataHub.mainExecutor().post {
                            if (imageWidth <= 0 && imageHeight <= 0) {
                                imageWidth = bitmap.width
                                imageHeight = bitmap.height
                            }
                        }
                    }
                }
            }).start()
        }
    }

    private fun findViews() {
        imageView = param.view().findViewById<AdImageView>(R.id.image)
        closeView = param.view().findViewById<View>(R.id.close)
        closeImageView = param.view().findViewById<ImageView>(R.id.closeImage)
        labelView = param.view().findViewById<TextView>(R.id.label)
        // The safe cast gives null when uiConfig is another type. That skips the close padding and
        // close image in setUpClose and the scale type in setUpImage.
        floatUIConfig = param.config().uiConfig as? FloatAdUIConfig
        labelContainer = param.view().findViewById<View>(R.id.labelContainer)
    }

    /**
     * Does nothing when no animation is configured. Otherwise the bitmap is set only when the
     * animation starts, so it first appears animated.
     */
    private fun playAnimation(bitmap: Bitmap) {
        if (param.config().animation != null) {
            // Posted to the view's queue, so the listener is attached and the animation starts on
            // the main thread after pending work.
            imageView?.post {
                val animation = param.config().animation
                if (animation != null) {
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            imageView?.setImageBitmap(bitmap)
                        }

                        override fun onAnimationEnd(animation: Animation) {

                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }
                    })
                }
                imageView?.startAnimation(param.config().animation)
            }
        }
    }

    private fun setUpClose() {
        val ad = param.ad()
        // A missing ad counts as not closeable. INVISIBLE keeps the close button's space in the
        // layout, while the click listener is attached either way.
        val canClose = ad?.closeable ?: false
        closeView?.visibility = if (canClose) View.VISIBLE else View.INVISIBLE
        closeView?.setOnClickListener { adItemHandler?.closeAd(true) }

        floatUIConfig?.let {
            // Only top and right padding come from config; left and bottom are reset to 0.
            closeView?.setPadding(0, DensityUtils.dip2px(it.closePaddingTopDp), DensityUtils.dip2px(it.closePaddingRightDp), 0)
            closeImageView?.setImageResource(it.closeImgResId)
        }
    }

    private fun setUpImage() {
        // The placeholder goes in first so the view shows something before the URL loads.
        fillDefaultImage(param.config())
        val image = adItemHandler?.getImages()?.image
        if (StringUtils.isNotEmpty(image)) {
            // Sizes come from the image metadata; zero values leave the layout untouched in
            // updateImage.
            val realWidth = adItemHandler?.getImages()?.width ?: 0
            val realHeight = adItemHandler?.getImages()?.height ?: 0
            imageView?.setImageByUrl(image)
            imageView?.oneShoot = param.config().isGifOneShoot
            updateImage(realWidth, realHeight)
        }

        floatUIConfig?.let { imageView?.setScaleType(it.scaleType ?: ImageView.ScaleType.FIT_XY) }

        // When loading completes, the real bitmap size overwrites any metadata or placeholder
        // size, and then the animation plays.
        AdDataHub.imageLoader()
                .displayImage(adItemHandler?.getImages()?.image, imageView, object : ImageLoadListener {

                    override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                        updateImage(loadedImage.width, loadedImage.height)
                        playAnimation(loadedImage)
                    }

                    override fun onLoadingStarted(imageUri: String, view: View) {
                    }
                })
    }

    private fun setUpLabel() {
        // The label is shown only with a handler and a non-empty label. Otherwise it is INVISIBLE,
        // keeping its space.
        if (adItemHandler != null && StringUtils.isNotEmpty(adItemHandler?.label())) {
            labelView?.visibility = View.VISIBLE
            labelView?.text = adItemHandler?.label()
            val uiConfig = param.config().uiConfig
            if (uiConfig != null && uiConfig is FloatAdUIConfig) {
                labelContainer?.setPadding(0, 0, DensityUtils.dip2px(uiConfig.labelPaddingRightDp), DensityUtils.dip2px(uiConfig.labelPaddingBottomDp))
                // Sets the same close image as setUpClose.
                closeImageView?.setImageResource(uiConfig.closeImgResId)
            }
        } else {
            labelView?.visibility = View.INVISIBLE
        }

    }

    /**
     * Stores the size even when it is zero, which marks it unknown again. The view is resized only
     * when both sides are positive. For example, 300x200 px gives dip2px(150f) by dip2px(100f).
     * New LayoutParams replace any earlier rules or margins.
     */
    private fun updateImage(width: Int, height: Int) {
        this.imageWidth = width
        this.imageHeight = height
        if (imageWidth > 0 && imageHeight > 0) {
            val params = RelativeLayout.LayoutParams(DensityUtils.dip2px(imageWidth / 2f), DensityUtils.dip2px(imageHeight / 2f))
            imageView?.layoutParams = params
        }
    }

    override fun init() {
        // Order matters: views and floatUIConfig must be looked up before any setup reads them.
        findViews()
        setUpImage()
        setUpClose()
        setUpLabel()
    }

    override fun release() {
        super.release()
        // A reused view keeps its image state; only a non-reused one releases its image view.
        if (!param.isReuse()) {
            imageView?.release()
        }
    }
}
