package ad.scheme.handler.render.view.common.bitmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/** Avatar covers: laid over a square avatar, they make it look round on a plain background. */
object ActivityState {
    /** A size×size bitmap filled with [color], with a transparent inscribed circle. */
    fun createBitmap(color: Int, size: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(color)
        val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, clear)
        return bitmap
    }
}
