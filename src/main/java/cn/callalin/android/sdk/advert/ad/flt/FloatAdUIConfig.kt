package cn.callalin.android.sdk.advert.ad.flt

import android.widget.ImageView
import androidx.annotation.DrawableRes
import cn.callalin.android.sdk.advert.ad.common.AdStyle

/**
 * Style of the floating image ad: paddings (dp) of the close and label areas, the close image and
 * the image scale type (null means FIT_XY).
 */
class FloatAdUIConfig(
    var closePaddingTopDp: Float = 0f,
    var closePaddingRightDp: Float = 0f,
    var labelPaddingRightDp: Float = 0f,
    var labelPaddingBottomDp: Float = 0f,
    @DrawableRes var closeImgResId: Int = 0,
    var scaleType: ImageView.ScaleType? = null
) : AdStyle
