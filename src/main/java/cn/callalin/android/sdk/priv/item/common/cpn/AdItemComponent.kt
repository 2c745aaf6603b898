package cn.callalin.android.sdk.priv.item.common.cpn

import ad.scheme.handler.model.AdSize
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.annotation.RestrictTo
import cn.callalin.android.advert_sdk.R
import cn.callalin.android.sdk.advert.ad.AdItemHandler
import cn.callalin.android.sdk.advert.ad.common.Releasable
import cn.callalin.android.sdk.advert.bean.AdItemImages
import cn.callalin.android.sdk.advert.view.AdImageView
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras
import cn.callalin.android.sdk.priv.item.common.ComponentParam

/**
 * A display component: binds one ad item into the layout of its DisplayComponentConfig. AdItemView builds it through
 * the public (ComponentParam) constructor, calls init(), asks onMeasured from its onMeasure (a non-null size wins)
 * and calls release() when the item is dropped.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
abstract class AdItemComponent(protected val param: ComponentParam) : Releasable {

    protected val adItemHandler: AdItemHandler? = param.ad()?.let { ad ->
        param.adItem()?.let { AdItemHandler(ad, it, param.config()) }
    }

    private val images = mutableListOf<AdImageView>()
    private var video: VideoView? = null

    open fun init() {}

    /**
     * Binds the views that the layout has: title, description and label get the item's texts, image its main image,
     * video plays content.media with the first frame (else the main image) in cover until it starts, close closes the
     * item and a click on the layout is reported (bindClick).
     */
    protected fun bindItem() {
        val view = param.view()
        view.findViewById<TextView>(R.id.title)?.text = adItemHandler?.title()
        view.findViewById<TextView>(R.id.description)?.text = adItemHandler?.description()
        view.findViewById<TextView>(R.id.label)?.text = adItemHandler?.label()
        view.findViewById<AdImageView>(R.id.image)?.let { bindImage(it, adItemHandler?.getImages()) }
        val cover = view.findViewById<AdImageView>(R.id.cover)
        cover?.let { bindImage(it, param.adItem()?.adItemLogicModel?.firstFrame ?: adItemHandler?.getImages()) }
        video = view.findViewById<VideoView>(R.id.video)?.apply {
            setOnPreparedListener { cover?.visibility = View.GONE; start() }
            param.adItem()?.content?.media?.videoUrl?.let { setVideoPath(it) }
        }
        view.findViewById<View>(R.id.close)?.setOnClickListener { adItemHandler?.closeAd(true) }
        bindClick()
    }

    /** Reports a click on the layout; a third-party SDK counts the clicks on its own items. */
    protected fun bindClick() {
        if (!AdItemExtras.isProxySdk(param.adItem())) param.view().setOnClickListener { adItemHandler?.fireClickStatistic() }
    }

    /** Shows [image] in [view], which is released with the component. */
    protected fun bindImage(view: AdImageView, image: AdItemImages?) {
        view.oneShoot = param.config().isGifOneShoot
        view.setAdItemImage(image)
        images += view
    }

    /** Stops the video and, unless the param is already released, releases the bound images. */
    override fun release() {
        video?.stopPlayback()
        if (!param.isReleased) images.forEach { it.release() }
    }

    open fun onMeasured(widthMeasureSpec: Int, heightMeasureSpec: Int): AdSize? = null
}
