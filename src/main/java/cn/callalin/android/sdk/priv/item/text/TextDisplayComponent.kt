package cn.callalin.android.sdk.priv.item.text

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Text ad item (Style.TEXT, TextAdStyle). DisplayComponentRegistry picks it; it shows its plain layout and binds nothing itself. */
class TextDisplayComponent(param: ComponentParam) : AdItemComponent(param)
