package cn.callalin.android.sdk.priv.tencent

/**
 * What a Tencent ad click is known to be: NORMAL for an ad whose data could be read, ERROR when it
 * could not.
 */
enum class TencentClickType {
    NORMAL,
    ERROR
}
