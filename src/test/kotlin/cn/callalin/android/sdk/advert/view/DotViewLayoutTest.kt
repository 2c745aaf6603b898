package cn.callalin.android.sdk.advert.view

import android.graphics.Color
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DotViewLayoutTest {

    @Test
    fun configureBuildsDotsAndSelectMarksOnlyTheIndex() {
        val layout = DotViewLayout(RuntimeEnvironment.getApplication())
        layout.configure(5, Color.RED, Color.GRAY, 6)
        layout.configure(3, Color.RED, Color.GRAY, 6, 10)
        assertEquals(3, layout.childCount)
        layout.setSelected(1)
        assertEquals(listOf(false, true, false), (0 until 3).map { layout.getChildAt(it).isSelected })
        val dot = layout.getChildAt(0)
        dot.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        assertEquals(10, dot.measuredWidth)
        // The last dot has no right margin.
        val margins = (0 until 3).map { (layout.getChildAt(it).layoutParams as android.widget.LinearLayout.LayoutParams).rightMargin }
        assertEquals(0, margins[2])
        assertEquals(margins[0], margins[1])
        layout.setSelected(3)
        assertEquals(listOf(false, false, false), (0 until 3).map { layout.getChildAt(it).isSelected })
    }
}
