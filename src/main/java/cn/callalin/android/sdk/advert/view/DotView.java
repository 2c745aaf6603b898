/*
 * Draws one filled circle whose colour and diameter follow the view's selected state. Every setter
 * stores its value and invalidates. The two size setters also request a layout, because the
 * measured size depends on them.
 */
package cn.callalin.android.sdk.advert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One round dot of a DotViewLayout: chooseColor and dotViewChangeSize (px) when selected, otherwise unCheckColor
 * and dotViewSize. It measures to the larger of the two sizes.
 */
public class DotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int chooseColor;
    private int unCheckColor;
    private int dotViewSize;
    private int dotViewChangeSize;

    public DotView(Context context) {
        super(context);
    }

    public void setChooseColor(int chooseColor) {
        this.chooseColor = chooseColor;
        invalidate();
    }

    public void setUnCheckColor(int unCheckColor) {
        this.unCheckColor = unCheckColor;
        invalidate();
    }

    public void setDotViewSize(int dotViewSize) {
        this.dotViewSize = dotViewSize;
        requestLayout();
        invalidate();
    }

    public void setDotViewChangeSize(int dotViewChangeSize) {
        this.dotViewChangeSize = dotViewChangeSize;
        requestLayout();
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the view is a square of the larger diameter, so
        // toggling selection never resizes it; for example, sizes 8 and 12 give 12x12.
        int size = Math.max(dotViewSize, dotViewChangeSize);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isSelected() ? chooseColor : unCheckColor);
        // The sizes are diameters, so halving gives the radius. The circle is centred, which keeps
        // the smaller dot in the middle of the square.
        float radius = (isSelected() ? dotViewChangeSize : dotViewSize) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
