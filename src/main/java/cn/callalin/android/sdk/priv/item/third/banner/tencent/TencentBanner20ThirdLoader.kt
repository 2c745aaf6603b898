/*
 * Adapts TencentBannerSdk to ThirdLoader. doLoad starts the SDK load, and a BannerAdListener
 * passes the outcome on to the ThirdLoadCallback. After the load, the same listener turns banner
 * lifecycle events into AdItemHandler calls for closing and for exposure and click statistics.
 * Each loader wraps one TencentBanner20View, and its SDK instance is bound to that view.
 */
package cn.callalin.android.sdk.priv.item.third.banner.tencent

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.item.third.load.ThirdLoader
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.tencent.banner.TencentBannerCallback
import cn.callalin.android.sdk.priv.tencent.banner.TencentBannerResult
import cn.callalin.android.sdk.priv.tencent.banner.TencentBannerSdk
import cn.callalin.android.sdk.priv.tencent.banner.TencentBanner20View
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentBanner20ThirdLoader(adItem: AdItem, private val view: TencentBanner20View) : ThirdLoader<TencentBannerResult, TencentBanner20Config, Void>() {
    override fun doLoad(adOptions: AdOptions, ad: Ad, adItem: AdItem, config: TencentBanner20Config, extra: Void?, loadCallback: ThirdLoadCallback<TencentBannerResult>, params: LoadParams?) {
        // Each load gets a new handler, which ties later statistics to this ad, item and options.
        val itemHandler = AdItemHandler(ad, adItem, adOptions)
        // appId and secondId must be non-null. The !! makes a missing one throw before any SDK
        // call is made.
        bannerLoader.load(config.appId!!, config.secondId!!, BannerAdListener(loadCallback, itemHandler))
    }

    /**
     * Created during construction from the given view, so every load through this instance fills
     * that one view.
     */
    private val bannerLoader: TencentBannerSdk = TencentBannerSdk(view)

    class BannerAdListener internal constructor(private val loadCallback: ThirdLoadCallback<TencentBannerResult>, private val handler: AdItemHandler) : TencentBannerCallback {

        // Success and failure are passed on unchanged, so the ThirdLoader base sees exactly the
        // SDK's result.
        override fun onLoaded(r: TencentBannerResult, data: AdData?) {
            loadCallback.onLoaded(r, data)
        }

        override fun onError(ex: Throwable, data: String?) {
            loadCallback.onError(ex, data)
        }

        override fun onADLeftApplication() {
            // DO NOTHING
        }

        override fun onADOpenOverlay() {
            // DO NOTHING
        }

        override fun onADCloseOverlay() {
            // DO NOTHING
        }

        override fun onADClosed() {
            handler.closeAd(false, false)
            DebugLogger.shared.apply {
                tag("banner20")
                message("close ad without interceptor")
                flush()
            }
        }

        override fun onADExposure() {
            handler.fireViewStatistic()
        }

        override fun onADClicked() {
            handler.fireClickStatistic()
        }

    }
}
