package cn.callalin.android.sdk.advert.ad.flow

import androidx.annotation.ColorInt
import cn.callalin.android.sdk.advert.ad.common.AdStyle

/**
 * Colour theme of the flow layouts, applied at bind time and again on a UI change event.
 */
open class FlowUiConfig(
    @ColorInt var imageCoverColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt var dividerColor: Int = 0xFFEEEEEE.toInt(),
    @ColorInt var titleColor: Int = 0xFF333333.toInt(),
    @ColorInt var descriptionColor: Int = 0xFF999999.toInt(),
    @ColorInt var backgroundColor: Int = 0xFFFFFFFF.toInt()
) : AdStyle
