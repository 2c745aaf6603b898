package cn.callalin.android.sdk.priv.item.banner

import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Video banner (Style.BANNER_VIDEO, video items, startup video): plays content.media with the first frame as cover. */
class BannerVideoDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    override fun init() = bindItem()
}
