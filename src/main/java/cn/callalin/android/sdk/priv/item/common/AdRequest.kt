package cn.callalin.android.sdk.priv.item.common

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.ad.AdOptions
import cn.callalin.android.sdk.priv.logic.load.AdLoadOutput

/** What an AdItemRenderer renders for: the finished load (when the host has it) and the display options. */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class AdRequest(val loadData: AdLoadOutput?, val adOptions: AdOptions?)
