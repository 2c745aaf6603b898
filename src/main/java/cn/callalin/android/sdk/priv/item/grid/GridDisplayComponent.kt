package cn.callalin.android.sdk.priv.item.grid

import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent
import cn.callalin.android.sdk.priv.item.common.view.SmartImageView

/**
 * Image grid (Style.GRID, BannerAdStyle). Its config has no layout, so it builds its views in the FrameLayout that
 * AdItemView gives it: the title above the item's images, two to a row.
 */
class GridDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    override fun init() {
        val context = param.view().context
        val grid = GridLayout(context).apply { columnCount = 2 }
        param.adItem()?.adItemLogicModel?.allImagesNoAvatar?.forEach { image ->
            val cell = SmartImageView(context)
            val lp = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f))
            lp.width = 0
            grid.addView(cell, lp)
            bindImage(cell, image)
        }
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(TextView(context).apply { text = adItemHandler?.title() })
        column.addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (param.view() as ViewGroup).addView(column)
        bindClick()
    }
}
