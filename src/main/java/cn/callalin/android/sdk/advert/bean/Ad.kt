package cn.callalin.android.sdk.advert.bean

import cn.callalin.android.sdk.priv.data.model.AdLogicModel
import java.io.Serializable

/**
 * One ad space response: its id, its items, the runtime model and whether it can be closed.
 */
class Ad : Serializable {
    var id: Long = 0                                    // 广告位id
    var list: MutableList<AdItem> = mutableListOf()
    var adLogicModel: AdLogicModel = AdLogicModel()
    var closeable: Boolean = false
    var dialogAdExtra: String? = null                   // 弹窗广告的扩展信息(JSON)，非空即为弹窗广告
}
