package cn.callalin.android.sdk.priv.item.flow

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Flow item for video ads (Style.FLOW_VIDEO): title, description and label around the item's video. */
class FlowVideoDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    override fun init() = bindItem()
}
