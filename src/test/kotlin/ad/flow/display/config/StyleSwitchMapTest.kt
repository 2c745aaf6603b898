/*
 * Verifies StyleSwitchMap.STYLE_CASES, a table indexed by Style ordinal with one entry per Style,
 * which gives listed styles their case number and the rest 0.
 */
package ad.flow.display.config

import cn.callalin.android.sdk.advert.ad.AdOptions.Style
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StyleSwitchMapTest {

    @Test
    fun mapsEachListedStyleToItsCaseAndTheRestToZero() {
        val map = StyleSwitchMap.STYLE_CASES
        assertEquals(Style.values().size, map.size)
        val cases = listOf(
            Style.FLOW_AD_BOTTOM_LINK, Style.IMAGE_TEXT, Style.IMAGE_TEXT_LABEL_CLOSE, Style.DIALOG, Style.DIALOG_IMAGE_TEXT,
            Style.STARTUP, Style.IMAGE, Style.TEXT, Style.FLOAT_IMAGE, Style.FLOW, Style.FLOW_NEW, Style.FLOW_NEW_2,
            Style.FLOW_BBX, Style.GRID
        )
        // Case numbers are 1-based positions in the list, so FLOW_AD_BOTTOM_LINK is 1 and GRID is
        // 14.
        cases.forEachIndexed { i, style -> assertEquals(style.name, i + 1, map[style.ordinal]) }
        (Style.values().toSet() - cases.toSet()).forEach { assertEquals(it.name, 0, map[it.ordinal]) }
        // Pins the unlisted styles to exactly these three.
        assertEquals(setOf(Style.UNKNOWN, Style.BANNER_VIDEO, Style.FLOW_VIDEO), Style.values().toSet() - cases.toSet())
    }
}
