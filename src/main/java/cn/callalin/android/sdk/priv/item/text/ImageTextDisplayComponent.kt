package cn.callalin.android.sdk.priv.item.text

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Image and text banner (Style.IMAGE_TEXT, IMAGE_TEXT_LABEL_CLOSE, proxy items with an image): image, title and description. */
class ImageTextDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    override fun init() = bindItem()
}
