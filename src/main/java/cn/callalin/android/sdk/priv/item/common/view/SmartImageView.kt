package cn.callalin.android.sdk.priv.item.common.view

import android.content.Context
import android.util.AttributeSet
import cn.callalin.android.sdk.advert.view.AdImageView

/** One image cell of a multi-image row; its height follows the image ratio through the default calculator. */
open class SmartImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AdImageView(context, attrs, defStyleAttr)
