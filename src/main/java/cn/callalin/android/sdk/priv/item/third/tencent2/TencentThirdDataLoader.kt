/*
 * Requests a Tencent native ad and routes its events. doLoad starts TencentNativeAdLoader with a
 * listener that reports load success or failure to the ThirdLoadCallback. On a click or an
 * exposure, the listener fires the AdItemHandler's statistics and then notifies the optional
 * business callback. wrapResult wraps the loaded ad in TencentAdContent, which is the type
 * TencentViewHandler looks for in ThirdDataPool.
 */
package cn.callalin.android.sdk.priv.item.third.tencent2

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
import cn.callalin.android.sdk.priv.tencent.nativead.TencentAdLoader
import cn.callalin.android.sdk.priv.tencent.nativead.TencentNativeAdLoader
import cn.callalin.android.sdk.priv.tencent.nativead.TencentNativeAdWrapper

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentThirdDataLoader: ThirdLoaderBase<TencentNativeAdWrapper, QqAdConfig, ThirdAdCallback>() {

    override fun doLoad(
        adOptions: AdOptions,
        ad: Ad,
        adItem: AdItem,
        config: QqAdConfig,
        businessCallback: ThirdAdCallback?,
        loadCallback: ThirdLoadCallback<TencentNativeAdWrapper>,
        params: LoadParams?
    ) {
        // The handler is built from this request's ad, item and options, so statistics are
        // reported against this item.
        val itemHandler = AdItemHandler(ad, adItem, adOptions)
        val loader = TencentNativeAdLoader()
        // appId and secondId must be non-null, because the !! throws NullPointerException
        // otherwise.
        loader.loadAd(config.appId!!, config.secondId!!, TencentAdListener(loadCallback, itemHandler, businessCallback))
    }

    override fun wrapResult(data: ThirdLoadData<TencentNativeAdWrapper>): ThirdLoader2 {
        return TencentAdContent(data)
    }

    private class TencentAdListener(
        private val loadCallback: ThirdLoadCallback<TencentNativeAdWrapper>,
        private val handler: AdItemHandler,
        private val callback: ThirdAdCallback?
    ): TencentAdLoader{

        override fun onError(ex: Throwable, msg: String?) {
            this.loadCallback.onError(ex, msg)
        }

        /**
         * Statistics fire first, then the business callback if one was given. A null callback only
         * skips that second step, and exposure below follows the same order.
         */
        override fun onClicked() {
            this.handler.fireClickStatistic()
            this.callback?.onADClicked()
        }

        override fun onExposed() {
            this.handler.fireViewStatistic()
            this.callback?.onADExposed()
        }

        override fun onLoaded(data: TencentNativeAdWrapper) {
            this.loadCallback.onLoaded(data, data.adData)
        }

    }

}
