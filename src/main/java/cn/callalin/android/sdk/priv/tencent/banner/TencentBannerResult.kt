package cn.callalin.android.sdk.priv.tencent.banner

/**
 * A loaded banner: the host view now holds the SDK banner.
 */
class TencentBannerResult
