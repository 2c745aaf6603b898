/*
 * Fetches multi-image ad data from the third-party AdDataLoader and fits it into the SDK's
 * third-party loading flow. doLoad resolves the ad size from the options, logs the client and the
 * size, and then starts the request. The private listener passes success or failure on to the
 * ThirdLoadCallback that ThirdLoaderBase supplies. wrapResult then packs the loaded data into
 * MultiImageAdContent, whose thirdData MultiImageViewHandler later reads to attach the ad to a
 * view.
 */
package cn.callalin.android.sdk.priv.item.third.multiimage

import android.view.View
import androidx.annotation.RestrictTo
import app.ad.data.parse.TTAdClientHolder
import app.ad.core.feed.item.data.callback.AdData
import app.ad.data.callback.AdDataListener
import app.ad.core.feed.item.data.callback.AdDataLoader
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.ad.flow.AdSizeResolver
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.base.ThirdLoaderBase
import cn.callalin.android.sdk.priv.item.third.load.ThirdLoader2
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import cn.callalin.android.sdk.priv.third.ThirdLoadData
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger

/***
 * 多图文广告数据加载器
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class MultiImageThirdDataLoader: ThirdLoaderBase<AdData, MultiImageAdConfig, Void>() {

    override fun doLoad(
        adOptions: AdOptions,
        ad: Ad,
        adItem: AdItem,
        config: MultiImageAdConfig,
        businessCallback: Void?,
        loadCallback: ThirdLoadCallback<AdData>,
        params: LoadParams?
    ) {
        val adSize = AdSizeResolver.resolve(adOptions)
        val logger = DebugLogger.shared
        logger.message(TTAdClientHolder.client())
        logger.message("load ad with:${adSize.width}x${adSize.height}")
        logger.flush()
        val loader: AdDataLoader = AdDataLoader()
        // appId and secondId must be set on the config, because the !! throws NullPointerException
        // otherwise. Width and height come from the size resolved above.
        loader.loadAd(config.appId!!, config.secondId!!, adSize.width, adSize.height, MultiImageAdListener(loadCallback))
    }

    override fun wrapResult(data: ThirdLoadData<AdData>): ThirdLoader2 = MultiImageAdContent(data)


    private class MultiImageAdListener(private val loadCallback: ThirdLoadCallback<AdData>): AdDataListener{

        override fun onAdLoaded(data: AdData) {
            // Hands back both the AdData itself and its adData() value.
            this.loadCallback.onLoaded(data, data.adData())
        }

        override fun onAdError(ex: Throwable, msg: String?) {
            this.loadCallback.onError(ex, msg)
        }

    }

    class MultiImageAdContent(private val data: ThirdLoadData<AdData>): ThirdLoader2(){

        val thirdData: ThirdLoadData<AdData>
            get() {
                return data
            }

        /**
         * Both view hooks do nothing, because attaching is done by MultiImageViewHandler through
         * the AdData.
         */
        override fun attachView(view: View) {

        }

        override fun detachView(view: View) {

        }

    }

}
