/*
 * Requests one interaction express ad sized to the screen width minus the side padding. It renders
 * the ad and hands a ToutiaoDialogAd wrapping the rendered view to dataListener. Load errors, an
 * empty result and render failures all go to dataListener.onError with a string code. Clicks and a
 * successful render reach the optional ToutiaoDialogCallback, and the ad is destroyed when it is
 * dismissed or fails to render.
 */
package cn.callalin.android.sdk.priv.toutiao.dialog

import android.app.Activity
import android.view.View

import app.ad.data.parse.TTAdClientHolder
import cn.callalin.android.core.config.CallalinConfig
import cn.callalin.android.core.utils.DensityUtils
import cn.callalin.android.sdk.priv.common.AdLogger
import cn.callalin.android.sdk.priv.third.ThirdLoadCallback

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class ToutiaoDialogWrapLoader {
    /**
     * respectType 1 to 3 picks that ratio, and any other value, 0 included, falls back to index 0.
     * The accepted width is the screen width minus both side paddings, and the height is the width
     * times aspectOfHeight. For example, 1080 px with 180 px of padding gives a width of 900 px,
     * and ASPECT_2_3 makes it 1350 px high.
     */
    fun load(
        appId: String,
        codeId: String,
        context: Activity,
        respectType: Int,
        callback: ToutiaoDialogCallback?,
        dataListener: ThirdLoadCallback<ToutiaoDialogAd>
    ) {
        // 高宽比 0，1，2，3
        val index = if (respectType > 0 && respectType < ToutiaoDialogRespectType.values().size) respectType else 0
        // 左右边距
        val totalPadding = DensityUtils.dip2px(30f) * 2
        // 窗口宽度
        val windowSize = CallalinConfig.getContext().resources.displayMetrics.widthPixels
        // 头条的选取宽度
        val expressViewAcceptedWidth: Float = (windowSize - totalPadding).toFloat()
        // 宽高比
        val aspectOfHeight: Float = ToutiaoDialogRespectType.values()[index].aspectOfHeight
        // 根据宽读高
        val expressViewAcceptedHeight: Float = expressViewAcceptedWidth * aspectOfHeight
        val ttAdNative = TTAdClientHolder.manager.getAdNative(appId)
        // The express view size is passed in dp and the image size in px.
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setExpressViewAcceptedSize(
                DensityUtils.px2dip(expressViewAcceptedWidth).toFloat(),
                DensityUtils.px2dip(expressViewAcceptedHeight).toFloat()
            )
            .setImageAcceptedSize(expressViewAcceptedWidth.toInt(), expressViewAcceptedHeight.toInt())
            .setSupportDeepLink(true)
            .setAdCount(1).build()

        AdLogger.post {
            // If no TTAdNative is returned for appId, no request is made and neither listener is
            // called.
            ttAdNative?.loadInteractionExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    dataListener.onError(RuntimeException(message), code.toString())
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // 只取第一个广告
                    val ad = ads?.firstOrNull()
                    if (ad == null) {
                        dataListener.onError(RuntimeException("bad ad"), "bad ad")
                        return
                    }
                    // The load is reported only once rendering finishes, through onRenderSuccess
                    // or onRenderFail below.
                    ad.render()
                    ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                        override fun onAdClicked(view: View, type: Int) {
                            callback?.onAdClicked()
                        }

                        override fun onAdDismiss() {
                            ad.destroy()
                        }

                        override fun onAdShow(view: View, type: Int) {
                            // ignore
                        }

                        override fun onRenderFail(view: View, msg: String?, code: Int) {
                            // Render failure releases the ad and fails the load.
                            ad.destroy()
                            dataListener.onError(RuntimeException(msg), code.toString())
                        }

                        override fun onRenderSuccess(view: View, width: Float, height: Float) {
                            val wrap = ToutiaoDialogAd(ad, view, context)
                            dataListener.onLoaded(wrap, adData = wrap.adData)
                            // callback.onAdShow follows a successful render rather than the SDK's
                            // own onAdShow, which is ignored.
                            callback?.onAdShow()
                        }
                    })
                }
            })
        }
    }
}
