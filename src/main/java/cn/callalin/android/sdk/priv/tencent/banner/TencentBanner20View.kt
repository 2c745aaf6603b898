package cn.callalin.android.sdk.priv.tencent.banner

import android.app.Activity
import android.widget.FrameLayout

/**
 * Host of one Tencent banner 2.0: the SDK banner view is loaded into it, and the renderer puts it in
 * the item view.
 */
class TencentBanner20View(activity: Activity) : FrameLayout(activity)
