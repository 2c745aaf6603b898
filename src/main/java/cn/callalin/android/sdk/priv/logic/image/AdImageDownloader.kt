/*
 * Fills each ad item's logic model with image entries that carry a measured width and height. The
 * entries come from the item's icon, its video first frame, its main image and its image list.
 * Each URL is sized through the shared image loader, which may fetch the file. A URL whose size
 * cannot be read is dropped, and the time spent on each item is recorded.
 */
package cn.callalin.android.sdk.priv.logic.image

import androidx.annotation.RestrictTo
import cn.callalin.android.core.utils.CollectionUtils
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.priv.data.AdDataHub

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class AdImageDownloader(private val ad: Ad) {

    /**
     * Items are handled one after another on the calling thread, and sizing can load files, so
     * this call can block. The list is rebuilt for each item, but icon, firstFrame and image keep
     * their earlier values when no new entry can be made.
     */
    fun prepareImages() {
        if (CollectionUtils.isEmpty(ad.list))
            return

        for (adItem in ad.list) {
            val prepareTime = System.currentTimeMillis()
            val logic = adItem.getAdItemLogicModel()
            logic.allImagesNoAvatar.clear()
            val icon = adItem.content.icon
            // The icon is stored on its own and never enters allImagesNoAvatar.
            if (icon != null) {
                val iconItem = createImageItem(adItem.content.icon)
                if (iconItem != null) {
                    logic.icon = iconItem
                }
            }

            val video = adItem.content.media
            if (video != null) {
                val firstFrame = createImageItem(video.firstFrame)
                if (firstFrame != null) {
                    logic.firstFrame = firstFrame
                    logic.allImagesNoAvatar.add(firstFrame)
                }
            }

            if (StringUtils.isNotEmpty(adItem.content.image)) {
                val image = createImageItem(adItem.content.image)
                if (image != null) {
                    logic.image = image
                    logic.allImagesNoAvatar.add(image)
                }
            }
            // The list ends up ordered as first frame, then main image, then the images entries. A
            // URL that is both content.image and in images is added twice.
            for (img in adItem.content.images) {
                if (StringUtils.isNotEmpty(img.image)) {
                    val image = createImageItem(img.image)
                    if (image != null) {
                        logic.allImagesNoAvatar.add(image)
                    }
                }
            }
            // Elapsed milliseconds for this item only, covering every size lookup above.
            logic.imageDownloadTime = System.currentTimeMillis() - prepareTime
        }
    }

    private fun createImageItem(imageUrl: String?): AdItemImages? {
        if (imageUrl == null || StringUtils.isEmpty(imageUrl))
            return null

        // A null size, for example from a file that could not be loaded or decoded, drops this
        // URL.
        val size = AdDataHub.imageLoader().getImageSize(imageUrl)
        if (size != null) {
            val item = AdItemImages(imageUrl)
            item.width = size.width
            item.height = size.height
            return item
        }
        return null
    }
}
