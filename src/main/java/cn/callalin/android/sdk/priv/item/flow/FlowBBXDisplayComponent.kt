/*
 * Binds one flow ad item into a layout that holds an image, title, label and description, and
 * sizes the image so it keeps its aspect ratio. init looks up the child views once and then fills
 * them from the item handler and from the item's non-avatar images. Filling records the image
 * dimensions, first from the handler's image and later from the loaded bitmap. onMeasured then
 * uses those dimensions to give the image view an exact height for the width it is offered.
 */
package cn.callalin.android.sdk.priv.item.flow

import ad.scheme.handler.model.AdSize
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.annotation.RestrictTo
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.utils.CollectionUtils
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.advert.view.AdImageView
import cn.callalin.android.sdk.priv.data.AdDataHub
import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent
import cn.callalin.android.sdk.priv.item.common.view.ImageLoadListener
import cn.callalin.android.sdk.priv.logic.image.ImageLoader

@RestrictTo(RestrictTo.Scope.LIBRARY)
class FlowBBXDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    private var adImageView: AdImageView? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    private var labelView: TextView? = null

    /**
     * Both stay zero until an image size is known, and onMeasured skips sizing the image while
     * imageHeight is 0.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    private fun findViews() {
        titleView = param.view().findViewById(R.id.title)
        adImageView = param.view().findViewById(R.id.adImageView)
        labelView = param.view().findViewById(R.id.label)
        descriptionView = param.view().findViewById(R.id.description)
    }

    private fun updateUI() {
        // Only the first non-avatar image is loaded, and a null or empty list hides the image
        // view.
        val allImagesNoAvatar: List<AdItemImages>? = param.adItem()?.adItemLogicModel?.allImagesNoAvatar
        val hasImage = CollectionUtils.isNotEmpty(allImagesNoAvatar)
        if (hasImage) {
            val itemImage = adItemHandler?.getImages()
            // The handler's image gives a provisional size so measuring can work before the
            // download ends. The load callback below replaces it with the real size of the bitmap.
            if (itemImage != null && itemImage.isValid) {
                imageWidth = itemImage.width;
                imageHeight = itemImage.height;
                adImageView?.setAdItemImage(itemImage)
            }
            adImageView?.oneShoot = param.config().isGifOneShoot()
            val imageLoader: ImageLoader = AdDataHub.imageLoader()
            imageLoader.displayImage(allImagesNoAvatar!![0].image, adImageView, object : ImageLoadListener {
                override fun onLoadingStarted(imageUri: String, view: View) {}
                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    imageWidth = loadedImage.width
                    imageHeight = loadedImage.height
                }
            })
            adImageView?.visibility = View.VISIBLE
        } else {
            adImageView?.visibility = View.GONE
        }
        // A missing label or title keeps its space as INVISIBLE, while an empty description below
        // collapses with GONE.
        val isEmptyLabel: Boolean = StringUtils.isEmpty(adItemHandler?.label())
        labelView?.text = if (isEmptyLabel) "" else adItemHandler?.label()
        labelView?.visibility = if (isEmptyLabel) View.INVISIBLE else View.VISIBLE
        titleView?.text = adItemHandler?.title()
        val isEmptyTitle: Boolean = StringUtils.isEmpty(adItemHandler?.title())
        titleView?.visibility = if (isEmptyTitle) View.INVISIBLE else View.VISIBLE
        if (StringUtils.isNotEmpty(adItemHandler?.description())) {
            descriptionView?.text = adItemHandler?.description()
        } else {
            descriptionView?.visibility = View.GONE
        }
    }

    override fun init() {
        findViews()
        updateUI()
    }

    /**
     * Only an EXACTLY width is used, and the height is that width times the image's
     * height-to-width ratio, rounded to the nearest pixel. For a 1000x562 image and 1080 px,
     * 562/1000*1080 = 606.96, plus 0.5 gives 607. It always returns null, so no AdSize is
     * proposed.
     */
    override fun onMeasured(widthMeasureSpec: Int, heightMeasureSpec: Int): AdSize? {
        val widthSpecMode: Int = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize: Int = View.MeasureSpec.getSize(widthMeasureSpec)
        if (widthSpecMode == View.MeasureSpec.EXACTLY && widthSpecSize > 0) {
            if (imageHeight > 0) {
                val realWidth = widthSpecSize
                val realHeight: Int = (imageHeight * 1.0f / imageWidth * widthSpecSize + 0.5f).toInt()
                adImageView?.measure(
                    realWidth + View.MeasureSpec.EXACTLY,
                    realHeight + View.MeasureSpec.EXACTLY
                )
            }
        }
        return null
    }

    /**
     * super.release() runs first, and the image view is released only while param does not report
     * itself released.
     */
    override fun release() {
        super.release()
        if (!param.isReleased()) {
            adImageView?.release()
        }
    }
}
