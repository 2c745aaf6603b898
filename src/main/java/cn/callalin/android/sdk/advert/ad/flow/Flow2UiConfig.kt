package cn.callalin.android.sdk.advert.ad.flow

import androidx.annotation.DrawableRes

/**
 * Theme of the bottom-link flow layouts: the flow colours plus a close icon (0 keeps the default).
 */
class Flow2UiConfig : FlowUiConfig() {
    @DrawableRes
    var closeResId: Int = 0
}
