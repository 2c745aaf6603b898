/*
 * Checks that an AdOptions whose uiConfig is a TextAdStyle makes DisplayComponentRegistry pick
 * TextDisplayComponent with the adsdk__ad_text layout. It also checks the default values of a new
 * TextAdStyle.
 */
package cn.callalin.android.sdk.advert.ad.style

import ad.flow.display.config.DisplayComponentRegistry
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.text.TextDisplayComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextAdStyleTest {

    @Test
    fun textStyleSelectsTheTextComponentWithItsDefaults() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        // The item carries an image, yet the text component is still chosen, so the uiConfig
        // decides over the item's content.
        val item = AdItem().apply { content.image = "file:/x.png" }
        val options = AdOptions().apply { uiConfig = TextAdStyle() }
        val config = DisplayComponentRegistry.resolveDisplayComponent(Ad().apply { list.add(item) }, item, options, false)
        assertEquals(TextDisplayComponent::class.java, config.displayComponent)
        assertEquals(R.layout.adsdk__ad_text, config.layoutResId)

        val style = options.uiConfig as TextAdStyle
        // Defaults of a new TextAdStyle: close visible with the text close icon, repeat count 1,
        // and no icon, tint or color resource.
        assertTrue(style.isCloseVisible)
        assertEquals(R.drawable.adsdk__text_ad_close, style.closeIconRes)
        assertEquals(1, style.repeatCount)
        assertNull(style.iconRes)
        assertNull(style.tintColor)
        assertNull(style.colorRes)
    }
}
