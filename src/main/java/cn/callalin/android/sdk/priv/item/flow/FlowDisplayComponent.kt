/*
 * Renders a feed ad with a round avatar, a title, a description, a label, a row holding every
 * non-avatar image and a bottom call-to-action link, coloured from a FlowUiConfig. init looks up
 * the fields, fills them in updateUI and registers uiChangeListener for UI_CHANGE; release frees
 * the image views and unregisters. The label, close button, CTA area and link text are looked up
 * again in each updateUI call instead of being kept in fields.
 */
package cn.callalin.android.sdk.priv.item.flow

import ad.scheme.handler.render.view.common.bitmap.ActivityState
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RestrictTo
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.ad.common.AdStyle
import cn.callalin.android.sdk.advert.ad.flow.FlowUiConfig
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.advert.view.AdImageView
import cn.callalin.android.sdk.priv.data.AdDataHub
import cn.callalin.android.sdk.priv.item.common.ComponentParam
import cn.callalin.android.sdk.priv.item.common.cpn.AdItemComponent
import cn.callalin.android.sdk.priv.item.common.view.SmartImageView
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras.getDefaultCtaText
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras.getFlowBottomLinkExtra
import cn.callalin.android.sdk.priv.logic.listener.AdLoadListener
import cn.callalin.android.sdk.priv.logic.listener.ListenerEvent
import cn.callalin.android.sdk.priv.logic.listener.ListenerRegistry
import cn.callalin.android.sdk.priv.logic.stat.track.base.AsyncSimpleTrackTask
import cn.callalin.android.sdk.priv.logic.stat.track.base.OsTrackType

@RestrictTo(RestrictTo.Scope.LIBRARY)
open class FlowDisplayComponent : AdItemComponent {

    constructor(param: ComponentParam) : super(param)

    private var avatarCover: AdImageView? = null
    private var imageCover: View? = null
    private var avatar: AdImageView? = null
    private var divider: View? = null
    private var title: TextView? = null
    private var imagesContainer: LinearLayout? = null
    private var description: TextView? = null

    /**
     * Width 0 with weight 1 gives every cell an equal share of the row, so three images each get a
     * third after margins; the right margin is 10 raw pixels, not dp.
     */
    private fun createImage(image: AdItemImages, marginRight: Boolean): View {
        val context = param.view().context
        val res = SmartImageView(context)
        res.oneShoot = param.config().isGifOneShoot
        val lp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.weight = 1f
        lp.setMargins(0, 0, if (marginRight) 10 else 0, 0)
        res.layoutParams = lp
        res.setAdItemImage(image)

        return res
    }

    private fun findViews() {
        avatarCover = param.view().findViewById(R.id.avatar_cover)
        imageCover = param.view().findViewById(R.id.images_cover)
        avatar = param.view().findViewById(R.id.avatar)
        divider = param.view().findViewById(R.id.divider)
        title = param.view().findViewById(R.id.title)
        imagesContainer = param.view().findViewById(R.id.images_container)
        description = param.view().findViewById(R.id.description)
    }

    private fun updateByUiConfig(uiConfig: AdStyle?) {
        // Any other AdStyle, or null, returns early and leaves the colours unchanged.
        if (uiConfig !is FlowUiConfig) {
            return
        }
        // The avatar size dimension is the radius passed with the cover colour to
        // ActivityState.createBitmap.
        val radius = AdDataHub.context().resources.getDimension(R.dimen.adsdk__ad_item_flow_new_avatar_size).toInt()
        avatarCover?.setImageBitmap(
            ActivityState.createBitmap(
                uiConfig.imageCoverColor,
                radius
            )
        )
        imageCover?.setBackgroundDrawable(ColorDrawable(uiConfig.imageCoverColor))
        divider?.setBackgroundColor(uiConfig.dividerColor)
        title?.setTextColor(uiConfig.titleColor)
        description?.setTextColor(uiConfig.descriptionColor)
        param.view().setBackgroundColor(uiConfig.backgroundColor)
    }

    private fun updateUI() {
        val view = param.view()
        view.visibility = View.VISIBLE
        // A missing avatar URL hides the avatar with INVISIBLE, so its space is kept and the title
        // does not shift.
        if (StringUtils.isNotEmpty(adItemHandler?.avatarUrl())) {
            AdDataHub.imageLoader().displayRoundImage(avatar, adItemHandler?.avatarUrl())
        } else {
            avatar?.visibility = View.INVISIBLE
        }
        title?.text = adItemHandler?.title()
        if (StringUtils.isNotEmpty(adItemHandler?.description())) {
            description?.text = adItemHandler?.description()
        } else {
            description?.visibility = View.GONE
        }
        // Clearing first keeps repeated updateUI calls from stacking duplicate images in the row.
        imagesContainer?.removeAllViews()
        val adItem = param.adItem()
        // With three images, indices 0 and 1 get the margin and index 2 does not; a null list adds
        // nothing.
        val images = adItem?.adItemLogicModel?.allImagesNoAvatar
        // Every image except the last keeps a right margin
        images?.forEachIndexed { index, image ->
            imagesContainer?.addView(createImage(image, index != images.size - 1))
        }

        view.findViewById<TextView>(R.id.label)?.text = adItemHandler?.label()

        val close = view.findViewById<ImageView>(R.id.close)
        close?.setOnClickListener {
            adItemHandler?.closeAd(true)
        }

        val clickCta = view.findViewById<View>(R.id.clickCTA)
        // Here the click statistic fires before the clickCTA track task is queued; a null handler
        // makes the tap do nothing.
        clickCta?.setOnClickListener {
            adItemHandler?.let {
                it.fireClickStatistic()
                AsyncSimpleTrackTask(it.adItem(), OsTrackType.clickCTA).execute()
            }
        }

        val linkText = view.findViewById<TextView>(R.id.linkText)
        var text = getFlowBottomLinkExtra(adItemHandler?.adItem())?.ctaText
        // A null or blank ctaText falls back to getDefaultCtaText.
        if (text.isNullOrBlank()) {
            text = getDefaultCtaText()
        }
        linkText?.text = text
        // Styling runs after the content is filled, using the config current at that moment.
        this.updateByUiConfig(param.config().uiConfig)
    }

    override fun init() {
        // updateUI depends on the fields findViews sets, and the listener is registered only after
        // the first render.
        findViews()
        updateUI()
        ListenerRegistry.register(ListenerEvent.UI_CHANGE, uiChangeListener)
    }

    override fun release() {
        super.release()
        // Only while param is not yet released are the AdImageView children released and the row
        // emptied; children of other types are passed over by the safe cast.
        if (imagesContainer != null && !param.isReleased) {
            (0 until imagesContainer!!.childCount).map {
                imagesContainer?.getChildAt(it)
            }.forEach {
                (it as? AdImageView)?.release()
            }
            imagesContainer?.removeAllViews()
        }
        // The same check guards the avatar views, while the unregister below always runs, so the
        // registry drops this listener either way.
        if (!param.isReleased) {
            avatar?.release()
            avatarCover?.release()
        }
        ListenerRegistry.unregister(ListenerEvent.UI_CHANGE, uiChangeListener)
    }

    // Applies a UI config change only when it belongs to this ad's request
    private val uiChangeListener : AdLoadListener = object: AdLoadListener {
        // Events arrive for any request; only one whose requestId equals this ad's restyles it.
        override fun onAdLoaded(requestId: Long, uiConfig: AdStyle) {
            val adRequestId = param.ad()?.adLogicModel?.requestId
            if (adRequestId != null && requestId == adRequestId) {
                updateByUiConfig(uiConfig)
            }
        }
    }
}
