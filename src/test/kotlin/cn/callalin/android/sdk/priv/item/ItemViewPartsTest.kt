/*
 * Exercises small view helpers under Robolectric: the DotViewLayout indicator, corner clipping in
 * AdRoundLinearLayout, ViewReleaser, and the ViewExtKt helpers that move and detach views. Each
 * test builds its views directly, drives them through measure, layout, draw or release calls, and
 * checks the visible result. No state is shared between tests.
 */
package cn.callalin.android.sdk.priv.item

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuffXfermode
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.sdk.advert.ad.common.Releasable
import cn.callalin.android.sdk.advert.view.DotViewLayout
import cn.callalin.android.sdk.priv.item.adview.ViewReleaser
import cn.callalin.android.sdk.priv.item.common.AdRoundLinearLayout
import cn.callalin.android.sdk.priv.item.ext.ViewExtKt
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas

@RunWith(RobolectricTestRunner::class)
class ItemViewPartsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * A Releasable view that counts its release calls, so the test can tell whether ViewReleaser
     * released it once or more often.
     */
    private class CountingView : View(RuntimeEnvironment.getApplication()), Releasable {
        var released = 0
        override fun release() {
            released++
        }
    }

    @Test
    fun dotLayoutConfiguresDotsAndSelectsOnlyAnIndexInRange() {
        val layout = DotViewLayout(context)
        layout.configure(5, Color.RED, Color.GRAY, 6)
        // Configuring again replaces the earlier dots, so five and then three leaves three
        // children; the last argument sets the width each dot measures to, here 10.
        layout.configure(3, Color.RED, Color.GRAY, 6, 10)
        val dots = (0 until layout.childCount).map { layout.getChildAt(it) }
        assertEquals(3, dots.size)
        layout.setSelected(1)
        assertEquals(listOf(false, true, false), dots.map { it.isSelected })
        // Index 3 is one past the last dot, so no dot ends up selected, and the dot selected
        // before is cleared too.
        layout.setSelected(3)
        assertEquals(listOf(false, false, false), dots.map { it.isSelected })
        dots[0].measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        assertEquals(10, dots[0].measuredWidth)
        val margins = dots.map { (it.layoutParams as LinearLayout.LayoutParams).rightMargin }
        // Every dot except the last gets the same right margin, and the last gets none.
        assertEquals(listOf(margins[0], margins[0], 0), margins)
    }

    @Test
    fun roundLayoutClearsCornersOnlyWithARadius() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.round_radius, "10px").build()
        // Pairs each layout with the expected number of path draws: one when round_radius is set
        // and none without it.
        for ((layout, paths) in listOf(AdRoundLinearLayout(context, attrs) to 1, AdRoundLinearLayout(context) to 0)) {
            layout.measure(MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY))
            layout.layout(0, 0, 40, 40)
            val canvas = Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))
            layout.draw(canvas)
            val shadow = Shadow.extract<ShadowLegacyCanvas>(canvas)
            assertEquals(paths, shadow.pathPaintHistoryCount)
            // The corner path is drawn with a PorterDuff transfer mode, which clears the corners.
            if (paths > 0) assertTrue(shadow.getDrawnPathPaint(0).xfermode is PorterDuffXfermode)
        }
    }

    @Test
    fun releaserReleasesEachRegisteredViewOnceAndReplaceContentMovesTheView() {
        val releaser = ViewReleaser()
        val counting = CountingView()
        // The mix holds the same view twice, a null, and a plain View that is not Releasable; none
        // of these may cause an extra or failing release.
        listOf(counting, counting, null, View(context)).forEach { releaser.register(it) }
        releaser.releaseAll()
        releaser.releaseAll()
        // After two releaseAll passes the count is still one.
        assertEquals(1, counting.released)

        val old = FrameLayout(context)
        val partner = FrameLayout(context).apply { addView(View(context)) }
        val content = View(context).also { old.addView(it) }
        // Moves content out of its old parent and into partner, replacing the child partner
        // already had.
        ViewExtKt.replaceContent(partner, content)
        // A null content leaves partner's current child in place.
        ViewExtKt.replaceContent(partner, null)
        assertEquals(0, old.childCount)
        assertSame(content, partner.getChildAt(0))
        assertEquals(1, partner.childCount)
        ViewExtKt.removeFromParent(content)
        // Detaching a view that no longer has a parent does nothing rather than failing.
        ViewExtKt.removeFromParent(content)
        assertNull(content.parent)
    }
}
