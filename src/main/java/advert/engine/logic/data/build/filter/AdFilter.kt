/*
 * A single check deciding whether the whole ad slot stops loading.
 */
package advert.engine.logic.data.build.filter

/**
 * 整个广告位是否不再加载
 */
fun interface AdFilter {
    fun isFiltered(): Boolean
}
