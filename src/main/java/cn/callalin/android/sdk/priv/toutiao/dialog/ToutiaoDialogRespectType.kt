package cn.callalin.android.sdk.priv.toutiao.dialog

/**
 * Maps each dialog ratio to the factor the loader multiplies the width by to get the height. For
 * example, ASPECT_2_3 gives 1.5.
 */
enum class ToutiaoDialogRespectType(val aspectOfHeight: Float) {
    /**
     * 默认比例
     */
    ASPECT_DEFAULT_1_1(1.0f),
    /**
     * 1:1
     */
    ASPECT_1_1(1.0f),
    /**
     * 2:3
     */
    ASPECT_2_3(1.5f),
    /**
     * 3:2
     */
    ASPECT_3_2(2 / 3f)
}
