package com.bumptech.glide.load.l.f;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Stand-in for Glide's GifDrawable (obfuscated {@code c_2}): shows the first frame that BitmapFactory decodes and
 * animates it frame by frame (100 ms) while running; {@code a(int)} = setLoopCount (a positive count stops after
 * that many loops, -1 loops forever), {@code g()} = recycle.
 */
public class c_2 extends Drawable implements Animatable {
    private static final long FRAME_MS = 100;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap bitmap;
    private final Resources resources;
    private int loopCount = -1;
    private int loopsLeft;
    private boolean running;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (loopCount > 0 && --loopsLeft <= 0) {
                running = false;
            } else if (running) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
            }
            invalidateSelf();
        }
    };

    public c_2(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
    }

    public void a(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        if (running || bitmap.isRecycled()) {
            return;
        }
        running = true;
        loopsLeft = loopCount;
        scheduleSelf(frame, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void g() {
        stop();
        bitmap.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getScaledWidth(resources.getDisplayMetrics());
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getScaledHeight(resources.getDisplayMetrics());
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
