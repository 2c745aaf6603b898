package cn.callalin.android.sdk.priv.logic.common

/**
 * 二次拉取/渲染结果：HANDLED 已处理，IGNORE 无对应处理者（按默认方式处理），REMOVE 移除
 */
enum class ReforgeType {
    HANDLED,
    IGNORE,
    REMOVE
}
