/*
 * validate compares adType.name with the item's type2, so a constant's name must match type2
 * exactly.
 */
package cn.callalin.android.sdk.priv.item.third.config

/**
 * 第三方广告类型；常量名与广告项的type2一致，[cName]用于统计事件名
 */
enum class ThirdAdType(val cName: String) {
    none(""),
    image("图片"),
    multiImage("多图文")
}
