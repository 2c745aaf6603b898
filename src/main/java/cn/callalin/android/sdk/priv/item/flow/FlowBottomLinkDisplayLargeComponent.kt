/*
 * Binds a flow ad that shows a row of images with a title, description, label, close icon and a
 * bottom call-to-action link, and restyles it from a UI config. init finds the views and applies
 * the current config, fills the content with updateUI, and then registers a UI_CHANGE listener so
 * later config loads restyle the same views. release unregisters that listener and releases the
 * image children. Colors and the close icon come from FlowUiConfig or Flow2UiConfig through
 * updateByUiConfig, which runs after the views are found, after the content is filled, and on each
 * matching UI_CHANGE event.
 */
package cn.callalin.android.sdk.priv.item.flow

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.RestrictTo
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.utils.DensityUtils
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.ad.common.AdStyle
import cn.callalin.android.sdk.advert.ad.flow.Flow2UiConfig
import cn.callalin.android.sdk.advert.ad.flow.FlowUiConfig
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.advert.view.AdImageView
import cn.callalin.android.sdk.priv.data.AdDataHub
import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent
import cn.callalin.android.sdk.priv.item.common.view.SmartImageView
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras
import cn.callalin.android.sdk.priv.logic.listener.AdLoadListener
import cn.callalin.android.sdk.priv.logic.listener.ListenerEvent
import cn.callalin.android.sdk.priv.logic.listener.ListenerRegistry
import cn.callalin.android.sdk.priv.logic.stat.track.base.AsyncSimpleTrackTask
import cn.callalin.android.sdk.priv.logic.stat.track.base.OsTrackType

/**
 * 底部链接展示多图的组件
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class FlowBottomLinkDisplayLargeComponent(param: ComponentParam) : AdItemComponent(param) {

    private var imageCover: View? = null
    private var divider: View? = null
    private var title: TextView? = null
    private var description: TextView? = null
    private var imagesContainer: LinearLayout? = null
    private var close: ImageView? = null
    private var clickCTA: View? = null
    private var linkText: TextView? = null
    private var label: TextView? = null

    /**
     * The listener ignores events whose requestId differs from the one in this ad's logic model,
     * so a config loaded for another request does not restyle this item. A null ad or a null logic
     * model also skips the update.
     */
    private val uiChangeListener = object : AdLoadListener {
        override fun onAdLoaded(requestId: Long, uiConfig: AdStyle) {
            val ad = param.ad()
            if (ad != null) {
                val adLogicModel = ad.adLogicModel
                if (adLogicModel != null && requestId == adLogicModel.requestId) {
                    updateByUiConfig(uiConfig)
                }
            }
        }
    }

    /**
     * Width 0 with weight 1 gives each image an equal share of the row, and the right margin of 10
     * is in pixels. Example: with three images, indexes 0 and 1 carry the margin and index 2 has
     * none.
     */
    private fun createImage(itemImage: AdItemImages, hasMarginRight: Boolean): View {
        val context = param.view().context
        val splitImage: AdImageView = SmartImageView(context)
        splitImage.oneShoot = param.config().isGifOneShoot()
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1f
        layoutParams.setMargins(0, 0, if (hasMarginRight) 10 else 0, 0)
        splitImage.layoutParams = layoutParams
        splitImage.setAdItemImage(itemImage)
        return splitImage
    }

    private fun findViews() {
        // Clears the will-not-draw flag so the root view's own drawing runs.
        param.view().setWillNotDraw(false)
        imageCover = param.view().findViewById<View?>(R.id.images_cover)
        divider = param.view().findViewById<View?>(R.id.divider)
        title = param.view().findViewById<TextView?>(R.id.title)
        imagesContainer = param.view().findViewById<LinearLayout>(R.id.images_container)
        close = param.view().findViewById<ImageView>(R.id.close)
        clickCTA = param.view().findViewById<View>(R.id.clickCTA)
        description = param.view().findViewById<TextView?>(R.id.description)
        linkText = param.view().findViewById<TextView>(R.id.linkText)
        label = param.view().findViewById<TextView>(R.id.label)
        // Styles the views right after lookup, before any content is set.
        updateByUiConfig(param.config().getUIConfig())
    }

    /** 广告可关闭时设置关闭图标和点击事件，否则清除 */
    private fun setTagClose(@DrawableRes id: Int) {
        // Both stay null for a missing or non-closeable ad, so the icon and click handler are
        // cleared rather than left over from an earlier call.
        var closeAction: View.OnClickListener? = null
        var drawable: Drawable? = null
        val ad = param.ad()
        if (ad != null && ad.closeable) {
            drawable = AdDataHub.context().getResources().getDrawable(id)
            // The icon bounds are fixed at 15x11 dp, converted to pixels.
            drawable?.setBounds(
                0,
                0,
                DensityUtils.dip2px(15f),
                DensityUtils.dip2px(11f)
            )
            closeAction = object : View.OnClickListener {
                override fun onClick(v: View) {
                    val handler = adItemHandler
                    handler?.closeAd(true)
                }
            }
        }
        close?.setImageDrawable(drawable)
        close?.setOnClickListener(closeAction)
    }


    /**
     * Each updater applies only when the config is of its type. Only the Flow2 variant can swap
     * the close icon, and only when closeResId is non-zero.
     */
    private fun updateByFlow2UIConfig(uiConfig: AdStyle?) {
        (uiConfig as? Flow2UiConfig)?.let {
            imageCover?.background = ColorDrawable(it.imageCoverColor)
            divider?.setBackgroundColor(it.dividerColor)
            title?.setTextColor(it.titleColor)
            description?.setTextColor(it.descriptionColor)
            if (it.closeResId != 0) {
                setTagClose(it.closeResId)
            }
            param.view().setBackgroundColor(it.backgroundColor)
        }
    }

    private fun updateByFlowUIConfig(uiConfig: AdStyle?) {
        (uiConfig as? FlowUiConfig)?.let {
            imageCover?.background = ColorDrawable(it.imageCoverColor)
            divider?.setBackgroundColor(it.dividerColor)
            title?.setTextColor(it.titleColor)
            description?.setTextColor(it.descriptionColor)
            param.view().setBackgroundColor(it.backgroundColor)
        }
    }


    private fun updateByUiConfig(uiConfig: AdStyle?) {
        updateByFlow2UIConfig(uiConfig)
        updateByFlowUIConfig(uiConfig)
    }


    private fun updateUI() {
        param.view().visibility = View.VISIBLE
        val handler = adItemHandler
        title?.text = handler?.title()
        if (StringUtils.isNotEmpty(handler?.description())) {
            description?.text = handler?.description()
        } else {
            description?.visibility = View.GONE
        }
        // The container is cleared first so a repeated updateUI call does not append a second set
        // of images.
        imagesContainer?.removeAllViews()
        // A null label shows as empty text, and the label view's visibility is left unchanged.
        label?.text = if (adItemHandler?.label() != null) adItemHandler?.label() else ""
        setTagClose(R.drawable.adsdk__ad_flow_bottom_link_close)
        val images: List<AdItemImages>? = param.adItem()?.adItemLogicModel?.allImagesNoAvatar
        if (images != null) {
            // Every image except the last gets a right margin, so gaps fall only between images.
            images.forEachIndexed { idx, it ->
                imagesContainer?.addView(createImage(it, idx != images.size - 1))
            }
        }

        // The link text comes from the item's bottom-link extras, and null or blank text falls
        // back to a fixed default string.
        var cta = handler?.adItem()?.let {
            AdItemExtras.getFlowBottomLinkExtra(it)?.ctaText
        }
        if (cta.isNullOrBlank()) cta = "点击查看详情"
        linkText?.text = cta

        // A tap first starts the async clickCTA tracking task and then fires the click statistic.
        clickCTA?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                adItemHandler?.let {
                    AsyncSimpleTrackTask(it.adItem(), OsTrackType.clickCTA).execute()
                    it.fireClickStatistic()
                }
            }
        })

        // This replaces the listener from setTagClose for a closeable ad only. The updateByUiConfig
        // call below sets it again when a Flow2UIConfig supplies a close icon.
        if (param.ad()?.closeable == true) {
            close?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    adItemHandler?.closeAd(true)
                }
            })
        }

        // This is reapplied last so the config colors land on the freshly filled views.
        updateByUiConfig(param.config().getUIConfig())
    }

    /**
     * findViews must run before updateUI because updateUI writes into the views it looks up.
     */
    override fun init() {
        findViews()
        updateUI()
        ListenerRegistry.register(ListenerEvent.UI_CHANGE, uiChangeListener)
    }

    override fun release() {
        super.release()
        // Children are released and removed only while param is not released, but the listener
        // below is unregistered in every case.
        imagesContainer?.let {
            if (!param.isReleased()) {
                for (i in 0 until it.childCount) {
                    if (it.getChildAt(i) is AdImageView) {
                        val iv = it.getChildAt(i) as AdImageView
                        iv.release()
                    }
                }
                it.removeAllViews()
            }
        }
        ListenerRegistry.unregister(ListenerEvent.UI_CHANGE, uiChangeListener)
    }
}
