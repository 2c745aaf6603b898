/*
 * Runs a Tencent interstitial load inside the AdLoader flow and routes dialog events back to the
 * ad's first handler. load finds that handler, loads the dialog synchronously through
 * TencentInterstitialAdLoader.loadAndWait, and stores the returned data in dialogData. The
 * listener later uses dialogData to destroy the dialog.
 */
package cn.callalin.android.sdk.priv.item.third.tencent.interstitial

import androidx.annotation.RestrictTo

import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.logic.load.AdLoader
import cn.callalin.android.sdk.priv.logic.load.LoadResult
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.tencent.dialog.DialogListener
import cn.callalin.android.sdk.priv.tencent.dialog.TencentDialogData

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentInterstitialLoader: AdLoader<TencentInterstitialImageConfig>() {

    private var dialogData: TencentDialogData? = null

    override fun createConfig(params: LoadParams, ad: Ad, adItem: AdItem): TencentInterstitialImageConfig {
        return TencentInterstitialImageConfig(adItem)
    }

    override fun load(params: LoadParams, ad: Ad, adItem: AdItem, config: TencentInterstitialImageConfig): LoadResult {
        // Only the first handler from createHandlers is used. If there is none, the item is
        // returned with REMOVE and nothing is loaded.
        val handler = AdItemHandler.createHandlers(ad, params.config).firstOrNull()
        if (handler == null) {
            return LoadResult(adItem, ReforgeType.REMOVE)
        }

        // dialogData is assigned only after loadAndWait returns, so a callback that arrives
        // earlier finds it null and skips destroy.
        dialogData = TencentInterstitialAdLoader().loadAndWait(params.config, ad, adItem, config, object : DialogListener {

            private var clicked = false

            // Only the first click fires the click statistic and destroys the dialog; every later
            // click returns early.
            override fun onADClicked() {
                if (clicked) {
                    return
                }
                handler.fireClickStatistic()
                dialogData?.destroy()
                clicked = true
            }

            override fun onADExposure() {
                handler.fireViewStatistic()
            }

            override fun onADClosed() {
                handler.closeAd(false, false)
                dialogData?.destroy()
            }

        }, params).data

        return LoadResult(adItem, ReforgeType.HANDLED)
    }
}
