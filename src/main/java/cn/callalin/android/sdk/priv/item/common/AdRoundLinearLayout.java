/*
 * A LinearLayout that passes its drawing to a Drawer of type RoundCorner, taking the corner radius
 * from the round_radius attribute at construction. dispatchDraw draws the children first and then
 * calls drawer.draw, so the drawer paints over the children.
 */
package cn.callalin.android.sdk.priv.item.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.callalin.android.advert_sdk.R;
import cn.callalin.android.sdk.priv.item.common.draw.Drawer;

public class AdRoundLinearLayout extends LinearLayout {

    /**
     * Field initializers run before the constructor bodies, so drawer already exists when
     * initAttributes calls setRadius.
     */
    private Drawer drawer = new Drawer(this, Drawer.DrawType.RoundCorner);

    public AdRoundLinearLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public AdRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray
                = getContext().obtainStyledAttributes(attrs, R.styleable.AdRoundLinearLayout);
        try {
            // Read as a pixel offset, with 0 when the attribute is absent; the one-argument
            // constructor passes null attrs, so its radius is 0.
            int round_radius = typedArray.getDimensionPixelOffset(R.styleable.AdRoundLinearLayout_round_radius, 0);
            drawer.setRadius(round_radius);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawer.draw(canvas);
    }
}
