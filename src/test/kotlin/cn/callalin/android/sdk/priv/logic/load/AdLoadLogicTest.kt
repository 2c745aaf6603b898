/*
 * Tests AdManager.loadAd end to end on plain and proxy-sdk (qq) items. It checks which values the
 * load stamps on the Ad's and each item's logic model, how proxy groups linked by basePriceId
 * resolve, which AdOptions drop items, and which failures throw AdListNotFoundException rather
 * than RetryException. Items come from direct(), sized() and qq(); ad() wraps them with id 5 and a
 * fixed AdLogicModel so the cache fields can be checked. Images are real PNGs in a
 * TemporaryFolder, and qq items are filled from StubAds offers keyed by "pos" plus id.
 */
package cn.callalin.android.sdk.priv.logic.load

import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.ad.AdManager
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.ad.exception.AdListNotFoundException
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.priv.data.model.AdLogicModel
import cn.callalin.android.sdk.priv.logic.exception.RetryException
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import sdkstub.StubAd
import sdkstub.StubAds
import testsupport.offMain
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AdLoadLogicTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        StubAds.reset()
        ShadowLog.reset()
    }

    @After
    fun tearDown() = StubAds.reset()

    private fun png(w: Int, h: Int): String =
        tmp.newFile().also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", it) }.absolutePath

    /**
     * A plain item; an image of null leaves it without a main image.
     */
    private fun direct(id: Int, image: String? = null) = AdItem().apply { advertId = id; content.image = image }

    /**
     * Adds a real w x h PNG to images and also records w and h on the entry, so aspect filtering
     * has sizes to compare.
     */
    private fun sized(id: Int, w: Int, h: Int) = direct(id).apply {
        content.images.add(AdItemImages(png(w, h)).also { it.width = w; it.height = h })
    }

    private fun qq(id: Int, basePriceId: Int? = null) = AdItem().apply {
        advertId = id
        type = "proxy-sdk"
        // basePriceId in extra links this item to the qq item with that advert id; the tests treat
        // that item as its master.
        if (basePriceId != null) extra = "{\"basePriceId\":$basePriceId}"
        content.params = AdItemContentParams().apply { key2 = "qq"; type2 = "multiImage"; appId = "app"; posId = "pos$id" }
    }

    private fun ad(vararg items: AdItem) = Ad().apply {
        id = 5
        list = items.toMutableList()
        // cacheSecond 60, checkToTime 99 and rebuild false must come through the load unchanged,
        // as the first test checks.
        adLogicModel = AdLogicModel(cacheSecond = 60, checkToTime = 99, rebuild = false)
    }

    private fun load(params: LoadParams, ad: Ad) = offMain { AdManager.getInstance().loadAd(params, ad) }

    @Test
    fun loadsDirectItems() {
        val ad = ad(direct(1, png(200, 100)), direct(2, png(30, 40)))

        // Positional LoadParams: 11 ends up as requestId, 22 as adViewInnerId, 300x200 as the view
        // size, and the map is merged into each item's extraMap.
        val out = load(LoadParams(AdOptions(), null, 11, 22, 300, 200, mapOf("k" to "v")), ad)

        with(ad.adLogicModel) {
            // Ad id 5 becomes adId as a Long; the cache fields set in ad() pass through unchanged.
            assertEquals(listOf<Any>(5L, 22L, 11L, 300, 200, 60L, 99L, false),
                listOf(adId, adViewInnerId, requestId, adViewWidth, adViewHeight, cacheSecond, checkToTime, rebuild))
        }
        assertSame(ad, out.ad)
        assertEquals(listOf(1, 2), out.contentResult.map { it.advertId })
        val model = ad.list[0].adItemLogicModel
        assertEquals(listOf(5L, 11L, 22L), listOf(model.spaceId, model.requestId, model.adViewInnerId))
        // The item's image size of 200x100 is read from the PNG file itself.
        assertEquals(listOf(200, 100), listOf(model.image!!.width, model.image!!.height))
        // extraMap gets a reforged entry alongside the caller's map.
        assertEquals(mapOf("reforged" to "true", "k" to "v"), model.extraMap)
    }

    @Test
    fun proxyGroupKeepsTheHandledMasterOrElseTheAttachment() {
        StubAds.offer("pos10", StubAd().apply { title = "Master" })
        StubAds.offer("pos11", StubAd().apply { title = "Attachment" })
        // Master pos10 and attachment pos11 both fill. Only the master, id 10, is kept next to the
        // plain item, and it moves to the first slot of the list.
        val first = ad(qq(11, basePriceId = 10), qq(10), direct(3))
        val out = load(LoadParams(AdOptions()), first)
        assertEquals(listOf(10, 3), out.contentResult.map { it.advertId })
        assertEquals("Master", first.list[0].content.title)

        StubAds.offer("pos21", StubAd().apply { title = "Attachment" })
        // Here only the attachment fills: master 20 fails with the no-ad code, which is logged,
        // and attachment 21 takes its place.
        val second = ad(qq(20), qq(21, basePriceId = 20))
        assertEquals(listOf(21), load(LoadParams(AdOptions()), second).contentResult.map { it.advertId })
        assertEquals("Attachment", second.list[0].content.title)
        assertTrue(ShadowLog.getLogsForTag("EventLogger").any { it.msg == "第三方拉取失败:广告Id:20,errorCode:${StubAds.TENCENT_NO_AD}" })
    }

    @Test
    fun aspectRatioItemFilterAndStyleDropItems() {
        val options = AdOptions().apply {
            aspectRatio = 2f
            maxAspectRatioDif = 0.1f
            adItemFilter = AdOptions.AdItemFilter { it.advertId != 3 }
            style = AdOptions.Style.IMAGE
        }
        // With ratio 2 and max difference 0.1, item 1 (100x100, ratio 1) is dropped, 3 goes by the
        // filter, 4 has no image, and 5 (195x100, ratio 1.95) is kept.
        val ad = ad(sized(1, 100, 100), sized(2, 200, 100), sized(3, 200, 100), direct(4), sized(5, 195, 100))
        assertEquals(listOf(2, 5), load(LoadParams(options), ad).contentResult.map { it.advertId })
    }

    @Test
    fun filteredOrEmptyAdThrowsNotFoundAndFailedGroupsAskForRetry() {
        // hadDestroy on the Ad's logic model makes the build filter it out.
        val destroyed = ad(direct(1)).apply { adLogicModel.hadDestroy = true }
        val filtered = assertThrows(AdListNotFoundException::class.java) { load(LoadParams(AdOptions()), destroyed) }
        assertEquals("DataBuildLogicImpl:Ad filtered!", filtered.message)
        assertThrows(AdListNotFoundException::class.java) { load(LoadParams(AdOptions()), ad()) }

        val params = LoadParams(AdOptions())
        // A lone failing proxy group throws RetryException. Its params have ignoreProxyAd set and
        // the same requestId, while the caller's params keep ignoreProxyAd false.
        val retry = assertThrows(RetryException::class.java) { load(params, ad(qq(30))) }
        assertTrue(retry.params.config.ignoreProxyAd)
        assertFalse(params.config.ignoreProxyAd)
        assertEquals(params.requestId, retry.params.requestId)
        assertTrue(ShadowLog.getLogsForTag("EventLogger").any { it.msg == "所有第三方拉取失败:广告位Id:5" })

        // one group fails, the other loads: no retry, the loaded ad is kept
        StubAds.offer("pos41", StubAd().apply { title = "Ok" })
        // params is reused here with ignoreProxyAd still false, so the proxy groups are requested.
        assertEquals(listOf(41), load(params, ad(qq(40), qq(41))).contentResult.map { it.advertId })
    }
}
