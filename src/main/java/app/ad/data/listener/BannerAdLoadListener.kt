package app.ad.data.listener

import android.view.View
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Renders the first loaded banner. The load succeeds at render success with the rendered view;
 * a load error, an empty list or a render failure fail it. Later show and click go to listener.
 */
class BannerAdLoadListener(
    private val loadCallback: ThirdLoadCallback<BannerAdResult>,
    private val listener: BannerAdListener?
) : TTAdNative.NativeExpressAdListener {

    override fun onError(code: Int, message: String?) {
        loadCallback.onError(RuntimeException("load fail,code:$code,msg:$message"), code.toString())
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        val ad = ads?.firstOrNull()
        if (ad == null) {
            loadCallback.onError(RuntimeException("error:loaded but data is null"), "-1")
            return
        }
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                listener?.onAdClicked()
            }

            override fun onAdShow(view: View?, type: Int) {
                listener?.onAdShow()
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                loadCallback.onLoaded(BannerAdResult(view ?: ad.expressAdView, ad), ExpressAdDataHolder(ad).data)
            }

            override fun onRenderFail(view: View?, message: String?, code: Int) {
                ad.destroy()
                loadCallback.onError(RuntimeException("render fail,error:$message,code:$code"), code.toString())
            }
        })
        ad.render()
    }
}
