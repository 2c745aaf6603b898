package cn.callalin.android.sdk.advert.ad.flow

import androidx.annotation.ColorInt
import cn.callalin.android.sdk.advert.ad.common.AdStyle

/**
 * Colour theme of the "flow new" layout. backgroundColor tints the avatar and image covers and the
 * ad tag; rootBackgroundColor is the item's own background.
 */
open class FlowNewUiConfig(
    @ColorInt private val backgroundColor: Int,
    @ColorInt private val dividerColor: Int,
    @ColorInt private val titleColor: Int,
    @ColorInt private val descriptionColor: Int,
    @ColorInt private val tagColor: Int,
    @ColorInt private val rootBackgroundColor: Int
) : AdStyle {
    fun backgroundColor() = backgroundColor
    fun dividerColor() = dividerColor
    fun titleColor() = titleColor
    fun descriptionColor() = descriptionColor
    fun tagColor() = tagColor
    fun rootBackgroundColor() = rootBackgroundColor
}
