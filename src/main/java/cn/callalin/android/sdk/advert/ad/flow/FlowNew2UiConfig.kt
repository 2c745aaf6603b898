package cn.callalin.android.sdk.advert.ad.flow

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Theme of the "flow new 2" layout: the flow-new colours plus a close drawable (0 keeps the default).
 */
class FlowNew2UiConfig(
    @ColorInt backgroundColor: Int,
    @ColorInt dividerColor: Int,
    @ColorInt titleColor: Int,
    @ColorInt descriptionColor: Int,
    @ColorInt tagColor: Int,
    @ColorInt rootBackgroundColor: Int,
    @DrawableRes private val closeDrawableRes: Int = 0
) : FlowNewUiConfig(backgroundColor, dividerColor, titleColor, descriptionColor, tagColor, rootBackgroundColor) {
    fun closeDrawableRes() = closeDrawableRes
}
