package cn.callalin.android.sdk.priv.item.flow

import android.view.View
import ad.flow.json.AdJsonBinder
import cn.callalin.android.core.router.UrlRouterFacade
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.logic.stat.event.AdEvent
import org.json.JSONObject

/**
 * One Baidu feed ad of the place placeId, read from the ad's JSON.
 */
class BaiduAdData(json: JSONObject, private val placeId: String) {
    val title: String? = json.optString("tit")
    val image: String? = json.optString("w_picurl")
    val icon: String? = json.optString("icon")
    private val clickUrl: String = json.optString("curl")
    val adData: AdData? = AdJsonBinder(json).data

    /**
     * Records the impression and opens the ad's click URL on a click of view.
     */
    fun attachView(view: View) {
        AdEvent.onEvent("baidu-$placeId-展示")
        view.setOnClickListener { UrlRouterFacade.openUrl(clickUrl) }
    }

    fun detachView(view: View) {
        view.setOnClickListener(null)
    }
}
