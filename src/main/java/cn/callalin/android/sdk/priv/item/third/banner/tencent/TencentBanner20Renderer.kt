/*
 * Binds the Tencent banner view that the reforger stored for this AdItem into the item's existing
 * view; nothing new is inflated. The option style decides where the banner goes.
 * IMAGE_TEXT_LABEL_CLOSE keeps the surrounding layout and fills only its container, and every
 * other style replaces the whole content.
 */
package cn.callalin.android.sdk.priv.item.third.banner.tencent

import android.view.View
import android.view.ViewGroup

import androidx.annotation.RestrictTo

import cn.callalin.android.advert_sdk.R
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.advert.view.AdItemView
import cn.callalin.android.sdk.priv.item.common.AdRequest
import cn.callalin.android.sdk.priv.item.ext.ViewExtKt.replaceContent
import cn.callalin.android.sdk.priv.logic.common.ReforgeType

import app.ad.core.feed.item.view.render.bind.AdItemRenderer
import app.ad.core.feed.item.view.render.bind.AdViewResult

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TencentBanner20Renderer : AdItemRenderer<TencentBanner20Config>() {
    override fun createConfig(originView: AdItemView, request: AdRequest, adItem: AdItem): TencentBanner20Config {
        return TencentBanner20Config(adItem)
    }

    override fun bindView(originView: AdItemView, request: AdRequest, adItem: AdItem, config: TencentBanner20Config): AdViewResult {
        val bannerView = TencentBanner20ViewHolderManager.getView(adItem)
        val adOption = request.adOptions
        // This style requires a ViewGroup with id container in the layout. If that view is missing
        // or is not a ViewGroup, the cast throws.
        if (adOption?.style == AdOptions.Style.IMAGE_TEXT_LABEL_CLOSE) {
            val container =
                    originView.findViewById<View>(R.id.container) as ViewGroup
            replaceContent(container, bannerView)
        } else {
            replaceContent(originView, bannerView)
        }

        // The original view is returned, now holding the banner, so callers keep the same view
        // instance.
        return AdViewResult(originView, ReforgeType.HANDLED)
    }
}
