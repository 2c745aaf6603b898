package cn.callalin.android.sdk.priv.item

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.sdk.advert.ad.common.Releasable
import cn.callalin.android.sdk.priv.item.adview.ViewReleaser
import cn.callalin.android.sdk.priv.item.common.AdRoundLinearLayout
import cn.callalin.android.sdk.priv.item.ext.ViewExtKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ItemViewPartsTest {
    private val context = RuntimeEnvironment.getApplication()

    private class CountingView : View(RuntimeEnvironment.getApplication()), Releasable {
        var released = 0
        override fun release() {
            released++
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun roundLayoutClearsCornersByItsRadius() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.round_radius, "10px").build()
        for ((layout, corner) in listOf(AdRoundLinearLayout(context, attrs) to 0, AdRoundLinearLayout(context) to Color.RED)) {
            layout.setBackgroundColor(Color.RED)
            layout.measure(MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY))
            layout.layout(0, 0, 40, 40)
            val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
            layout.draw(Canvas(bitmap))
            assertEquals(corner, bitmap.getPixel(0, 0))
            assertEquals(Color.RED, bitmap.getPixel(20, 20))
        }
    }

    @Test
    fun releaserReleasesEachRegisteredViewOnce() {
        val releaser = ViewReleaser()
        val a = CountingView()
        releaser.register(a)
        releaser.register(a)
        releaser.register(null)
        releaser.register(View(context))
        releaser.releaseAll()
        releaser.releaseAll()
        assertEquals(1, a.released)
    }

    @Test
    fun replaceContentMovesTheViewIntoThePartner() {
        val old = FrameLayout(context)
        val partner = FrameLayout(context).apply { addView(View(context)) }
        val content = View(context)
        old.addView(content)
        ViewExtKt.replaceContent(partner, content)
        assertEquals(0, old.childCount)
        assertEquals(1, partner.childCount)
        assertSame(content, partner.getChildAt(0))
        ViewExtKt.replaceContent(partner, null)
        assertEquals(1, partner.childCount)
        ViewExtKt.removeFromParent(content)
        assertNull(content.parent)
        ViewExtKt.removeFromParent(content)
    }
}
