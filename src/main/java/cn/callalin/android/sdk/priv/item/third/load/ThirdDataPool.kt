/*
 * Keeps at most one entry per item: put drops that item's old entry and any entry whose item was
 * collected, and find matches by identity, not equals.
 */
package cn.callalin.android.sdk.priv.item.third.load

import cn.callalin.android.sdk.advert.bean.AdItem
import java.lang.ref.WeakReference

/**
 * 已加载的第三方数据，按广告项实例保存（弱引用，广告项被回收后条目随之清除）。
 * 加载线程写入，UI线程读取。
 */
object ThirdDataPool {
    private val entries = mutableListOf<Pair<WeakReference<AdItem>, ThirdLoader2>>()

    @Synchronized
    fun put(adItem: AdItem, data: ThirdLoader2) {
        entries.removeAll { it.first.get().let { item -> item == null || item === adItem } }
        entries.add(WeakReference(adItem) to data)
    }

    @Synchronized
    fun find(adItem: AdItem): ThirdLoader2? = entries.firstOrNull { it.first.get() === adItem }?.second
}
