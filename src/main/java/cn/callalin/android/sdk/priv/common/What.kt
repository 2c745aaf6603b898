package cn.callalin.android.sdk.priv.common

/**
 * Handler message ids of the SDK.
 */
enum class What(val index: Int) {
    FAIL_AND_DESTROY_TENCENT_DIALOG(0x7a01)
}
