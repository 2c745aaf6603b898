/*
 * Generic over T, the type of SDK object that each loader hands back on success.
 */
package cn.callalin.android.sdk.priv.third

import cn.callalin.android.sdk.priv.data.AdData

/**
 * 第三方数据加载回调：成功带回SDK对象及解析出的[AdData]，失败带回异常与第三方错误码/信息。
 */
interface ThirdLoadCallback<T> {
    fun onLoaded(value: T, adData: AdData?)

    fun onError(t: Throwable, message: String?)
}
