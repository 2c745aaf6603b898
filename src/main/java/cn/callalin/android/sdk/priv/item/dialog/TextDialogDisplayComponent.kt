package cn.callalin.android.sdk.priv.item.dialog

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Text-only dialog (Style.DIALOG, proxy items without an image). DisplayComponentRegistry picks it; it shows its plain layout and binds nothing itself. */
class TextDialogDisplayComponent(param: ComponentParam) : AdItemComponent(param)
