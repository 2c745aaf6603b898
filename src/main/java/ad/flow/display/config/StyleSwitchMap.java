/*
 * Gives each AdOptions.Style constant its own case number from 1 to 14, stored at the constant's
 * ordinal, so code can switch on these numbers for each style.
 */
package ad.flow.display.config;

import cn.callalin.android.sdk.advert.ad.AdOptions;

public final class StyleSwitchMap {
    /**
     * The array is sized from values().length, so every ordinal is a valid index. Any style not
     * set below keeps the default 0, which matches none of the numbered cases.
     */
    public static final int[] STYLE_CASES = new int[AdOptions.Style.values().length];

    static {
        // Look up a style with STYLE_CASES[style.ordinal()]. IMAGE, for example, reads back 7
        // whatever its ordinal is.
        STYLE_CASES[AdOptions.Style.FLOW_AD_BOTTOM_LINK.ordinal()] = 1;
        STYLE_CASES[AdOptions.Style.IMAGE_TEXT.ordinal()] = 2;
        STYLE_CASES[AdOptions.Style.IMAGE_TEXT_LABEL_CLOSE.ordinal()] = 3;
        STYLE_CASES[AdOptions.Style.DIALOG.ordinal()] = 4;
        STYLE_CASES[AdOptions.Style.DIALOG_IMAGE_TEXT.ordinal()] = 5;
        STYLE_CASES[AdOptions.Style.STARTUP.ordinal()] = 6;
        STYLE_CASES[AdOptions.Style.IMAGE.ordinal()] = 7;
        STYLE_CASES[AdOptions.Style.TEXT.ordinal()] = 8;
        STYLE_CASES[AdOptions.Style.FLOAT_IMAGE.ordinal()] = 9;
        STYLE_CASES[AdOptions.Style.FLOW.ordinal()] = 10;
        STYLE_CASES[AdOptions.Style.FLOW_NEW.ordinal()] = 11;
        STYLE_CASES[AdOptions.Style.FLOW_NEW_2.ordinal()] = 12;
        STYLE_CASES[AdOptions.Style.FLOW_BBX.ordinal()] = 13;
        STYLE_CASES[AdOptions.Style.GRID.ordinal()] = 14;
    }
}
