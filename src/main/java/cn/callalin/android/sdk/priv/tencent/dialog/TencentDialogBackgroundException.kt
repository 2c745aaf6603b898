package cn.callalin.android.sdk.priv.tencent.dialog

/**
 * The interstitial was refused because its Activity was not in the foreground.
 */
class TencentDialogBackgroundException(message: String) : RuntimeException(message)
