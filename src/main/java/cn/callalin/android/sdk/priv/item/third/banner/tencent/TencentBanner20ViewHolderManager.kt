package cn.callalin.android.sdk.priv.item.third.banner.tencent

import androidx.annotation.RestrictTo
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.tencent.banner.TencentBanner20View
import java.lang.ref.WeakReference

/**
 * Loaded banner views by AdItem instance: put on the load thread, got on the main thread. Items are held
 * weakly, since the views hold an Activity.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
object TencentBanner20ViewHolderManager {
    private val views = ArrayList<Pair<WeakReference<AdItem>, TencentBanner20View>>()

    @Synchronized
    fun putView(adItem: AdItem, view: TencentBanner20View) {
        views.removeAll { it.first.get().let { item -> item == null || item === adItem } }
        views.add(WeakReference(adItem) to view)
    }

    @Synchronized
    fun getView(adItem: AdItem): TencentBanner20View? = views.firstOrNull { it.first.get() === adItem }?.second
}
