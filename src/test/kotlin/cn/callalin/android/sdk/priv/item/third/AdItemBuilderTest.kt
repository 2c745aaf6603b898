/*
 * Checks that AdItemBuilder copies its setters into the item's content, and that it appends the
 * added params to the action text while clickUrl stays untouched, even when build is called twice.
 */
package cn.callalin.android.sdk.priv.item.third

import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdItemBuilderTest {

    @Test
    fun buildFillsContentAndAppendsParamsToTheActionText() {
        val item = AdItem().apply {
            clickUrl = "https://a.example/p?x=1"
            content.action = AdItemAction("openPage", null)
        }
        val builder = AdItemBuilder(item).setTitle("t").setSubtitle("s").setImage("i").setIcon("c")
            .setImageUrls(listOf("u1", "u2"))
            .addParam("k", "a b").addParam("k", "v&w")

        val built = builder.build()
        // The second build must not append the params again.
        builder.build()

        assertEquals(listOf("t", "s", "i", "c"), with(built.content) { listOf(title, subtitle, image, icon) })
        assertEquals(listOf("u1", "u2"), built.content.images.map { it.image })
        // The second addParam for k replaces the first one, its & is percent-encoded as %26, and
        // the pair is joined to the existing query with &.
        assertEquals("https://a.example/p?x=1&k=v%26w", built.content.action!!.text)
        assertEquals("https://a.example/p?x=1", built.clickUrl)
    }
}
