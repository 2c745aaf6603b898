/*
 * Fetches one Baidu feed ad on CallalinConfig's executor and reports it exactly once to a
 * FlowCallback on the main looper. The first object of the response's "ads" array becomes
 * BaiduAdData, and its absence or any thrown exception becomes onError.
 */
package cn.callalin.android.sdk.priv.item.flow

import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.callalin.android.core.api.ApiClient
import cn.callalin.android.core.api.exception.HttpException
import cn.callalin.android.core.config.CallalinConfig

/**
 * Requests one Baidu feed ad (GET /baidu/feed) off the main thread and posts exactly one
 * FlowCallback call to the main looper.
 */
class BaiduAdRequester {

    fun request(context: Context, appId: String, placeId: String, width: Int, height: Int, callback: FlowCallback) {
        val main = Handler(Looper.getMainLooper())
        CallalinConfig.execute {
            try {
                val query = mapOf("appid" to appId, "placeid" to placeId, "w" to width.toString(), "h" to height.toString())
                val json = ApiClient.getJson("/baidu/feed", query).optJSONArray("ads")?.optJSONObject(0)
                // A missing "ads" array, an empty one, or a first entry that is not an object all
                // end here with code "-1".
                if (json == null) {
                    main.post { callback.onError(RuntimeException("no ad"), "-1") }
                } else {
                    val data = BaiduAdData(json, placeId)
                    main.post { callback.onLoaded(data, data.adData) }
                }
            } catch (e: HttpException) {
                // This is caught before Exception so the HTTP status becomes the error code; the
                // general catch passes the message, which may be null.
                main.post { callback.onError(e, e.status.toString()) }
            } catch (e: Exception) {
                main.post { callback.onError(e, e.message) }
            }
        }
    }
}
