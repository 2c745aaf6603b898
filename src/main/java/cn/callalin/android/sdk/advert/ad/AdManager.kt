package cn.callalin.android.sdk.advert.ad

import ad.scheme.handler.SchemeRegistry
import android.app.Application
import android.net.Uri
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.config.ConfigOptions
import cn.callalin.android.core.config.OnlineConfig
import cn.callalin.android.core.location.LocationUtils
import cn.callalin.android.core.router.UrlRouterFacade
import cn.callalin.android.core.utils.UrlUtils
import cn.callalin.android.sdk.advert.ad.bbx.DriveParams
import cn.callalin.android.sdk.advert.ad.bbx.WelfareParams
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.priv.logic.load.AdLoadOutput
import cn.callalin.android.sdk.priv.logic.load.impl.AdLoadLogic
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams

/**
 * SDK entry: init joins config, location, the URL router and the advert scheme handlers; loadAd
 * hands an Ad to the load pipeline.
 */
class AdManager private constructor() {
    private var initialized = false

    /** Only the first call does anything. */
    @Synchronized
    fun init(application: Application, options: ConfigOptions) {
        if (initialized) return
        initialized = true
        LocationUtils.init(application, options)
        UrlRouterFacade.init(application)
        // First access to SchemeRegistry registers the egg, drive, welfare and tab handlers.
        SchemeRegistry.hashCode()
    }

    /** Blocking: call it off the main thread. */
    fun loadAd(params: LoadParams, ad: Ad): AdLoadOutput = AdLoadLogic.loadAd(params, ad)

    /** Opens the drive (驾考) page with the tab title, if any; never through the router, which would loop. */
    fun showDrive(params: DriveParams?) = openPage("drive_url", "https://www.company.example/ad/drive", params?.title)

    /** Opens the welfare (福利) page with the tab title, if any. */
    fun showWelfare(params: WelfareParams?) = openPage("welfare_url", "https://www.company.example/ad/welfare", params?.title)

    private fun openPage(key: String, defaultUrl: String, title: String?) {
        val base = OnlineConfig.getInstance().getString(key, defaultUrl)
        val url = Uri.parse(base).buildUpon().apply { if (title != null) appendQueryParameter("title", title) }.build().toString()
        UrlUtils.openUrl(CallalinConfig.getContext(), url)
    }

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
