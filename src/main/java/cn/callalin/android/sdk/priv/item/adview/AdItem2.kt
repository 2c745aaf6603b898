package cn.callalin.android.sdk.priv.item.adview

import android.content.Context
import android.util.AttributeSet
import cn.callalin.android.sdk.advert.view.AdItemView

/** One page of an AdPagerContainer. */
class AdItem2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AdItemView(context, attrs)
