/*
 * Holds the bottom-link CTA settings; flowAdType 1, the default, counts as large.
 */
package cn.callalin.android.sdk.priv.item.ext

import java.io.Serializable

data class FlowBottomLinkExtra(
        var flowAdType: Int = 1,
        var ctaText: String? = null
) : Serializable {

    val isLarge: Boolean
        get() = flowAdType == 1
}
