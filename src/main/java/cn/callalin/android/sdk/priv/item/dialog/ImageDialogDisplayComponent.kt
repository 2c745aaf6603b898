package cn.callalin.android.sdk.priv.item.dialog

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Image-only dialog (Style.DIALOG): the item's main image and close. */
class ImageDialogDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    override fun init() = bindItem()
}
