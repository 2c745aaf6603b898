package cn.callalin.android.sdk.priv.data

import androidx.annotation.RestrictTo
import cn.callalin.android.core.utils.Logger
import com.alibaba.fastjson.JSON

/**
 * Submits what a third-party SDK returned, with the item's ids, for audit. Fire and forget.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
object ProxyDataSubmitter {

    fun submit(spaceId: Long, advertId: Int, resourceId: Long, data: AdData) {
        AdDataHub.ioExecutor().execute {
            Logger.info("ProxyData", "$spaceId,$advertId,$resourceId,${JSON.toJSONString(data)}")
        }
    }
}
