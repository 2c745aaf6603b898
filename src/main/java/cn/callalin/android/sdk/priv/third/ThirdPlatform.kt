/*
 * Enumerates the third-party ad platform values, including none.
 */
package cn.callalin.android.sdk.priv.third

enum class ThirdPlatform {
    none,
    baidu,
    qq,
    toutiao
}
