package cn.callalin.android.sdk.priv.item.flow

import cn.callalin.android.sdk.priv.item.common.ComponentParam

/**
 * Flow item for Toutiao multi-image template proxy items: the flow layout (icon, title, images) bound as
 * FlowDisplayComponent binds it; MultiImageViewHandler has registered the view with the Toutiao SDK.
 */
class ToutiaoTemplateFlowDisplayComponent(param: ComponentParam) : FlowDisplayComponent(param)
