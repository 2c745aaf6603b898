package cn.callalin.android.sdk.priv.logic.exception

import cn.callalin.android.sdk.priv.logic.load.params.LoadParams

/**
 * 所有第三方拉取均失败，调用方应使用[params]（已忽略第三方广告）重新加载
 */
class RetryException(val params: LoadParams) : RuntimeException("All proxy ads failed, retry without them")
