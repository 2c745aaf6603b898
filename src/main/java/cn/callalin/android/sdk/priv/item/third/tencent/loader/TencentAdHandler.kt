/*
 * Loads a Tencent ad through TencentAdRequester and adapts it to the ThirdLoaderBase contract.
 * doLoad bundles ad, item and options into an AdItemHandler and passes a listener that translates
 * Tencent success and error events into loadCallback calls. Once data has loaded, wrapResult wraps
 * it so that attaching or detaching a view acts on the loaded Tencent ad object.
 */
package cn.callalin.android.sdk.priv.item.third.tencent.loader

import android.view.View
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.base.ThirdLoaderBase
import cn.callalin.android.sdk.priv.item.third.config.qq.QqAdConfig
import cn.callalin.android.sdk.priv.item.third.load.ThirdLoader2
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import cn.callalin.android.sdk.priv.third.ThirdLoadData
import cn.callalin.android.sdk.priv.tencent.custom10.TencentAdRequester
import cn.callalin.android.sdk.priv.tencent.custom10.TencentCustom10AdData
import cn.callalin.android.sdk.priv.tencent.custom10.TencentCustom10Listener

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentAdHandler : ThirdLoaderBase<TencentCustom10AdData, QqAdConfig, Void>() {
    override fun doLoad(adOptions: AdOptions, ad: Ad, adItem: AdItem, config: QqAdConfig, businessCallback: Void?, loadCallback: ThirdLoadCallback<TencentCustom10AdData>, params: LoadParams?) {
        // The `!!` on config.appId and config.secondId throws NullPointerException before the
        // request if either is null. businessCallback and params are not used.
        TencentAdRequester().request(config.appId!!, config.secondId!!, AdItemHandler(ad, adItem, adOptions), TencentLoadCallback(loadCallback))
    }

    override fun wrapResult(data: ThirdLoadData<TencentCustom10AdData>): ThirdLoader2 {
        return TencentViewCallback(data)
    }

    /**
     * Adapts TencentCustom10Listener to ThirdLoadCallback; each event is forwarded once, with
     * nothing buffered or retried.
     */
    private class TencentLoadCallback(private val loadCallback: ThirdLoadCallback<TencentCustom10AdData>) : TencentCustom10Listener {
        override fun onError(ex: Throwable, msg: String?) {
            this.loadCallback.onError(ex, msg)
        }

        /**
         * The same object is passed as the loaded ad, and its adData field as the accompanying
         * data, matching the two-argument onLoaded.
         */
        override fun onSuccess(data: TencentCustom10AdData) {
            this.loadCallback.onLoaded(data, data.adData)
        }
    }

    /**
     * attachView and detachView delegate straight to loadData.data, so view binding lives in the
     * loaded Tencent ad object.
     */
    private class TencentViewCallback(private val loadData: ThirdLoadData<TencentCustom10AdData>) : ThirdLoader2() {
        override fun attachView(view: View) {
            loadData.data.attachView(view)
        }

        override fun detachView(view: View) {
            loadData.data.detachView(view)
        }
    }
}
