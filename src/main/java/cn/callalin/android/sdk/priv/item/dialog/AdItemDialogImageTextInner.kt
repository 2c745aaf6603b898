package cn.callalin.android.sdk.priv.item.dialog

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Dialog body with image and text (Style.DIALOG): image, title and description. */
class AdItemDialogImageTextInner(param: ComponentParam) : AdItemComponent(param) {

    override fun init() = bindItem()
}
