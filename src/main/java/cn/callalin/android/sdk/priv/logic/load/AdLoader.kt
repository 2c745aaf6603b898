/*
 * Base for loaders of third-party items. createConfig wraps the item in the loader's own config
 * type, and that config's validate result decides in tryLoad whether this loader loads the item,
 * passes it on or drops it.
 */
package cn.callalin.android.sdk.priv.logic.load

import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.item.third.config.BaseThirdConfig
import cn.callalin.android.sdk.priv.item.third.config.ValidType
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams

/**
 * 第三方广告项的二次拉取器
 */
abstract class AdLoader<C : BaseThirdConfig> {

    abstract fun createConfig(params: LoadParams, ad: Ad, adItem: AdItem): C

    abstract fun load(params: LoadParams, ad: Ad, adItem: AdItem, config: C): LoadResult

    /**
     * 配置不属于本拉取器时返回null；属于但无效时移除；有效时拉取。拉取异常向上抛出。
     */
    fun tryLoad(params: LoadParams, ad: Ad, adItem: AdItem): LoadResult? {
        val config = createConfig(params, ad, adItem)
        return when (config.validate()) {
            ValidType.Valid -> load(params, ad, adItem, config)
            ValidType.NotMyConfig -> null
            else -> LoadResult(adItem, ReforgeType.REMOVE)
        }
    }
}
