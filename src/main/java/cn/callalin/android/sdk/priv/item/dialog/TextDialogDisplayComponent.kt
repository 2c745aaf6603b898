package cn.callalin.android.sdk.priv.item.dialog

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Text-only dialog (Style.DIALOG, proxy items without an image): title and description. */
class TextDialogDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    override fun init() = bindItem()
}
