package cn.callalin.android.sdk.advert.ad.bbx

/** 福利页参数：tab标题 */
class WelfareParams(val title: String?)
