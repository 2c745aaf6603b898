package cn.callalin.android.sdk.priv.item.common.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

/**
 * Drawn after the host's content: clears the four corners outside a rounded rect of the given radius, so the content
 * looks clipped. Circle caps the radius at half the shorter side (a large radius gives a circle or pill);
 * RoundCorner uses it as given. Radius 0 draws nothing.
 */
public class Drawer {
    public enum DrawType { Circle, RoundCorner }

    private final View host;
    private final DrawType type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int radius;

    public Drawer(View host, DrawType type) {
        this.host = host;
        this.type = type;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRadius(int px) {
        this.radius = px;
    }

    public void draw(Canvas canvas) {
        int width = host.getWidth();
        int height = host.getHeight();
        if (radius <= 0 || width <= 0 || height <= 0) {
            return;
        }
        float r = type == DrawType.Circle ? Math.min(radius, Math.min(width, height) / 2f) : radius;
        rect.set(0, 0, width, height);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(rect, Path.Direction.CW);
        path.addRoundRect(rect, r, r, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
