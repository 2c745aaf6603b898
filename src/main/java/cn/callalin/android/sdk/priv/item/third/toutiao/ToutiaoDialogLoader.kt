/*
 * Runs the load step for template interstitials. It requires the load context to be an Activity
 * and reads the app and slot ids from the config. It then passes these, the item's aspect and both
 * callbacks to ToutiaoDialogWrapLoader. Results arrive through loadCallback, which the ThirdLoader
 * base supplies.
 */
package cn.callalin.android.sdk.priv.item.third.toutiao

import android.app.Activity
import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.load.ThirdLoader
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import cn.callalin.android.sdk.priv.toutiao.dialog.ToutiaoDialogAd
import cn.callalin.android.sdk.priv.toutiao.dialog.ToutiaoDialogCallback
import cn.callalin.android.sdk.priv.toutiao.dialog.ToutiaoDialogWrapLoader

@RestrictTo(RestrictTo.Scope.LIBRARY)
class ToutiaoDialogLoader : ThirdLoader<ToutiaoDialogAd, TemplateInterstitialConfig, ToutiaoDialogCallback>() {
    override fun doLoad(adOptions: AdOptions, ad: Ad, adItem: AdItem, config: TemplateInterstitialConfig, callback: ToutiaoDialogCallback?,
                        loadCallback: ThirdLoadCallback<ToutiaoDialogAd>, params: LoadParams?) {
        // Only an Activity is accepted. A null context or any other Context type reports an error
        // through loadCallback and stops before any load.
        val activity = params?.context as? Activity
        if (activity == null) {
            loadCallback.onError(RuntimeException("Invalid context"), "invalid context")
            return
        }
        val appId = config.appId ?: return
        val secondId = config.secondId ?: return
        val loader = ToutiaoDialogWrapLoader()
        // When the item has no params or no aspect, 0 is passed.
        val aspect = adItem.content.params?.aspect ?: 0
        loader.load(appId, secondId, activity, aspect, callback, loadCallback)
        // This is set only on paths that reach the wrapper loader, right after it is started.
        ad.adLogicModel.notRemovable = true
    }

}
