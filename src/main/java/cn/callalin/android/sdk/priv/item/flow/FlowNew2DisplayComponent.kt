/*
 * Renders one flow-style ad item into a pre-inflated layout and restyles it from a
 * FlowNew2UiConfig. init finds the child views, fills them from adItemHandler and the ad's images,
 * and then registers uiChangeListener. After that, a UI_CHANGE event with this ad's requestId
 * restyles the same views. release unregisters the listener and releases the image cells. The
 * views are shared fields, so findViews must run before updateUI or updateByUiConfig can touch
 * them.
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
import ad.scheme.handler.render.view.common.bitmap.ActivityState
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.utils.DensityUtils
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.ad.common.AdStyle
import cn.callalin.android.sdk.advert.ad.flow.FlowNew2UiConfig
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
 * 广告体现组件
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class FlowNew2DisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    /**
     * A style is applied only when the event's requestId equals this ad's. Events for other
     * requests, or events arriving while the ad or its logic model is null, change nothing.
     */
    private val uiChangeListener = object : AdLoadListener {
        override fun onAdLoaded(requestId: Long, adStyle: AdStyle) {
            val model = param.ad()?.adLogicModel
            if (model != null && requestId == model.requestId)
                updateByUiConfig(adStyle)
        }
    }

    /**
     * These are filled by findViews and stay null when the layout lacks the id. Every use is a
     * safe call, so a missing view is just skipped.
     */
    private var divider: View? = null
    private var imageCover: View? = null
    private var imagesContainer: LinearLayout? = null
    private var avatarCover: ImageView? = null
    private var avatarContainer: View? = null
    private var avatar: ImageView? = null
    private var title: TextView? = null
    private var description: TextView? = null
    private var adTag: TextView? = null

    /**
     * Width 0 with weight 1 gives every cell an equal share of the row. marginRight adds a 10 px
     * (raw pixels, not dp) gap, so with three images cells 0 and 1 get the gap and cell 2 does
     * not.
     */
    private fun createImage(adItemImages: AdItemImages, marginRight: Boolean): View {
        val context = param.view().context
        val newImage = SmartImageView(context)
        newImage.oneShoot = param.config().isGifOneShoot
        val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1f
        if (marginRight) {
            layoutParams.setMargins(0, 0, 10, 0)
        } else {
            layoutParams.setMargins(0, 0, 0, 0)
        }
        newImage.layoutParams = layoutParams
        newImage.setAdItemImage(adItemImages)
        return newImage
    }

    private fun findViews() {
        // Clears the skip-draw flag so the root view's onDraw is called.
        param.view().setWillNotDraw(false)
        avatarCover = param.view().findViewById(R.id.avatar_cover)
        imageCover = param.view().findViewById(R.id.images_cover)
        avatar = param.view().findViewById(R.id.avatar)
        avatarContainer = param.view().findViewById(R.id.avatarContainer)
        divider = param.view().findViewById(R.id.divider)
        title = param.view().findViewById(R.id.title)
        imagesContainer = param.view().findViewById(R.id.images_container)
        adTag = param.view().findViewById(R.id.ad_tag)
        description = param.view().findViewById(R.id.description)
        // Styles the views as soon as they exist. updateUI applies the same config again after
        // setting the default close icon.
        updateByUiConfig(param.config().uiConfig)
    }

    /**
     * Only when the ad exists and is closeable, puts the icon at the tag's right end at 22 x 14 dp
     * and makes a tap on the tag call closeAd(true). Otherwise both are set to null, which clears
     * any icon or listener from an earlier call.
     */
    private fun setTagClose(@DrawableRes drawResourceId: Int) {
        val ad = param.ad()
        var closeDrawable: Drawable? = null
        var clickListener: View.OnClickListener? = null
        if (ad != null && ad.closeable) {
            closeDrawable = AdDataHub.context().resources.getDrawable(drawResourceId)
            val width = DensityUtils.dip2px(22f)
            val height = DensityUtils.dip2px(14f)
            closeDrawable?.setBounds(0, 0, width, height)
            clickListener = View.OnClickListener {
                adItemHandler?.closeAd(true)
            }
        }
        adTag?.setCompoundDrawables(null, null, closeDrawable, null)
        adTag?.setOnClickListener(clickListener)
    }

    /**
     * Any AdStyle other than FlowNew2UiConfig, or null, leaves the views unchanged.
     */
    private fun updateByUiConfig(adStyle: AdStyle?) {
        if (adStyle != null && adStyle is FlowNew2UiConfig) {
            val context = AdDataHub.context()
            val avatarSize = context.resources.getDimension(R.dimen.adsdk__ad_item_flow_new_avatar_size).toInt()
            avatarCover?.setImageBitmap(ActivityState.createBitmap(adStyle.backgroundColor(), avatarSize))
            imageCover?.background = ColorDrawable(adStyle.backgroundColor())
            divider?.setBackgroundColor(adStyle.dividerColor())
            title?.setTextColor(adStyle.titleColor())
            description?.setTextColor(adStyle.descriptionColor())
            adTag?.setTextColor(adStyle.tagColor())
            // A resource id of 0 keeps the icon set earlier, which is the default from updateUI.
            if (adStyle.closeDrawableRes() != 0) {
                setTagClose(adStyle.closeDrawableRes())
            }
            param.view().setBackgroundColor(adStyle.rootBackgroundColor())
        }

    }

    private fun updateUI() {
        param.view().visibility = View.VISIBLE
        // This layout's avatar container is always hidden.
        avatarContainer?.visibility = View.GONE
        title?.text = adItemHandler?.title()
        // An empty description hides the view.
        if (StringUtils.isNotEmpty(adItemHandler?.description())) {
            description?.text = adItemHandler?.description()
        } else {
            description?.visibility = View.GONE
        }
        // Removes cells from an earlier render so a second call does not duplicate images.
        imagesContainer?.removeAllViews()
        adTag?.text = adItemHandler?.label() ?: ""
        // This is the default close icon; the updateByUiConfig call at the end may replace it with
        // the style's own.
        setTagClose(R.drawable.adsdk__flow_new_2_close)
        // A null image list adds no cells.
        param.adItem()?.adItemLogicModel?.allImagesNoAvatar?.also { images ->
            images.forEachIndexed { index, adItemImages ->
                imagesContainer?.addView(createImage(adItemImages, index != images.size - 1))
            }
        }
        // Records the click statistic and starts an asynchronous clickCTA tracking task.
        param.view().findViewById<View>(R.id.clickCTA)?.setOnClickListener {
            adItemHandler?.apply {
                fireClickStatistic()
                AsyncSimpleTrackTask(adItem(), OsTrackType.clickCTA).execute()
            }
        }
        val linkText = param.view().findViewById<TextView>(R.id.linkText)
        // Null or whitespace-only text from the bottom-link extra falls back to the default CTA
        // text.
        var finalText = (adItemHandler?.adItem()?.let(AdItemExtras::getFlowBottomLinkExtra))?.ctaText
        if (finalText == null || finalText.isBlank()) {
            finalText = AdItemExtras.getDefaultCtaText()
        }
        linkText?.text = finalText
        updateByUiConfig(param.config().uiConfig)
    }


    override fun init() {
        // The listener is registered last, so no UI_CHANGE event reaches views that have not been
        // found and filled.
        findViews()
        updateUI()
        ListenerRegistry.register(ListenerEvent.UI_CHANGE, uiChangeListener)
    }

    override fun release() {
        super.release()
        imagesContainer?.also {
            // Cells are released only while param is not yet released. Children that are not
            // AdImageView are skipped by the safe cast, and then all children are removed.
            if (!param.isReleased()) {
                var i = 0
                while (i < it.childCount) {
                    (it.getChildAt(i) as? AdImageView)?.release()
                    i++
                }
                it.removeAllViews()
            }
        }

        // Unregistered in every case, so no further UI_CHANGE event reaches this component.
        ListenerRegistry.unregister(ListenerEvent.UI_CHANGE, uiChangeListener)
    }
}
