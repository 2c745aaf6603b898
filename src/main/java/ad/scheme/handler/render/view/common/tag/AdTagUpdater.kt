package ad.scheme.handler.render.view.common.tag

import android.graphics.Color
import android.widget.TextView
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.utils.DensityUtils
import cn.callalin.android.sdk.advert.ad.AdItemHandler

/** Puts a close icon on the ad tag of a closeable ad; a click on the tag closes the ad. */
object AdTagUpdater {
    fun update(handler: AdItemHandler, tag: TextView?, backgroundColor: Int) {
        if (tag == null) return
        if (handler.ad.closeable) {
            val icon = tag.resources.getDrawable(R.drawable.adsdk__flow_new_2_close, null).mutate()
            // setCompoundDrawables draws nothing without bounds: 22x14 dp.
            icon.setBounds(0, 0, DensityUtils.dip2px(22f), DensityUtils.dip2px(14f))
            icon.setTint(if (isDark(backgroundColor)) Color.WHITE else Color.BLACK)
            tag.setCompoundDrawablesRelative(null, null, icon, null)
            tag.setOnClickListener { handler.closeAd(true) }
        } else {
            tag.setCompoundDrawablesRelative(null, null, null, null)
            tag.setOnClickListener(null)
        }
    }

    private fun isDark(color: Int): Boolean =
        Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128_000
}
