/*
 * Renders a small feed ad with one image, a title, a description, a label and a bottom
 * call-to-action link, and keeps its colours in step with the active UI style. init looks up the
 * child views, fills them from adItemHandler and the ad item, then registers uiChangeListener for
 * UI_CHANGE events, and release drops that registration. Styling goes through updateByUiConfig,
 * which runs from findViews, again at the end of updateUI, and whenever a style for this ad's
 * request arrives.
 */
package cn.callalin.android.sdk.priv.item.flow

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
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
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras.getDefaultCtaText
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras.getFlowBottomLinkExtra
import cn.callalin.android.sdk.priv.logic.listener.AdLoadListener
import cn.callalin.android.sdk.priv.logic.listener.ListenerEvent
import cn.callalin.android.sdk.priv.logic.listener.ListenerRegistry
import cn.callalin.android.sdk.priv.logic.stat.track.base.AsyncSimpleTrackTask
import cn.callalin.android.sdk.priv.logic.stat.track.base.OsTrackType

@RestrictTo(RestrictTo.Scope.LIBRARY)
class FlowBottomLinkDisplaySmallComponent: AdItemComponent {

    constructor(param: ComponentParam) : super(param)

    /**
     * Filled by findViews; a view stays null if the layout lacks its id, and every later use goes
     * through ?. so it is then skipped silently.
     */
    private var imageCover: View? = null
    private var imageView: AdImageView? = null
    private var divider: View? = null
    private var title: TextView? = null
    private var close: ImageView? = null
    private var clickCTA: View? = null
    private var closeLayout: View? = null
    private var description: TextView? = null
    private var linkText: TextView? = null
    private var label: TextView? = null

    private fun findViews() {
        // Clears the will-not-draw flag so the root view's own onDraw runs; styling is called only
        // after every lookup because it needs the found views.
        param.view().setWillNotDraw(false)
        imageCover = param.view().findViewById(R.id.images_cover)
        imageView = param.view().findViewById(R.id.imageView)
        divider = param.view().findViewById(R.id.divider)
        title = param.view().findViewById(R.id.title)
        close = param.view().findViewById(R.id.close)
        clickCTA = param.view().findViewById(R.id.clickCTA)
        closeLayout = param.view().findViewById(R.id.closeLayout)
        description = param.view().findViewById(R.id.description)
        linkText = param.view().findViewById(R.id.linkText)
        label = param.view().findViewById(R.id.label)
        this.updateByUiConfig(param.config().uiConfig)
    }

    // Only closeable ads get the close icon and a click handler on it
    private fun setTagClose(@DrawableRes resId: Int) {
        // Both start null, so a non-closeable ad has its close icon and click handler cleared
        // rather than left from an earlier setup.
        var drawable: Drawable? = null
        var clickListener: View.OnClickListener? = null
        if (param.ad()?.closeable == true) {
            drawable = AdDataHub.context().resources.getDrawable(resId)
            val width = DensityUtils.dip2px(15f)
            val height = DensityUtils.dip2px(11f)
            drawable?.setBounds(0, 0, width, height)
            clickListener = View.OnClickListener {
                adItemHandler?.closeAd(true)
            }
        }
        close?.setImageDrawable(drawable)
        close?.setOnClickListener(clickListener)
    }

    private fun updateByFlow2UIConfig(uiConfig: AdStyle?) {
        // Only a Flow2UiConfig is applied here; a closeResId of 0 skips setTagClose and leaves the
        // close icon as it is.
        if (uiConfig is Flow2UiConfig) {
            imageCover?.background = ColorDrawable(uiConfig.imageCoverColor)
            divider?.setBackgroundColor(uiConfig.dividerColor)
            title?.setTextColor(uiConfig.titleColor)
            description?.setTextColor(uiConfig.descriptionColor)
            if (uiConfig.closeResId != 0) {
                this.setTagClose(uiConfig.closeResId)
            }
            param.view().setBackgroundColor(uiConfig.backgroundColor)
        }
    }

    private fun updateByFlowUIConfig(uiConfig: AdStyle?) {
        // Same colours as the Flow2 path, but this path never touches the close view.
        if (uiConfig is FlowUiConfig) {
            imageCover?.background = ColorDrawable(uiConfig.imageCoverColor)
            divider?.setBackgroundColor(uiConfig.dividerColor)
            title?.setTextColor(uiConfig.titleColor)
            description?.setTextColor(uiConfig.descriptionColor)
            param.view().setBackgroundColor(uiConfig.backgroundColor)
        }
    }

    private fun updateByUiConfig(uiConfig: AdStyle?) {
        // Both are tried and each checks its own type, so a null style or one matching neither
        // changes nothing.
        this.updateByFlow2UIConfig(uiConfig)
        this.updateByFlowUIConfig(uiConfig)
    }

    private fun updateUI() {
        val view = param.view()
        view.visibility = View.VISIBLE
        title?.text = adItemHandler?.title()
        // An empty description is hidden with GONE so the layout closes the gap; a non-empty one
        // sets the text but does not set visibility back.
        if (StringUtils.isNotEmpty(adItemHandler?.description())) {
            description?.text = adItemHandler?.description()
        } else {
            description?.visibility = View.GONE
        }
        label?.text = adItemHandler?.label() ?: ""
        val adItem = param.adItem()
        // Only the first non-avatar image is shown; a null or empty list passes null to
        // setImageByUrl.
        val images = adItem?.adItemLogicModel?.allImagesNoAvatar
        val firstImages: AdItemImages? = images?.firstOrNull()
        imageView?.setImageByUrl(firstImages?.image)
        var linkTextValue = getFlowBottomLinkExtra(adItemHandler?.adItem())?.ctaText
        // Blank counts as missing, so a ctaText of only spaces falls back to getDefaultCtaText
        // just as a null one does.
        if (linkTextValue.isNullOrBlank()) {
            linkTextValue = getDefaultCtaText()
        }
        linkText?.text = linkTextValue

        // A tap queues the clickCTA track task first, then fires the handler's click statistic; if
        // the handler is null at tap time nothing happens.
        clickCTA?.setOnClickListener {
            (this.adItemHandler)?.let { handler ->
                AsyncSimpleTrackTask(handler.adItem(), OsTrackType.clickCTA).execute()
                handler.fireClickStatistic()
            }
        }
        closeLayout?.setOnClickListener {
            adItemHandler?.closeAd(true)
        }

        // Styles again after the content is set, so init applies the style twice.
        this.updateByUiConfig(param.config().uiConfig)
    }

    override fun init() {
        // findViews must come first, since updateUI reads fields that are null until looked up.
        findViews()
        updateUI()
        ListenerRegistry.register(ListenerEvent.UI_CHANGE, uiChangeListener)
    }

    override fun release() {
        super.release()
        imageView?.release()
        ListenerRegistry.unregister(ListenerEvent.UI_CHANGE, uiChangeListener)
    }

    // Applies a UI config change only when it belongs to this ad's request
    private val uiChangeListener : AdLoadListener = object: AdLoadListener {
        // An event for request 42 restyles an ad whose requestId is 42 and is ignored for 43; an
        // ad with a null requestId never restyles.
        override fun onAdLoaded(requestId: Long, uiConfig: AdStyle) {
            val adRequestId = param.ad()?.adLogicModel?.requestId
            if (adRequestId != null && requestId == adRequestId) {
                updateByUiConfig(uiConfig)
            }
        }
    }
}
