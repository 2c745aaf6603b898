/*
 * Runs a host app's whole path once under Robolectric and prints each step. It inits AdManager
 * against a local StubServer, routes a URL through UrlRouterFacade, loads a qq proxy-sdk item
 * filled from StubAds, then binds the item to an AdItemView and lists the views it shows. The
 * server must serve the image before the offer points at it, and it is stopped at the end after
 * release() on the view.
 */
package example

import android.content.Context
import android.widget.TextView
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.core.router.UrlRouterFacade
import cn.callalin.android.sdk.advert.ad.AdManager
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.bean.AdItemContentParams
import cn.callalin.android.sdk.advert.view.AdImageView
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.logic.image.imageFile
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdkstub.StubAd
import sdkstub.StubAds
import sdkstub.StubServer
import testsupport.idleUntil
import testsupport.offMain

/** The host app's part, hosted by Robolectric: init the SDK, route a URL, load an ad and show it. */
@RunWith(RobolectricTestRunner::class)
class SdkExample {

    @Test
    fun run() {
        val server = StubServer.start().file("/ad.png", imageFile("ad.png", 40, 20).readBytes())
        val app = RuntimeEnvironment.getApplication()
        // The API base URL points at the local server, which also serves the ad image.
        AdManager.getInstance().init(app, ConfigOptions().setApiBaseUrl(server.url()))
        println("SDK initialised against ${server.url()}")

        UrlRouterFacade.registerHandler("https://host.nav.example/hello") { _: Context, url: String ->
            println("router handed $url to the host's handler"); true
        }
        // The query string is added on top of the registered URL; openUrl's result is printed.
        println("openUrl returned ${UrlRouterFacade.openUrl("https://host.nav.example/hello?from=example")}")

        StubAds.offer("example-pos", StubAd().apply { title = "Example ad"; desc = "Served by the stand-in"; imageUrl = server.url() + "/ad.png" })
        val item = AdItem().apply {
            advertId = 1
            type = "proxy-sdk"
            content.params = AdItemContentParams().apply {
                // selfRenderingVersion 2 is set for this item, but nothing here asserts its
                // effect.
                key2 = "qq"; type2 = "multiImage"; appId = "example-app"; posId = "example-pos"; selfRenderingVersion = "2"
            }
        }
        val ad = Ad().apply { id = 9; list = mutableListOf(item) }
        // Loading runs on a worker while the main looper is idled; afterwards the item's content
        // holds what the offer supplied.
        val output = offMain { AdManager.getInstance().loadAd(LoadParams(AdOptions()), ad) }
        println("loaded ${output.contentResult.size} item(s): \"${item.content.title}\" / \"${item.content.subtitle}\"")

        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val view = AdItemView(activity)
        activity.setContentView(view)
        view.bind(ad, item, AdOptions())
        // The image arrives from the server asynchronously, so the looper is idled until the image
        // view has a drawable.
        idleUntil { view.findViewById<AdImageView>(R.id.image)?.drawable != null }
        val shown = mutableListOf<String>()
        // Walks the view tree depth first, naming each view and adding the text of any TextView.
        fun collect(v: android.view.View) {
            shown += v.javaClass.simpleName + if (v is TextView) "(\"${v.text}\")" else ""
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(view)
        println("AdItemView shows $shown")
        println("AdItemView shows the title \"${view.findViewById<TextView>(R.id.title).text}\" and a drawn image")
        view.release()
        server.stop()
    }
}
