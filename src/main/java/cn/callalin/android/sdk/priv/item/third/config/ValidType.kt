/*
 * Outcomes of checking a third-party loader's config; only Valid means usable.
 */
package cn.callalin.android.sdk.priv.item.third.config

/**
 * 配置校验结果。NotMyConfig：应交给其他加载器；其余非Valid：属于本加载器但无法使用。
 */
enum class ValidType {
    Valid,
    NotMyConfig,
    NoAppId,
    NoSecondId
}
