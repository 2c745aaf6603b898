/*
 * Priority data parsed from an ad item's extra JSON, with defaults for missing fields.
 */
package cn.callalin.android.sdk.priv.logic.ext

import java.io.Serializable

class PriorityExtra(
        var basePriceId: Long = 0,
        var priceType: String = "optimize"
) : Serializable
