package cn.callalin.android.sdk.priv.item.dialog

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Dialog body with image and text (Style.DIALOG). DisplayComponentRegistry picks it; it shows its plain layout and binds nothing itself. */
class AdItemDialogImageTextInner(param: ComponentParam) : AdItemComponent(param)
