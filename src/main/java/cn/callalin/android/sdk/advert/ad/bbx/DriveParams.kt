package cn.callalin.android.sdk.advert.ad.bbx

/** 驾考页参数：tab标题 */
class DriveParams(val title: String?)
