package cn.callalin.android.sdk.priv.item.banner

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Image banner (Style.IMAGE, startup image). DisplayComponentRegistry picks it; it shows its plain layout and binds nothing itself. */
class BannerImageDisplayComponent(param: ComponentParam) : AdItemComponent(param)
