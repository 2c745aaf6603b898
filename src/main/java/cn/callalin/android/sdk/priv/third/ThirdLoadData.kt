package cn.callalin.android.sdk.priv.third

import cn.callalin.android.sdk.priv.data.AdData

/**
 * 第三方加载结果：SDK对象[data]及解析出的[adData]
 */
data class ThirdLoadData<T>(val data: T, val adData: AdData? = null)
