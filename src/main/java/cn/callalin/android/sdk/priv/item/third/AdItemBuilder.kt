/*
 * Collects display fields, image urls and click-url parameters for one AdItem, then writes them
 * all onto that same item in build(). Setters only store values and return the builder for
 * chaining. Nothing touches the item until build(), which mutates the instance given to the
 * constructor and returns it.
 */
package cn.callalin.android.sdk.priv.item.third

import androidx.annotation.RestrictTo

import cn.callalin.android.core.api.params.UrlParamAppender
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger

import java.net.URLEncoder

@RestrictTo(RestrictTo.Scope.LIBRARY)
class AdItemBuilder(private val adItem: AdItem) {
    private var icon: String? = null
    private var title: String? = null
    private var subtitle: String? = null
    private var image: String? = null

    private var imageUrls: MutableList<String> = mutableListOf()

    private var urlParams: HashMap<String, String> = HashMap()

    fun setImage(image: String?): AdItemBuilder {
        this.image = image
        return this
    }

    fun setIcon(icon: String?): AdItemBuilder {
        this.icon = icon
        return this
    }

    fun setSubtitle(subtitle: String?): AdItemBuilder {
        this.subtitle = subtitle
        return this
    }

    fun setTitle(title: String?): AdItemBuilder {
        this.title = title
        return this
    }

    fun setImageUrls(urls: List<String>?) = apply {
        imageUrls.clear()
        if (urls != null) {
            imageUrls.addAll(urls)
        }
    }

    // The value is URL-encoded; the params are appended to the click url in build()
    fun addParam(key: String, value: String) = apply {
        // A repeated key overwrites the earlier value. Only the value is encoded, so "a b" is
        // stored as "a+b" while the key goes in unchanged.
        urlParams[key] = URLEncoder.encode(value, "utf-8")
    }

    fun build(): AdItem {
        // Every field is written even when null, so a field that was never set clears whatever the
        // item already held.
        adItem.content.title = title
        adItem.content.image = image
        adItem.content.subtitle = subtitle
        // Clearing first makes the images list exactly the builder's urls: two urls always give
        // two AdItemImages, however many were there before.
        adItem.content.images.clear()
        adItem.content.images.addAll(imageUrls.map { AdItemImages(it) })
        adItem.content.icon = icon

        val clickUrl = adItem.clickUrl
        // A null or blank click url skips param appending and leaves the action text untouched.
        if (clickUrl?.isNotBlank() == true) {
            val newUrl = UrlParamAppender.appendParams(clickUrl, urlParams)
            adItem?.content?.action?.text = newUrl

            DebugLogger.shared.apply {
                message("append params,from [$clickUrl] to [$newUrl]")
                flush()
            }

        }

        return adItem
    }
}
