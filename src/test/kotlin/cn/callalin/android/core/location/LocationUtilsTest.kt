/*
 * Tests LocationUtils, whose state lives in static fields. init restores cached values from the
 * _location_prefs preferences, starts a locate and an IP city-code lookup, and registers a
 * receiver that starts another locate when asked. StubLocation supplies results to whichever map
 * client is chosen: an Amap key in the metadata selects Amap, and without it the Baidu client
 * answers. Statics outlive a Robolectric test, so setUp and tearDown reset them by reflection and
 * tearDown unregisters the receiver. Blocking locate calls go through offMain because locate
 * throws on the main thread.
 */
package cn.callalin.android.core.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.core.config.OnlineConfig
import cn.callalin.android.core.utils.RuntimeFlags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdkstub.StubLocation
import sdkstub.StubServer
import testsupport.idleUntil
import testsupport.offMain

@RunWith(RobolectricTestRunner::class)
class LocationUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    private val prefs get() = app.getSharedPreferences("_location_prefs", Context.MODE_PRIVATE)

    /**
     * Reflective access to private statics, so these names must match the fields declared in
     * LocationUtils.
     */
    private fun field(name: String) = LocationUtils::class.java.getDeclaredField(name).apply { isAccessible = true }

    /** LocationUtils keeps its state in statics, which outlive a Robolectric test: start from scratch. */
    private fun resetStatics() {
        listOf("initialized", "locateFailed").forEach { field(it).setBoolean(null, false) }
        listOf("cachedLocation", "overrideLocation", "ipCityCode").forEach { field(it).set(null, null) }
    }

    /**
     * Each init gets new ConfigOptions with the stub URL; debug decides whether an override
     * location is returned, as the third test shows.
     */
    private fun init(debug: Boolean = false) =
        LocationUtils.init(app, ConfigOptions().setApiBaseUrl(server.url()).setDebug(debug))

    private fun useAmap() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("com.amap.api.v2.apikey", "key") }
    }

    private fun logs(tag: String, type: Int) = ShadowLog.getLogsForTag(tag).filter { it.type == type }.map { it.msg }

    @Before
    fun setUp() {
        server = StubServer.start()
        StubLocation.reset()
        resetStatics()
    }

    @After
    fun tearDown() {
        // Unregistering the receiver keeps receivers from earlier tests out of later broadcasts.
        CallalinConfig.getLocalBroadcastManager().unregisterReceiver(field("tryLocateReceiver").get(null) as BroadcastReceiver)
        StubLocation.reset()
        resetStatics()
        server.stop()
    }

    @Test
    fun amapFixIsLocatedPersistedAndReadBackByTheNextInit() {
        useAmap()
        StubLocation.offer(30.27, 120.15, "浙江省", "杭州市", "西湖区", "文三路1号")
        // The IP lookup answers 330101, which differs from the locate result's 330100, so the two
        // stored values can be told apart.
        server.ipCityCode("330101")
        init()

        val result = offMain { LocationUtils.locate(5000) }!!
        assertEquals(listOf("浙江省", "杭州市", "330100", "西湖区", "文三路1号"),
            with(result) { listOf(province, cityName, cityCode, district, address) })
        assertEquals(30.0, result.radius, 0.0)
        assertFalse(LocationUtils.isLocateFailed())
        assertEquals("330100", LocationUtils.getLocation().cityCode)
        // The IP lookup finishes asynchronously, and its success log is the signal that it is
        // done.
        idleUntil { ShadowLog.getLogsForTag("CoreLog").any { it.msg == "获取IP转CityCode成功" } }
        assertEquals("330101", LocationUtils.getIpCityCode())
        assertEquals("330100", prefs.getString("cityCode", null))
        assertEquals("330101", prefs.getString("ipCityCode", null))
        idleUntil { ShadowLog.getLogsForTag(LocationUtils.TAG).any { it.msg.startsWith("定位耗时") } }

        // Simulates a restart: the statics are cleared and nothing is offered, but the preferences
        // are kept.
        resetStatics()
        StubLocation.reset()
        init()
        val cached = LocationUtils.getLocation()
        // init restores the cached location, including resultTime and longitude, from preferences
        // before any locate succeeds.
        assertEquals(listOf("杭州市", "330100"), listOf(cached.cityName, cached.cityCode))
        assertTrue(cached.resultTime.isNotEmpty())
        assertEquals(120.15, cached.longitude, 1e-9)
        assertEquals("330101", LocationUtils.getIpCityCode())
        // With nothing offered, the new locate fails, yet getLocation keeps the cached result.
        idleUntil { LocationUtils.isLocateFailed() }
        assertEquals("330100", LocationUtils.getLocation().cityCode)
    }

    @Test
    fun ipLookupServedOffStaysOffFromTheNextStartEvenWhenItsFetchFails() {
        server.config("ip_locate_enabled", "false")
        CallalinConfig.init(app, ConfigOptions().setApiBaseUrl(server.url()))
        idleUntil { !RuntimeFlags.isIpLocateEnabled() }

        // A new process: the SDK's memory is cleared, the app's preferences stay.
        resetStatics()
        OnlineConfig::class.java.getDeclaredField("values").apply { isAccessible = true }.set(OnlineConfig.getInstance(), emptyMap<String, String>())
        // The next config fetch fails, so the off setting below cannot come from a fresh config.
        server.fail("/config", 503)
        init()
        // Two GET /config requests: one from the first CallalinConfig.init and one from
        // LocationUtils.init.
        idleUntil { LocationUtils.isLocateFailed() && server.requests().count { it == "GET /config" } == 2 }
        assertFalse(RuntimeFlags.isIpLocateEnabled())
        // No IP city lookup is sent while the flag is off.
        assertTrue(server.requests().none { it.startsWith("GET /location/ip-city") })
    }

    @Test
    fun baiduAnswersWithoutTheMetaDataAndTheOverrideCountsOnlyInDebug() {
        StubLocation.offer(39.9, 116.4, "北京市", "北京", "东城区", "长安街")
        init()
        val result = offMain { LocationUtils.locate(5000) }!!
        assertEquals("110100", result.cityCode)
        // resultTime is formatted as yyyy-MM-dd HH:mm:ss.
        assertTrue(result.resultTime.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")))
        assertTrue(ShadowLog.getLogsForTag("CoreLog").any { it.msg == "百度地图-定位成功" })

        val override = LocationResult().apply { cityCode = "310100" }
        // Without debug the override is stored but not returned.
        LocationUtils.setOverrideLocation(override)
        assertNotSame(override, LocationUtils.getLocation())
        // Clearing initialized lets init run again, this time with debug on, after which the very
        // override object is returned.
        field("initialized").setBoolean(null, false)
        init(debug = true)
        assertSame(override, LocationUtils.getLocation())
    }

    @Test
    fun tryToLocateBroadcastStartsAFreshLocate() {
        init()
        // With nothing offered, the first locate fails and nothing is cached.
        idleUntil { LocationUtils.isLocateFailed() }
        assertNull(LocationUtils.getLocation())

        StubLocation.offer(30.27, 120.15, "浙江省", "杭州", "西湖区", "文三路1号")
        // This action starts a fresh locate through the receiver registered by init.
        CallalinConfig.getLocalBroadcastManager().sendBroadcast(Intent("cn.callalin.android.core.location.ACTION_TRY_TO_LOCATE"))
        idleUntil { LocationUtils.getLocation()?.cityCode == "330100" }
        assertFalse(LocationUtils.isLocateFailed())
    }

    @Test
    fun misuseThrowsDenialEndsAtOnceAndOtherBadFixesRetryThenGiveUp() {
        useAmap()
        init()
        idleUntil { LocationUtils.isLocateFailed() }
        // On the main thread locate throws even after init, and off the main thread a negative
        // argument also throws.
        assertThrows(RuntimeException::class.java) { LocationUtils.locate(1000) }
        assertThrows(RuntimeException::class.java) { offMain { LocationUtils.locate(-1) } }

        ShadowLog.clear()
        // Clearing the failure flag makes the next outcome visible.
        field("locateFailed").setBoolean(null, false)
        // On this client an empty offer is reported as user denial, which ends at once with no
        // retry warnings.
        assertNull(offMain { LocationUtils.locate(5000) })
        assertTrue(LocationUtils.isLocateFailed())
        assertTrue(ShadowLog.getLogsForTag("CoreLog").any { it.msg == "高德地图-用户禁止" })
        assertEquals(emptyList<String>(), logs("AmapLocateClientImpl", Log.WARN))

        // A fix in a city without a code is dropped like a failed fix.
        StubLocation.offer(31.0, 121.0, "某省", "无名市", "", "")
        // The outer offMain bound exceeds the locate argument, so all the retries can run.
        assertNull(offMain(15_000) { LocationUtils.locate(10_000) })
        // Six retry warnings in all, the last ending in 5, so the numbering runs from 0.
        assertEquals(6, logs("AmapLocateClientImpl", Log.WARN).count { it.contains("retry") })
        assertTrue(logs("AmapLocateClientImpl", Log.WARN).last().endsWith("retry............5"))
        // The give-up event lists province, city, the empty district and address, then a trailing
        // number.
        assertTrue(ShadowLog.getLogsForTag("CoreLog").any { it.msg == "core:高德地图定位数据异常,某省,无名市,,11000" })
    }
}
