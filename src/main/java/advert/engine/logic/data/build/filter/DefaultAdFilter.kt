/*
 * Reports a slot as filtered once its logic model marks it destroyed.
 */
package advert.engine.logic.data.build.filter

import cn.callalin.android.sdk.advert.bean.Ad

/**
 * 已销毁的广告位不再加载
 */
class DefaultAdFilter(private val ad: Ad) : AdFilter {
    override fun isFiltered(): Boolean = ad.adLogicModel.hadDestroy
}
