/*
 * Handle to a loaded third-party ad, released through destroy.
 */
package cn.callalin.android.sdk.priv.third

/**
 * 已加载的第三方广告，[destroy]释放SDK资源，可重复调用
 */
interface ThirdAd {
    fun destroy()
}
