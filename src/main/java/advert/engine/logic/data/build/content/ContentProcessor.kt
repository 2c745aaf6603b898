/*
 * A single-method contract that builds the list of ad items to show.
 */
package advert.engine.logic.data.build.content

import cn.callalin.android.sdk.advert.bean.AdItem

/**
 * 组装待展示的内容
 */
fun interface ContentProcessor {
    fun process(): List<AdItem>
}
