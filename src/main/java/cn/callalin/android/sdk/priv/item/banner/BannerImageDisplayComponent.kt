package cn.callalin.android.sdk.priv.item.banner

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Image banner (Style.IMAGE, startup image): the item's main image with its label and close. */
class BannerImageDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    override fun init() = bindItem()
}
