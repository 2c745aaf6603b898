package cn.callalin.android.sdk.advert.view

import ad.flow.display.config.DisplayComponentRegistry
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.ad.core.feed.item.view.render.bind.AdItemRenderer
import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.common.AdRequest
import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras
import cn.callalin.android.sdk.priv.item.third.load.ThirdDataPool
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.logic.load.AdLoadOutput

/**
 * Shows one ad item. bind resolves the display component through DisplayComponentRegistry, inflates the layout of
 * its config into this view, builds the component with a ComponentParam and calls init. A proxy-sdk item then goes
 * to its third-party renderer, which wraps the filled layout (Tencent self-rendered) or replaces its content
 * (TencentBanner20Renderer fills its container).
 */
open class AdItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    /** Called after close() has hidden and released this view. */
    var onClose: (() -> Unit)? = null

    private var component: AdItemComponent? = null
    private var param: ComponentParam? = null
    private var item: AdItem? = null

    fun bind(ad: Ad, item: AdItem, options: AdOptions, isDialog: Boolean = false, loadData: AdLoadOutput? = null) {
        release()
        removeAllViews()
        visibility = VISIBLE
        this.item = item
        AdItemHandler.attachView(item, this)
        val config = DisplayComponentRegistry.resolveDisplayComponent(ad, item, options, isDialog)
        val root = if (config.layoutResId != 0) LayoutInflater.from(context).inflate(config.layoutResId, this, false)
        else FrameLayout(context).apply { layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) }
        addView(root)
        val param = ComponentParam(root, options, ad, item, false)
        val component = config.displayComponent.getConstructor(ComponentParam::class.java).newInstance(param)
        component.init()
        if (AdItemExtras.isProxySdk(item) &&
            AdItemRenderer.render(this, AdRequest(loadData, options), item).reforgeType == ReforgeType.REMOVE) {
            component.release()
            visibility = GONE
            return
        }
        this.param = param
        this.component = component
        attachThirdData(item)
    }

    /** Hands this view to the third-party data loaded for the item, if any (a renderer-handled item too). */
    private fun attachThirdData(item: AdItem) {
        ThirdDataPool.find(item)?.let {
            it.attachView(this)
            it.onShown()
        }
    }

    /** Detaches the third-party data, then releases the component and marks its param released. */
    fun release() {
        item?.let { ThirdDataPool.find(it) }?.let {
            it.detachView(this)
            it.onDetached()
        }
        component?.release()
        param?.setReleased(true)
        component = null
        param = null
    }

    fun close() {
        visibility = GONE
        release()
        onClose?.invoke()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = component?.onMeasured(widthMeasureSpec, heightMeasureSpec)
        if (size != null) {
            setMeasuredDimension(size.width, size.height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
