package cn.callalin.android.sdk.priv.item.third.load

/**
 * 第三方加载失败，[errorCode]为第三方SDK返回的错误码
 */
class ThirdException(val errorCode: String?, cause: Throwable?) : RuntimeException(cause)
