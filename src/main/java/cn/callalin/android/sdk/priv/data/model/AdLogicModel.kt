/*
 * Holds the mutable state of one ad slot request: view size, cache and check timing, and
 * destroy/rebuild flags. It is Serializable and cloneable.
 */
package cn.callalin.android.sdk.priv.data.model

import ad.flow.startup.state.ActivityState
import ad.scheme.handler.IdGenerator
import androidx.annotation.RestrictTo
import java.io.Serializable

@RestrictTo(RestrictTo.Scope.LIBRARY)
data class AdLogicModel(
    var adId: Long = 0,                  //广告坑位id
    var adViewInnerId: Long = 0,
    var requestId: Long = 0,         //请求id
    var isFromNet: Boolean = false,       //数据来自于  false:缓存  true:网络
    var adViewWidth: Int = 0,
    var adViewHeight: Int = 0,
    var hadDestroy: Boolean = false,      //是否被销毁
    var rebuild: Boolean = true,     //是否为重新创建
    var cacheSecond: Long = 0,
    var checkSecond: Long = 0,
    var cacheToTime: Long = 0,
    var checkToTime: Long = 0,
    var notRemovable: Boolean = false
) : Serializable, Cloneable {

    /**
     * Declared in the class body, so equals, hashCode, toString and copy() ignore it. Each copy()
     * runs this initializer again and takes a new IdGenerator.nextId() value.
     */
    var modelId: Long = IdGenerator.nextId()

    /**
     * Uses copy(), so the clone shares no modelId with the original. Constructor properties are
     * copied shallowly.
     */
    public override fun clone(): AdLogicModel {
        return copy()
    }

    /**
     * Recomputed on every read against the current ActivityState.getStartupAdId().
     */
    val isStartup: Boolean
        get() = adId == ActivityState.getStartupAdId()
}
