package app.ad.data.listener

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * A rendered banner: its view and the ad it came from.
 */
class BannerAdResult(val view: View, val ad: TTNativeExpressAd)
