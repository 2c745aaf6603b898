package cn.callalin.android.sdk.priv.item.banner

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Video banner (Style.BANNER_VIDEO, video items, startup video). DisplayComponentRegistry picks it; it shows its plain layout and binds nothing itself. */
class BannerVideoDisplayComponent(param: ComponentParam) : AdItemComponent(param)
