/*
 * Loads a Baidu ad through BaiduAdRequester and adapts it to the ThirdLoaderBase contract. doLoad
 * works out the ad size from the options, logs the platform name and size to the shared
 * DebugLogger, then starts the request with a callback that forwards results to the base's
 * loadCallback. Once data has loaded, wrapResult wraps it so that attaching or detaching a view
 * acts on the loaded Baidu ad object.
 */
package cn.callalin.android.sdk.priv.item.third.baidu

import android.view.View
import ad.flow.json.BaiduPlatformInfo
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.ad.flow.AdSizeResolver
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.common.AdLogger
import cn.callalin.android.sdk.priv.data.AdData
import cn.callalin.android.sdk.priv.item.flow.BaiduAdData
import cn.callalin.android.sdk.priv.item.flow.BaiduAdRequester
import cn.callalin.android.sdk.priv.item.flow.FlowCallback
import cn.callalin.android.sdk.priv.item.third.base.ThirdLoaderBase
import cn.callalin.android.sdk.priv.item.third.config.baidu.BaiduMultiImageConfig
import cn.callalin.android.sdk.priv.item.third.load.ThirdLoader2
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import cn.callalin.android.sdk.priv.third.ThirdLoadData
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger

class BaiduAdHandler : ThirdLoaderBase<BaiduAdData, BaiduMultiImageConfig, Void>() {
    /**
     * businessCallback and params are not used. The `!!` on config.appId and config.secondId
     * throws NullPointerException before any request is made if either is null.
     */
    override fun doLoad(adOptions: AdOptions, ad: Ad, adItem: AdItem, config: BaiduMultiImageConfig, businessCallback: Void?, loadCallback: ThirdLoadCallback<BaiduAdData>, params: LoadParams?) {
        val adSize = AdSizeResolver.resolve(adOptions)
        val debugLogger = DebugLogger.shared
        debugLogger.message(BaiduPlatformInfo.INSTANCE.platformName)
        debugLogger.message("load ad with:${adSize.width}x${adSize.height}")
        debugLogger.flush()
        // The application context is taken from AdLogger.application. Width and height go to the
        // requester exactly as AdSizeResolver returned them.
        BaiduAdRequester().request(AdLogger.application, config.appId!!, config.secondId!!, adSize.width, adSize.height, BaiduLoadCallback(loadCallback))
    }

    /**
     * Each loaded result gets its own BaiduViewCallback, so view calls are tied to that one piece
     * of data.
     */
    override fun wrapResult(data: ThirdLoadData<BaiduAdData>): ThirdLoader2 = BaiduViewCallback(data)

    /**
     * Passes successful loads on unchanged. Errors are sent to onError.
     */
    private class BaiduLoadCallback(private val loadCallback: ThirdLoadCallback<BaiduAdData>) : FlowCallback {
        override fun onLoaded(baiduAd: BaiduAdData, data: AdData?) {
            loadCallback.onLoaded(baiduAd, data)
        }

        override fun onError(t: Throwable, msg: String?) {
            loadCallback.onError(t, msg)
        }
    }

    /**
     * attachView and detachView delegate straight to loadData.data. No view state is kept here,
     * and a view must be detached from the same loaded ad it was attached to.
     */
    private class BaiduViewCallback(private val loadData: ThirdLoadData<BaiduAdData>) : ThirdLoader2() {
        override fun attachView(view: View) {
            loadData.data.attachView(view)
        }

        override fun detachView(view: View) {
            loadData.data.detachView(view)
        }
    }
}
