/*
 * Scales the whole bitmap to the bounds through the shader's matrix, then paints a circle with a
 * radius of half the shorter side at the centre. A non-square bound therefore stretches the image
 * and shows only its middle circle.
 */
package cn.callalin.android.sdk.priv.logic.image.drawable

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

/** Draws the bitmap clipped to the circle inscribed in the bounds (avatars). */
class RoundImageDrawable(private val bitmap: Bitmap) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        if (b.isEmpty) return
        // The matrix is rebuilt on every draw, so a bounds change needs no callback; for example,
        // a 200x100 bitmap in 100x100 bounds at (10,10) scales by 0.5 and 1, then shifts by 10 and
        // 10.
        paint.shader.setLocalMatrix(Matrix().apply {
            setScale(b.width().toFloat() / bitmap.width, b.height().toFloat() / bitmap.height)
            postTranslate(b.left.toFloat(), b.top.toFloat())
        })
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), minOf(b.width(), b.height()) / 2f, paint)
    }

    override fun getIntrinsicWidth(): Int = bitmap.width

    override fun getIntrinsicHeight(): Int = bitmap.height

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
