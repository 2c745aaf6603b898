package cn.callalin.android.sdk.advert.bean

import java.io.Serializable

/**
 * An image url with its pixel size.
 */
class AdItemImages(var image: String = "") : Serializable {
    var width = 0
    var height = 0

    val isValid: Boolean
        get() = image.isNotEmpty() && width > 0 && height > 0
}
