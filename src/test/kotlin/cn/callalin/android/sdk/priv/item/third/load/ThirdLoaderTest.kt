/*
 * Tests the generic ThirdLoader flow, covering config checks, the rule that only the first SDK
 * callback counts, the load timeout, and deny-word filtering, plus the way TencentAdHandler pools
 * loaded data. ScriptedLoader replaces the SDK call with a script that drives the
 * ThirdLoadCallback. loadAndWait blocks the calling thread until the first answer, an error or the
 * timeout, so every load runs off the main looper, either through offMain or on a separate
 * executor. Outcomes are read back from the Track, AdEvent and EventLogger log tags, which setUp
 * clears.
 */
package cn.callalin.android.sdk.priv.item.third.load

import android.os.Looper
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.item.third.config.baidu.BaiduMultiImageConfig
import cn.callalin.android.sdk.priv.item.third.tencent.loader.SelfRenderingAdConfig
import cn.callalin.android.sdk.priv.item.third.tencent.loader.TencentAdHandler
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import cn.callalin.android.sdk.priv.third.ThirdLoadData
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdkstub.StubAd
import sdkstub.StubAds
import testsupport.idleUntil
import testsupport.offMain
import java.time.Duration
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ThirdLoaderTest {

    @Before
    fun setUp() {
        CallalinConfig.init(RuntimeEnvironment.getApplication(), ConfigOptions())
        StubAds.reset()
        ShadowLog.reset()
    }

    @After
    fun tearDown() = StubAds.reset()

    /**
     * Builds a proxy-sdk item for advert 7; secondId fills both posId and placeId so either config
     * finds its id, and a null secondId exercises the missing-id check.
     */
    private fun item(key2: String, secondId: String?) = AdItem().apply {
        advertId = 7
        type = "proxy-sdk"
        content.params = AdItemContentParams().apply {
            this.key2 = key2; type2 = "multiImage"; appId = "app1"; posId = secondId; placeId = secondId
        }
    }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** A Baidu-config loader whose "SDK" answers through [script] on the main looper. */
    private class ScriptedLoader(val script: (ThirdLoadCallback<String>) -> Unit) :
        ThirdLoader<String, BaiduMultiImageConfig, Void>() {
        /**
         * Counts doLoad calls, to show that a rejected config never reaches the SDK call.
         */
        var started = 0

        /**
         * loadAndWait calls this only once the config checks pass; the script decides which
         * callbacks fire and in what order.
         */
        override fun doLoad(adOptions: AdOptions, ad: Ad, adItem: AdItem, config: BaiduMultiImageConfig, businessCallback: Void?,
                            loadCallback: ThirdLoadCallback<String>, adLoadParams: LoadParams?) {
            started++
            script(loadCallback)
        }

        /**
         * Always builds a BaiduMultiImageConfig, so an item with key2 qq is foreign to this
         * loader.
         */
        fun load(item: AdItem): ThirdLoadData<String> =
            loadAndWait(AdOptions(), Ad(), item, BaiduMultiImageConfig(item), null, LoadParams(AdOptions()))
    }

    @Test
    fun tencentHandlerLoadsTheAdAndPoolsIt() {
        val item = item("qq", "pos1")
        StubAds.offer("pos1", StubAd().apply { title = "Hello"; imageUrl = "http://127.0.0.1/a.png" })

        val data = offMain {
            TencentAdHandler().loadAndWait(AdOptions(), Ad(), item, SelfRenderingAdConfig(item), null, LoadParams(AdOptions()))
        }

        assertEquals("Hello", data.data.title)
        assertNotNull(ThirdDataPool.find(item))
        // A freshly built item with the same params finds nothing, so the pool entry belongs to
        // the loaded item object.
        assertNull(ThirdDataPool.find(item("qq", "pos1")))
        // Both the request start and its success are tracked for advert 7, and a single success
        // event is logged.
        assertTrue(logs("Track").any { it.startsWith("proxyRequestStart advertId=7") })
        assertTrue(logs("Track").any { it.startsWith("proxyRequestSuccess advertId=7 flag=null") })
        assertEquals(1, logs("AdEvent").count { it.endsWith("7-拉取成功") })
    }

    @Test
    fun invalidOrForeignConfigFailsBeforeLoading() {
        val loader = ScriptedLoader { it.onLoaded("x", null) }
        val noId = assertThrows(ThirdException::class.java) { offMain { loader.load(item("baidu", null)) } }
        assertTrue(noId.cause!!.message!!.startsWith("NoSecondId:"))
        // key2 qq does not match the baidu config, which gives NotMyConfig.
        val foreign = assertThrows(ThirdException::class.java) { offMain { loader.load(item("qq", "p1")) } }
        assertTrue(foreign.cause!!.message!!.startsWith("NotMyConfig:"))
        // Neither failure called doLoad or tracked a request.
        assertEquals(0, loader.started)
        assertTrue(logs("Track").isEmpty())
    }

    @Test
    fun firstCallbackWinsAndErrorsCarryTheSdkCode() {
        val item = item("baidu", "place1")
        // Only the first onLoaded counts; the later error and the second result are ignored, and
        // just one success event is logged.
        val ok = ScriptedLoader { it.onLoaded("first", null); it.onError(RuntimeException("late"), "1"); it.onLoaded("second", null) }
        assertEquals("first", offMain { ok.load(item) }.data)
        assertEquals(1, logs("AdEvent").count { it.endsWith("-拉取成功") })

        // Here an error comes first, so the load fails with the SDK code 5004, and the later
        // onLoaded adds no success event.
        val failed = ScriptedLoader { it.onError(RuntimeException("no ad"), "5004"); it.onLoaded("second", null) }
        val e = assertThrows(ThirdException::class.java) { offMain { failed.load(item) } }
        assertEquals("5004", e.errorCode)
        assertEquals(1, logs("AdEvent").count { it.endsWith("-拉取成功") })
        assertTrue(logs("AdEvent").any { it.endsWith("7-拉取失败") })
        // The failure log names both the place id and the SDK code.
        assertTrue(logs("EventLogger").any { it.startsWith("proxySdk拉取广告失败:") && it.contains("place1") && it.contains("5004") })
    }

    @Test
    fun timeoutReportsAnErrorAndDropsTheLateResult() {
        var callback: ThirdLoadCallback<String>? = null
        // The script keeps the callback and never answers, so only the timeout can end the load.
        val loader = ScriptedLoader { callback = it }
        // A separate thread is needed because loadAndWait blocks while the test must keep
        // advancing the main looper.
        val pool = Executors.newSingleThreadExecutor()
        try {
            val future = pool.submit<ThirdLoadData<String>> { loader.load(item("baidu", "place1")) }
            idleUntil { callback != null }
            // The timer is started on the loading thread after doLoad is posted: advance until it has fired.
            idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); future.isDone }
            // The timeout reaches the future as an ExecutionException wrapping a ThirdException,
            // which in turn wraps the time-out error.
            val e = assertThrows(ExecutionException::class.java) { future.get(1, TimeUnit.SECONDS) }
            assertTrue(e.cause!!.cause!!.message!!.startsWith("Fetch third data time out"))

            // A result that arrives after the timeout is dropped, and no success event appears.
            callback!!.onLoaded("late", null)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(logs("AdEvent").none { it.endsWith("-拉取成功") })
        } finally {
            pool.shutdownNow()
        }
    }

    @Test
    fun denyWordInTitleOrSubtitleTurnsSuccessIntoError() {
        // "[" is no valid regex: it matches only as a substring
        val item = item("baidu", "place1").apply { content.denyWord = listOf("赌", "a.c", "[") }
        // The first deny word is found in the title as a plain substring, and the error names that
        // word.
        val byTitle = ScriptedLoader { it.onLoaded("x", AdData().apply { title = "大赌场" }) }
        val e = assertThrows(ThirdException::class.java) { offMain { byTitle.load(item) } }
        assertTrue(e.cause!!.message!!.startsWith("forbidden by '赌'"))

        // a.c acts as a regex, so its dot matches the b in abc; the subtitle is denied, and Track
        // logs flag=deny together with the word.
        val bySubtitleRegex = ScriptedLoader { it.onLoaded("x", AdData().apply { title = "ok"; subTitle = "abc" }) }
        assertThrows(ThirdException::class.java) { offMain { bySubtitleRegex.load(item) } }
        assertTrue(logs("Track").any { it.contains("flag=deny") && it.contains("denyWord=a.c") })

        // Neither the title nor the subtitle matches any deny word, so the result passes through
        // unchanged.
        val clean = ScriptedLoader { it.onLoaded("x", AdData().apply { title = "ok"; subTitle = "xyz" }) }
        assertEquals("x", offMain { clean.load(item) }.data)
    }
}
