package cn.callalin.android.sdk.priv.item.flow

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Flow item for video ads (Style.FLOW_VIDEO). DisplayComponentRegistry picks it; it shows its plain layout and binds nothing itself. */
class FlowVideoDisplayComponent(param: ComponentParam) : AdItemComponent(param)
