/*
 * Checks that AdTagUpdater.update gives a closeable ad's tag a close icon and a click handler that
 * hides the item's view, and that a later call removes both once the ad is not closeable.
 */
package ad.scheme.handler.render.view.common.tag

import android.graphics.Color
import android.view.View
import android.widget.TextView
import cn.callalin.android.core.utils.DensityUtils
import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.view.AdItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdTagUpdaterTest {
    @Test
    fun closeableAdGetsCloseIconThatClosesItsView() {
        val app = RuntimeEnvironment.getApplication()
        val item = AdItem().apply { advertId = 7 }
        val ad = Ad().apply { closeable = true; list.add(item) }
        val view = AdItemView(app)
        // The view is attached to the item so that the close click has a view to hide.
        AdItemHandler.attachView(item, view)
        val handler = AdItemHandler(ad, item, AdOptions())
        val tag = TextView(app)

        // The colour argument is not checked by any assertion here.
        AdTagUpdater.update(handler, tag, Color.BLACK)
        // Index 2 of the relative compound drawables is the end slot; its bounds are 22 by 14 dp,
        // converted with DensityUtils.
        val icon = tag.compoundDrawablesRelative[2]
        assertNotNull(icon)
        assertEquals(DensityUtils.dip2px(22f), icon.bounds.width())
        assertEquals(DensityUtils.dip2px(14f), icon.bounds.height())
        tag.performClick()
        assertEquals(View.GONE, view.visibility)

        // Not closeable: the icon and the click left from before are cleared.
        ad.closeable = false
        AdTagUpdater.update(handler, tag, Color.WHITE)
        assertNull(tag.compoundDrawablesRelative[2])
        assertFalse(tag.hasOnClickListeners())
    }
}
