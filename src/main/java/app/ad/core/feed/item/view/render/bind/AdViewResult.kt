/*
 * Pairs a view with the ReforgeType decision made for it.
 */
package app.ad.core.feed.item.view.render.bind

import android.view.View
import cn.callalin.android.sdk.priv.logic.common.ReforgeType

data class AdViewResult(val view: View, val reforgeType: ReforgeType)
