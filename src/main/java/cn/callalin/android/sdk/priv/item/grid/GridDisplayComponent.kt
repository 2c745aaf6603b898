package cn.callalin.android.sdk.priv.item.grid

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Image grid (Style.GRID, BannerAdStyle); it has no layout (an empty frame). DisplayComponentRegistry picks it; it shows its plain layout and binds nothing itself. */
class GridDisplayComponent(param: ComponentParam) : AdItemComponent(param)
