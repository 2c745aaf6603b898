package cn.callalin.android.sdk.priv.item.common.view

import android.content.Context
import cn.callalin.android.sdk.advert.view.AdImageView

/** One image cell of a multi-image row; its height follows the image ratio through the default calculator. */
class SmartImageView(context: Context) : AdImageView(context)
