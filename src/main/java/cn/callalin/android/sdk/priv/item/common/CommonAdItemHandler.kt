package cn.callalin.android.sdk.priv.item.common

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemImages

/**
 * Reads what an item shows. Every getter gives null (and every flag false) for a null item.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
open class CommonAdItemHandler(private val item: AdItem?) {

    /** A video url in the item's media. */
    val isVideo: Boolean
        get() = !item?.content?.media?.videoUrl.isNullOrEmpty()

    /** A main image url or any image entry. */
    val hasImage: Boolean
        get() = !item?.content?.image.isNullOrEmpty() || item?.content?.images?.any { it.image.isNotEmpty() } == true

    val hasTitle: Boolean
        get() = !title().isNullOrEmpty()

    fun adItem(): AdItem? = item

    fun title(): String? = item?.content?.title

    fun description(): String? = item?.content?.subtitle

    fun label(): String? = item?.content?.label

    /** The icon url, or the measured icon when the content has none. */
    fun avatarUrl(): String? = item?.content?.icon ?: item?.adItemLogicModel?.icon?.image

    /** The measured main image, else the first measured image (first frame or images entry). */
    fun getImages(): AdItemImages? = item?.adItemLogicModel?.let { it.image ?: it.allImagesNoAvatar.firstOrNull() }
}
