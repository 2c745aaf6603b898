/*
 * A config with no detailType matches only items whose originType is null or blank.
 */
package cn.callalin.android.sdk.priv.item.third.config

/**
 * 第三方广告细分类型；常量名与广告项的originType一致
 */
enum class ThirdDetailType {
    template,
    templateInterstitial
}
