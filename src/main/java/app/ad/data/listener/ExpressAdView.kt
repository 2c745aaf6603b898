/*
 * Pairs a rendered express ad view with the ad that produced it.
 */
package app.ad.data.listener

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class ExpressAdView(val view: View, val ad: TTNativeExpressAd)
