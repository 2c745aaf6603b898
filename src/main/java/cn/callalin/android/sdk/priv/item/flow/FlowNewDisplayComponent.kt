/*
 * Renders a flow-style ad item with an avatar into a pre-inflated layout and restyles it from a
 * FlowNewUiConfig. init finds the child views, fills them from adItemHandler and the ad's images,
 * applies param.config().uiConfig, and then registers uiChangeListener. After that, a UI_CHANGE
 * event with this ad's requestId restyles the same views. release unregisters the listener. Unless
 * param is already released, it also releases the image cells, the avatar and the avatar cover.
 */
package cn.callalin.android.sdk.priv.item.flow

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RestrictTo
import ad.scheme.handler.render.view.common.bitmap.ActivityState
import ad.scheme.handler.render.view.common.tag.AdTagUpdater
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.ad.common.AdStyle
import cn.callalin.android.sdk.advert.ad.flow.FlowNewUiConfig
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
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger

/**
 * 广告体现组件
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class FlowNewDisplayComponent(param: ComponentParam) : AdItemComponent(param) {

    /**
     * Ignores events whose requestId differs from this ad's, and events that arrive while the ad
     * or its logic model is null.
     */
    private val uiChangeListener = object : AdLoadListener {
        override fun onAdLoaded(requestId: Long, adStyle: AdStyle) {
            val model = param.ad()?.adLogicModel
            if (model != null && requestId == model.requestId)
                updateByUiConfig(adStyle)
        }
    }

    /**
     * These are filled by findViews and are null when the layout lacks the id. Every use is a safe
     * call, so a missing view is skipped.
     */
    private var divider: View? = null
    private var imageCover: View? = null
    private var imagesContainer: LinearLayout? = null
    /**
     * Held as AdImageView so release can call release on them.
     */
    private var avatarCover: AdImageView? = null
    private var avatar: AdImageView? = null
    private var title: TextView? = null
    private var description: TextView? = null
    private var adTag: TextView? = null

    /**
     * Width 0 with weight 1 splits the row evenly. Every cell except the last gets a 10 px right
     * gap, so with two images only cell 0 has one.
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

    /**
     * Only looks up views; all filling and styling happens in updateUI, which must run after this.
     */
    private fun findViews() {
        param.view().setWillNotDraw(false)
        avatarCover = param.view().findViewById(R.id.avatar_cover)
        imageCover = param.view().findViewById(R.id.images_cover)
        avatar = param.view().findViewById(R.id.avatar)
        divider = param.view().findViewById(R.id.divider)
        title = param.view().findViewById(R.id.title)
        imagesContainer = param.view().findViewById(R.id.images_container)
        adTag = param.view().findViewById(R.id.ad_tag)
        description = param.view().findViewById(R.id.description)
    }

    /**
     * Only a FlowNewUiConfig is applied; any other style, or null, changes nothing.
     */
    private fun updateByUiConfig(adStyle: AdStyle?) {
        if (adStyle != null && adStyle is FlowNewUiConfig) {
            val context = AdDataHub.context()
            val avatarSize = context.resources.getDimension(R.dimen.adsdk__ad_item_flow_new_avatar_size).toInt()
            avatarCover?.setImageBitmap(ActivityState.createBitmap(adStyle.backgroundColor(), avatarSize))
            imageCover?.setBackgroundDrawable(ColorDrawable(adStyle.backgroundColor()))
            divider?.setBackgroundColor(adStyle.dividerColor())
            title?.setTextColor(adStyle.titleColor())
            description?.setTextColor(adStyle.descriptionColor())
            adTag?.setTextColor(adStyle.tagColor())
            param.view().setBackgroundColor(adStyle.rootBackgroundColor())
            // The tag update runs last, with the handler, the tag view and the background color,
            // and only when a handler exists.
            adItemHandler?.also { AdTagUpdater.update(it, adTag, adStyle.backgroundColor()) }
        }

    }

    private fun updateUI() {
        param.view().visibility = View.VISIBLE

        // Loads the avatar as a round image when a URL exists. Otherwise the avatar view is left
        // as laid out, and a debug entry naming the handler is flushed.
        if (StringUtils.isNotEmpty(adItemHandler?.avatarUrl())) {
            AdDataHub.imageLoader().displayRoundImage(avatar, adItemHandler?.avatarUrl())
        } else {
            DebugLogger().apply {
                message("flow")
                message(adItemHandler)
                message("icon not found")
                flush()
            }
        }
        title?.text = adItemHandler?.title()
        if (StringUtils.isNotEmpty(adItemHandler?.description())) {
            description?.text = adItemHandler?.description()
        } else {
            // An empty description hides the view.
            description?.visibility = View.GONE
        }
        // Removes earlier cells so repeated calls do not stack images.
        imagesContainer?.removeAllViews()
        adTag?.text = adItemHandler?.label() ?: ""
        param.adItem()?.adItemLogicModel?.allImagesNoAvatar?.also { images ->
            images.forEachIndexed { index, adItemImages ->
                imagesContainer?.addView(createImage(adItemImages, index != images.size - 1))
            }
        }
        // The same label also fills the separate label view. A null label becomes empty text only
        // in adTag.
        param.view().findViewById<TextView>(R.id.label)?.text = adItemHandler?.label()
        // Tapping close calls closeAd(true) without checking whether the ad is closeable.
        param.view().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            adItemHandler?.closeAd(true)
        }
        // Records the click statistic and starts an asynchronous clickCTA tracking task.
        param.view().findViewById<View>(R.id.clickCTA)?.setOnClickListener {
            adItemHandler?.apply {
                fireClickStatistic()
                AsyncSimpleTrackTask(adItem(), OsTrackType.clickCTA).execute()
            }
        }
        val linkText = param.view().findViewById<TextView>(R.id.linkText)
        var finalText = (adItemHandler?.adItem()?.let(AdItemExtras::getFlowBottomLinkExtra))?.ctaText
        // Falls back to the default CTA text when the bottom-link extra or its text is missing or
        // blank.
        if (finalText == null || finalText.isBlank()) {
            finalText = AdItemExtras.getDefaultCtaText()
        }
        linkText?.text = finalText
        // Styling runs after all content is filled in.
        updateByUiConfig(param.config().uiConfig)
    }


    /**
     * The listener is registered last, so no UI_CHANGE event reaches views that have not been
     * found and filled.
     */
    override fun init() {
        findViews()
        updateUI()
        ListenerRegistry.register(ListenerEvent.UI_CHANGE, uiChangeListener)
    }

    override fun release() {
        super.release()
        imagesContainer?.also {
            // Cells are released only while param is not released. Children that are not
            // AdImageView are skipped, and then all children are removed.
            if (!param.isReleased()) {
                var i = 0
                while (i < it.childCount) {
                    (it.getChildAt(i) as? AdImageView)?.release()
                    i++
                }
                it.removeAllViews()
            }
        }
        // The avatar views follow the same rule: they are released only while param is not yet
        // released.
        if (!param.isReleased()) {
            avatar?.apply { release() }
            avatarCover?.apply { release() }
        }

        // Unregistered in every case, so no further UI_CHANGE event reaches this component.
        ListenerRegistry.unregister(ListenerEvent.UI_CHANGE, uiChangeListener)
    }
}
