/*
 * Renders the cached template interstitial into the item's view. It inflates a layout holding a
 * container and a close control. It then reads the ToutiaoDialogAd that TemplateInterstitialLoader
 * cached under the item's advertId key, sizes the container to the ad view's measured size, and
 * moves the ad view into it. Touching the close control destroys the ad and closes the item
 * through a handler built from the request's ad and options. Any missing piece returns the
 * original view with REMOVE; success returns HANDLED.
 */
package cn.callalin.android.sdk.priv.item.third.toutiao

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RestrictTo
import app.ad.core.feed.item.view.render.bind.AdItemRenderer
import app.ad.core.feed.item.view.render.bind.AdViewResult
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.item.common.AdRequest
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.toutiao.dialog.ToutiaoDialogAd
import cn.callalin.android.sdk.priv.utils.DataCache

@RestrictTo(RestrictTo.Scope.LIBRARY)
class ToutiaoDialogView : AdItemRenderer<TemplateInterstitialConfig>() {

    @SuppressLint("ClickableViewAccessibility")
    override fun bindView(originView: AdItemView, request: AdRequest, adItem: AdItem, config: TemplateInterstitialConfig): AdViewResult {
        // Shared early-exit result that leaves originView as the view and asks for the item to be
        // removed.
        val defaultResult = AdViewResult(originView, ReforgeType.REMOVE)
        val ad = request.loadData?.ad ?: return defaultResult
        val options = request.adOptions ?: return defaultResult
        val handler = AdItemHandler.createHandlers(ad, options).firstOrNull() ?: return defaultResult

        // Existing children are cleared before inflating into originView, so repeated binds do not
        // stack layouts.
        originView.removeAllViews()
        val view = LayoutInflater.from(originView.context).inflate(R.layout.adsdk__ad_third_toutiao_dialog, originView)
        val cacheEntry = DataCache.get("toutiaoDialogData${adItem.advertId}")
        // By this point the layout is already inflated, so a cache miss returns REMOVE with an
        // empty layout left in originView.
        val dialogAd = (cacheEntry?.value as? ToutiaoDialogAd) ?: return defaultResult
        val adView = dialogAd.adView
        // Passing 0 for both specs means UNSPECIFIED mode with size 0, so the ad view reports its
        // natural size.
        adView.measure(0, 0)
        val adContainer = view.findViewById<ViewGroup>(R.id.adContainer)
        // Assigning layoutParams back requests a new layout with the changed width and height.
        // Changing the fields alone would not request one.
        adContainer.layoutParams.apply {
            width = adView.measuredWidth
            height = adView.measuredHeight
            adContainer.layoutParams = this
        }
        // A render of the same item again moves the cached ad view out of its earlier container.
        (adView.parent as? ViewGroup)?.removeView(adView)
        adContainer.addView(adView)

        // Taps outside the ad view and the close control are then not handled by originView.
        originView.isClickable = false
        view.findViewById<View>(R.id.close).setOnTouchListener(CloseTouchListener(dialogAd, handler))

        return AdViewResult(originView, ReforgeType.HANDLED)
    }

    /**
     * Built from the item alone, as in the loader, so rendering sees the same fixed detail and ad
     * types.
     */
    override fun createConfig(originView: AdItemView, request: AdRequest, adItem: AdItem): TemplateInterstitialConfig {
        return TemplateInterstitialConfig(adItem)
    }

    /**
     * Holds the ad and the handler for the close control. The ad is destroyed before the handler
     * closes the item.
     */
    private class CloseTouchListener(
            private val dialogAd: ToutiaoDialogAd,
            private val handler: AdItemHandler
    ) : View.OnTouchListener {
        /**
         * Acts only on ACTION_UP, so one tap destroys and closes once; the close image is not
         * clickable, so the touch is consumed from ACTION_DOWN on for ACTION_UP to arrive.
         */
        override fun onTouch(v: View?, e: MotionEvent?): Boolean {
            if (e?.action == MotionEvent.ACTION_UP) {
                dialogAd.destroy()
                handler.closeAd(false, false)
            }
            return true
        }
    }

}
