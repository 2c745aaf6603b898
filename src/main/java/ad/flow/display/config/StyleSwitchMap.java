package ad.flow.display.config;

import cn.callalin.android.sdk.advert.ad.AdOptions;

/**
 * Lookup from an AdOptions.Style to a case number for switch statements.
 */
public final class StyleSwitchMap {
    /**
     * Indexed by ordinal and sized from values() at class load, so it follows the enum order
     * present at runtime. Styles not listed keep 0, which matches no case.
     */
    public static final int[] $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style = new int[AdOptions.Style.values().length];

    static {
        // The numbers 1 to 14 are case labels, not ordinals. A new Style reads 0 until a line is
        // added here.
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.FLOW_AD_BOTTOM_LINK.ordinal()] = 1;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.IMAGE_TEXT.ordinal()] = 2;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.IMAGE_TEXT_LABEL_CLOSE.ordinal()] = 3;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.DIALOG.ordinal()] = 4;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.DIALOG_IMAGE_TEXT.ordinal()] = 5;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.STARTUP.ordinal()] = 6;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.IMAGE.ordinal()] = 7;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.TEXT.ordinal()] = 8;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.FLOAT_IMAGE.ordinal()] = 9;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.FLOW.ordinal()] = 10;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.FLOW_NEW.ordinal()] = 11;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.FLOW_NEW_2.ordinal()] = 12;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.FLOW_BBX.ordinal()] = 13;
        $SwitchMap$cn$callalin$android$sdk$advert$ad$AdOptions$Style[AdOptions.Style.GRID.ordinal()] = 14;
    }
}
