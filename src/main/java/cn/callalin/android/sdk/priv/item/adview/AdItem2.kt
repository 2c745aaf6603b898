package cn.callalin.android.sdk.priv.item.adview

import android.content.Context
import cn.callalin.android.sdk.advert.view.AdItemView

/** One page of an AdPagerContainer. */
class AdItem2(context: Context) : AdItemView(context)
