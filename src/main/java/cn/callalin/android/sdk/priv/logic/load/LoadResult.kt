/*
 * Pairs an ad item with the reforge outcome that Reforger chose for it.
 */
package cn.callalin.android.sdk.priv.logic.load

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.logic.common.ReforgeType

data class LoadResult(val adItem: AdItem, val reforgeType: ReforgeType)
