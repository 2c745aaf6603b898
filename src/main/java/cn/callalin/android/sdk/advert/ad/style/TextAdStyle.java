/*
 * Holds the display settings for a text ad: text color, size, style and gravity, the four
 * paddings, line limits, a repeat count, icon, tint and color values, and the close icon and its
 * visibility. Values are exposed only through getters. Plain int fields without an initializer
 * start at 0, and the boxed Integer fields start at null.
 */
package cn.callalin.android.sdk.advert.ad.style;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import cn.callalin.android.advert_sdk.R;
import cn.callalin.android.sdk.advert.ad.common.AdStyle;

public class TextAdStyle implements AdStyle {

    private int textColor;      // 文字颜色
    private int textSize;       // 文字大小
    private int textStyle;      // 文字样式,如：bold
    private int textGravity;    // 文字对齐方式
    private int paddingLeft;    // 左侧padding
    private int paddingTop;     // 上面padding
    private int paddingBottom;  // 下面padding
    private int paddingRight;   // 右侧padding

    private int maxLines;       // 最大行数
    private int minLines;       // 最小行数
    /**
     * Defaults to 1 rather than 0, unlike the other int fields.
     */
    private int repeatCount = 1;    // 重复次数

    @DrawableRes
    private Integer iconRes;
    @Deprecated private Integer legacyIconRes;

    private Integer tintColor;
    @Deprecated private Integer legacyTintColor;

    @ColorInt
    private Integer colorRes;

    /**
     * Defaults to the SDK's adsdk__text_ad_close drawable with closeVisible true, so an untouched
     * style reports a visible close icon using that drawable.
     */
    private int closeIconRes = R.drawable.adsdk__text_ad_close;
    private boolean closeVisible = true;

    public boolean isCloseVisible() {
        return closeVisible;
    }

    public int getCloseIconRes() {
        return closeIconRes;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    @Deprecated
    public Integer getLegacyTintColor() {
        return legacyTintColor;
    }

    @Deprecated
    public Integer getLegacyIconRes() {
        return legacyIconRes;
    }

    public Integer getColorRes() {
        return colorRes;
    }

    public Integer getTintColor() {
        return tintColor;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getMinLines() {
        return minLines;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getTextGravity() {
        return textGravity;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }
}
