package cn.callalin.android.sdk.priv.item.flow

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Flow item for toutiao multi-image template proxy items. DisplayComponentRegistry picks it; it shows its plain layout and binds nothing itself. */
class ToutiaoTemplateFlowDisplayComponent(param: ComponentParam) : AdItemComponent(param)
