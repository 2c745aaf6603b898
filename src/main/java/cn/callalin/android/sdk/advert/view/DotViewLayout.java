/*
 * A LinearLayout that builds a row of DotView position indicators and tracks which one is
 * selected. configure creates count dots with shared colors and sizes and stores them in the dots
 * array. setSelected then marks one dot selected and the rest unselected. configure must run
 * before setSelected, because dots stays null until then.
 */
package cn.callalin.android.sdk.advert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.callalin.android.core.utils.DensityUtils;

/**
 * 位置指示器外部layout
 *
 */
public class DotViewLayout extends LinearLayout {

    private DotView[] dots;
    /**
     * Given in dp and turned into pixels by DensityUtils.dip2px inside configure, so a change only
     * affects dots built by the next configure call.
     */
    private float dotMarginRight = 3;


    public DotViewLayout(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public DotViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public void configure(int count, int chooseColor, int unCheckColor, int dotViewSize) {
        // Uses dotViewSize for the checked size as well, so selected and unselected dots get the
        // same size value.
        configure(count, chooseColor, unCheckColor, dotViewSize, dotViewSize);
    }

    public void configure(int count, int chooseColor, int unCheckColor, int dotViewSize, int checkSize) {
        // Clearing first makes a repeated configure replace the old dots instead of appending to
        // them.
        removeAllViews();
        this.dots = new DotView[count];
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every dot except the last gets the margin, so gaps fall only between dots; for
            // example, count 3 gives two gaps.
            if (i != count - 1)
                params.rightMargin = DensityUtils.dip2px(dotMarginRight);

            DotView view = new DotView(getContext());
            view.setChooseColor(chooseColor);
            view.setUnCheckColor(unCheckColor);
            view.setDotViewSize(dotViewSize);
            view.setDotViewChangeSize(checkSize);
            this.addView(view, params);
            dots[i] = view;
        }
    }

    public float getDotMarginRight() {
        return dotMarginRight;
    }

    public void setDotMarginRight(float dotMarginRight) {
        this.dotMarginRight = dotMarginRight;
    }

    /**
     * An index outside 0 to dots.length - 1 leaves every dot unselected, and with count 0 the loop
     * does nothing.
     */
    public void setSelected(int index) {
        for (int i = 0; i < dots.length; i++) {
            if (i == index)
                dots[i].setSelected(true);
            else
                dots[i].setSelected(false);
        }
    }

}
