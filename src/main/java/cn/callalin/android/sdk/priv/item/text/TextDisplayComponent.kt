/*
 * Binds a text item through bindItem. When the options' uiConfig is a TextAdStyle, it then applies
 * that style's close-button and title settings on top; without such a style the views keep what
 * the layout and bindItem gave them.
 */
package cn.callalin.android.sdk.priv.item.text

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.sdk.advert.ad.style.TextAdStyle
import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent

/** Text ad item (Style.TEXT, TextAdStyle): the title as text, styled by a TextAdStyle uiConfig where it sets a value. */
class TextDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    override fun init() {
        bindItem()
        // This runs after bindItem, so the style changes look, not content; a uiConfig of any
        // other type returns here with nothing restyled.
        val style = param.config().uiConfig as? TextAdStyle ?: return
        param.view().findViewById<ImageView>(R.id.close)?.apply {
            visibility = if (style.isCloseVisible) View.VISIBLE else View.GONE
            setImageResource(style.closeIconRes)
        }
        param.view().findViewById<TextView>(R.id.title)?.apply {
            (style.colorRes ?: style.textColor.takeIf { it != 0 })?.let { setTextColor(it) }
            // A zero or negative size, a zero gravity, and zero minLines or maxLines keep the
            // layout's values, while padding, typeface style and repeat count are always applied.
            if (style.textSize > 0) textSize = style.textSize.toFloat()
            setTypeface(typeface, style.textStyle)
            if (style.textGravity != 0) gravity = style.textGravity
            setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom)
            if (style.minLines > 0) minLines = style.minLines
            if (style.maxLines > 0) maxLines = style.maxLines
            marqueeRepeatLimit = style.repeatCount
            (style.iconRes ?: style.legacyIconRes)?.let { setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
            (style.tintColor ?: style.legacyTintColor)?.let { compoundDrawableTintList = ColorStateList.valueOf(it) }
        }
    }
}
