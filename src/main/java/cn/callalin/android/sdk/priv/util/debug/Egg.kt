/*
 * Toasts the title, or 广告SDK when it is null, together with the current debug flag; show always
 * returns true.
 */
package cn.callalin.android.sdk.priv.util.debug

import android.content.Context
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.utils.ThreadUtils

/**
 * 调试彩蛋：以toast显示SDK名称与调试状态
 */
class Egg(context: Context?, private val title: String?, message: String?) {
    fun show(): Boolean {
        ThreadUtils.showToast((title ?: "广告SDK") + " debug=" + CallalinConfig.isDebug())
        return true
    }
}
