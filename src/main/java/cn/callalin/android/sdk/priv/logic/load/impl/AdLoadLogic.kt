/*
 * Turns one fetched ad space and its item list into a load output by running fixed stages in
 * order: filtering, stamping logic models, aspect-ratio filtering, third-party reforging, image
 * preparation, post-processing and content assembly. Each nullable stage field falls back to a
 * default built per call from the ad and params. Reforging splits items into base-price groups,
 * tries each group's items one at a time until one is usable, then prunes ad.list down to the
 * winner. When every group throws, a RetryException carries cloned params with proxy ads ignored.
 * All stages work on the same Ad and reassign or mutate its list and models in place.
 */
package cn.callalin.android.sdk.priv.logic.load.impl

import androidx.annotation.RestrictTo

import cn.callalin.android.core.utils.CollectionUtils
import cn.callalin.android.sdk.advert.ad.exception.AdListNotFoundException
import cn.callalin.android.sdk.advert.ad.exception.AdRuntimeException
import cn.callalin.android.sdk.advert.bean.Ad
import cn.callalin.android.sdk.advert.bean.AdItem
import cn.callalin.android.sdk.priv.data.model.AdLogicModel
import cn.callalin.android.sdk.priv.item.ext.AdItemExtras
import cn.callalin.android.sdk.priv.item.third.load.ThirdException
import cn.callalin.android.sdk.priv.logic.common.ReforgeType
import cn.callalin.android.sdk.priv.logic.exception.RetryException
import cn.callalin.android.sdk.priv.logic.ext.priorityExtra
import cn.callalin.android.sdk.priv.logic.image.AdImageDownloader
import cn.callalin.android.sdk.priv.logic.load.AdLoadOutput
import cn.callalin.android.sdk.priv.logic.load.LoadLogic
import cn.callalin.android.sdk.priv.logic.load.LoadResult
import cn.callalin.android.sdk.priv.logic.load.Reforger
import cn.callalin.android.sdk.priv.logic.load.params.AspectRatioParams
import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.logic.load.result.AdLoadResult
import cn.callalin.android.sdk.priv.util.debug.log.DebugLogger
import cn.callalin.android.sdk.priv.utils.EventLogger

import advert.engine.logic.data.build.filter.AdFilter
import advert.engine.logic.data.build.filter.AspectRatioFilter
import advert.engine.logic.data.build.filter.DefaultAdFilter
import advert.engine.logic.data.build.filter.DefaultAspectRatioFilter
import advert.engine.logic.data.build.content.ContentProcessor
import advert.engine.logic.data.build.content.DefaultContentProcessor
import advert.engine.logic.data.build.post.DefaultPostProcessor
import advert.engine.logic.data.build.post.PostProcessor

/**
 * A singleton, so the stage fields below are shared by every load in the process.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object AdLoadLogic : LoadLogic {

    /**
     * A null stage field makes buildLoadResult build that stage's default from the current ad and
     * params on each call.
     */
    private var filter: AdFilter? = null
    /**
     * Starts non-null; if it were null, reforgeAll would skip grouping with groupCount 0, so no
     * retry is raised and only the final empty-list check applies.
     */
    private var reforger: Reforger? = Reforger()
    private var aspectRatioFilter: AspectRatioFilter? = null
    private var postProcessor: PostProcessor? = null
    private var contentProcessor: ContentProcessor? = null

    /**
     * Copies isFromNet and the cache and check values from the ad's existing logic model, so a
     * reload keeps the ad's timing rather than computing new values.
     */
    fun loadAd(params: LoadParams, ad: Ad): AdLoadOutput {
        return buildLoadResult(
            params, AdLoadResult(
                ad.adLogicModel.isFromNet, ad, ad.adLogicModel.cacheToTime, ad.adLogicModel.checkToTime,
                ad.adLogicModel.cacheSecond, ad.adLogicModel.checkSecond
            )
        )
    }

    /**
     * A throw at any stage aborts the rest, and no partial output is returned. The filter runs
     * before the empty-list check, so a filtered ad is reported as filtered even when its list is
     * empty.
     */
    override fun buildLoadResult(param: LoadParams, adLoadResult: AdLoadResult): AdLoadOutput {
        /* 广告过滤 */
        val adFilter = filter ?: DefaultAdFilter(adLoadResult.ad)
        if (adFilter.isFiltered()) {
            throw AdListNotFoundException("DataBuildLogicImpl:Ad filtered!")
        }
        if (CollectionUtils.isEmpty(adLoadResult.ad.list)) {
            throw AdListNotFoundException("Empty ad list")
        }

        /* 设置LogicModel */
        applyLogicModel(adLoadResult, param)

        /* 广告宽高比过滤 */
        val aspectRatioFilterProcessor = aspectRatioFilter ?: DefaultAspectRatioFilter(
            AspectRatioParams(
                adLoadResult.ad,
                param.config.aspectRatio,
                param.config.maxAspectRatioDif,
                param.config.adItemFilter
            )
        )
        aspectRatioFilterProcessor.process()

        /* 广告对象二次拉取 */
        reforgeAll(param, adLoadResult)

        /* 广告图片下载 */
        AdImageDownloader(adLoadResult.ad).prepareImages()

        /* 广告后处理 */
        val companionProcessor =
            postProcessor ?: DefaultPostProcessor(adLoadResult.ad, param.config)
        companionProcessor.apply()

        /* 广告内容组装 */
        val adContentProcessor =
            contentProcessor ?: DefaultContentProcessor(
                adLoadResult.ad,
                param.config,
                param.extras
            )
        val contentResult = adContentProcessor.process()

        /* 生成最终结果 */
        return AdLoadOutput(adLoadResult.ad, param.config, contentResult, param.extras)
    }

    /**
     * Replaces the ad's whole logic model and keeps only rebuild and notRemovable from the old
     * one; the seventh argument is always false here.
     */
    private fun applyLogicModel(adLoadResult: AdLoadResult, params: LoadParams) {
        adLoadResult.ad.adLogicModel = AdLogicModel(
            adLoadResult.ad.id, params.adViewInnerId,
            params.requestId,
            adLoadResult.isFromNet,
            params.adViewWidth,
            params.adViewHeight,
            false,
            adLoadResult.ad.adLogicModel.rebuild,
            adLoadResult.cacheSecond,
            adLoadResult.checkSecond,
            adLoadResult.cacheToTime,
            adLoadResult.checkToTime,
            adLoadResult.ad.adLogicModel.notRemovable
        )
        // Reads the ids back from the model assigned just above, so every item carries the same
        // space, request and view ids as its ad; swapping these two steps would copy stale ids.
        adLoadResult.ad.list.forEach {
            it.adItemLogicModel.apply {
                spaceId = adLoadResult.ad.id
                requestId = adLoadResult.ad.adLogicModel.requestId
                adViewInnerId = adLoadResult.ad.adLogicModel.adViewInnerId
            }
        }
    }

    /**
     * Each group is reforged once. A group with any item already marked "reforged" is not fetched
     * again, and its ids are simply recorded. Ids of groups handled in this call are also
     * recorded, and the log below checks them.
     */
    private fun reforgeAll(
        params: LoadParams,
        adLoadResult: AdLoadResult
    ) {
        val reforgeAdItemId = mutableListOf<Int>()
        val reforger = reforger
        var failedCount = 0
        var groupCount = 0
        if (reforger != null) {
            groupByBasePrice(adLoadResult.ad.list).also { groupCount = it.size }.toMutableList().forEach { group ->
                try {
                    if (group.any { it.adItemLogicModel.extraMap["reforged"] != null }) {
                        group.forEach { reforgeAdItemId.add(it.advertId) }
                    } else {
                        val result = reforger.fetchConcurrently(params, adLoadResult.ad, group)
                        if (result.reforgeType == ReforgeType.IGNORE) {
                            return@forEach
                        }
                        // Stores the string "true" under "reforged", the marker tested above, so a
                        // later rebuild of the same items skips fetching.
                        group.forEach { it.adItemLogicModel.extraMap["reforged"] = true.toString() }
                        group.forEach { reforgeAdItemId.add(it.advertId) }
                    }
                } catch (e: Throwable) {
                    // A throw is counted and logged per group, so one failing group does not stop
                    // the remaining groups from being tried.
                    failedCount++
                    DebugLogger.shared.tag("forge")
                        .apply {
                            exception(e)
                            flush()
                        }
                }
            }
        }
        // A retry only when every group threw. The item count cannot serve here: a failed group's
        // items are already removed from ad.list.
        if (failedCount > 0 && failedCount >= groupCount) {
            // The retry needs every group to fail: with 3 groups and 3 failures it retries, while
            // with 2 failures the surviving group's items go on. failedCount > 0 keeps zero groups
            // from counting as total failure.
            val newParams = params.clone().apply {
                config.ignoreProxyAd = true
            }
            EventLogger.shared.report("所有第三方拉取失败", "广告位Id:${adLoadResult.ad.id}")
            throw RetryException(newParams)
        }
        // Diagnostic only: a remaining proxy-sdk item whose id was not recorded is logged, not
        // removed.
        adLoadResult.ad.list.forEach {
            if (it.type == "proxy-sdk" && it.advertId !in reforgeAdItemId) {
                DebugLogger.shared.tag("forge").apply {
                    separator()
                    message("proxy has no reforgeAd:${adLoadResult.ad.id},item:${it.advertId}")
                    flush()
                }
            }
        }
        // Final guard, because pruning in fetchConcurrently may have emptied ad.list.
        if (adLoadResult.ad.list.size <= 0) {
            throw AdListNotFoundException()
        }
    }

    /**
     * The loop calls reforge for one item at a time and stops at the first HANDLED item. It then
     * reassigns ad.list to drop every other item of the group. It returns only a HANDLED result or
     * throws.
     */
    private fun Reforger.fetchConcurrently(
        params: LoadParams,
        ad: Ad,
        list: MutableList<AdItem>
    ): LoadResult {
        val size = list.size
        DebugLogger.shared.tag("concurrent").apply {
            separator()
            ad(ad)
            message("star loading of group size:$size")
            flush()
        }
        val reforgeResultMap = mutableMapOf<AdItem, LoadResult>()
        // 排序结果未被使用，实际顺序由下一行的排序决定
        list.sortedWith(PriorityComparator())
        // This stable in-place sort orders false before true, so items without priorityExtra come
        // first and keep their order: [A(extra), M, B(extra)] becomes [M, A, B]. This also
        // reorders the caller's group list.
        list.sortWith(NonPriorityFirstComparator())

        var fetchedCount = 0
        for (item in list) {
            try {
                // Items that are not proxy SDK items need no third-party fetch and count as
                // HANDLED immediately.
                if (!AdItemExtras.isProxySdk(item)) {
                    reforgeResultMap[item] = LoadResult(item, ReforgeType.HANDLED)
                    DebugLogger.shared.tag("concurrent").apply {
                        ad(ad)
                        item(item)
                        message("direct ad,let it go")
                        flush()
                    }
                    continue
                }
                val reforgeResult = reforge(params, ad, item)
                reforgeResultMap[item] = reforgeResult
                DebugLogger.shared.tag("concurrent").apply {
                    ad(ad)
                    item(item)
                    message("forge '${item.advertId}' with result:${reforgeResult.reforgeType}")
                    flush()
                }
                if (reforgeResult.reforgeType == ReforgeType.REMOVE) {
                    EventLogger.shared.report("第三方无法支持", "广告Id:${item.advertId}")
                }
            } catch (e: Throwable) {
                // Any throw marks the item REMOVE so the loop moves on to the next item;
                // ThirdException reports also include its error code.
                reforgeResultMap[item] = LoadResult(item, ReforgeType.REMOVE)
                if (e is ThirdException) {
                    EventLogger.shared.report(
                        "第三方拉取失败",
                        "广告Id:${item.advertId}",
                        "errorCode:${e.errorCode}"
                    )
                } else {
                    EventLogger.shared.report(
                        "第三方拉取失败",
                        "广告Id:${item.advertId}"
                    )
                }
            } finally {
                fetchedCount++
                DebugLogger.shared.tag("concurrent").apply {
                    ad(ad)
                    item(item)
                    separator()
                    message("one fetch finished,total:${size - fetchedCount}/$size")
                    flush()
                }
                // 已有可直接使用的广告时停止拉取
                if (reforgeResultMap[item]?.reforgeType == ReforgeType.HANDLED) {
                    // The continue for direct items still passes through finally, so a direct item
                    // ends the loop here. The catch path sets REMOVE, so it never breaks.
                    break
                }
            }
        }
        // Every visited item gets an entry in try or catch, so this fires only for an empty group.
        if (reforgeResultMap.size <= 0) {
            throw AdRuntimeException("all third ad handled fail")
        }

        //首项被忽略时，只保留与首项相同的广告
        val adZeroItem = list[0]
        // Only a proxy item whose reforge returned IGNORE reaches this branch. The filter covers
        // the whole ad.list, not only this group, so items from other groups with different ids
        // are dropped too.
        if (reforgeResultMap[adZeroItem]?.reforgeType == ReforgeType.IGNORE) {

            val adListSize = ad.list.size

            ad.list = ad.list.filter {
                adZeroItem.advertId == it.advertId
            }.toMutableList()

            if (adListSize != ad.list.size) {
                DebugLogger.shared.tag("concurrent").apply {
                    separator()
                    ad(ad)
                    message("reward ad (or any ad without AdItemReforge) is not support group ad,attachment ad removed.")
                    flush()
                }
            }
            return LoadResult(list[0], ReforgeType.HANDLED)
        }

        //优先选择已处理的主广告，没有时选择已处理的附件广告
        val masterAdItem = reforgeResultMap.entries.firstOrNull {
            it.key.priorityExtra == null && it.value.reforgeType == ReforgeType.HANDLED
        }.also {
            if (it == null) {
                DebugLogger.shared.tag("concurrent").apply {
                    separator()
                    ad(ad)
                    message("no master ad found")
                    flush()
                }
            } else {
                DebugLogger.shared.tag("concurrent").apply {
                    ad(ad)
                    item(it.key)
                    separator()
                    message("master ad '${it.key.advertId}' found")
                    flush()
                }
            }
        } ?: reforgeResultMap.entries.firstOrNull {
            it.key.priorityExtra != null && it.value.reforgeType == ReforgeType.HANDLED
        }.also {
            if (it == null) {
                DebugLogger.shared.tag("concurrent").apply {
                    ad(ad)
                    separator()
                    message("no attachment ad found either")
                    flush()
                }
            } else {
                DebugLogger.shared.tag("concurrent").apply {
                    ad(ad)
                    item(it.key)
                    separator()
                    message("attachment ad '${it.key.advertId}' found")
                    flush()
                }
            }
        }
        // Removal is by advertId. For a group [M1, A2, A3] where A2 is HANDLED, M1 and A3 go. With
        // no winner, ids are compared with 0, so every group item with a nonzero id goes.
        val removeList = mutableListOf<AdItem>()
        list.forEach { item ->
            if (item.advertId != (masterAdItem?.key?.advertId ?: 0)) {
                removeList.add(item)
            }
        }
        DebugLogger.shared.tag("concurrent").apply {
            ad(ad)
            separator()
            message("count of ad to be remove at last:${removeList.size}")
            flush()
        }
        ad.list = ad.list.filter { item -> removeList.none { it.advertId == item.advertId } }.toMutableList()
        DebugLogger.shared.tag("concurrent").apply {
            ad(ad)
            separator()
            message("at last,ad.list count:${ad.list.size},ids:${ad.list.mapTo(mutableListOf()) { it.advertId }}")
            flush()
        }

        // With no winner this throws after ad.list has already lost this group's items.
        return masterAdItem?.value ?: throw AdRuntimeException("Ad concurrent fetch fail")
    }

    /**
     * An item with priorityExtra joins the first group holding an item whose advertId equals its
     * basePriceId. An item without priorityExtra joins the first group holding an item whose
     * basePriceId points at it. Otherwise the item starts a new group, so the result depends on
     * input order. For example, [A(base 5), B(base 5), M5] gives [A, M5] and [B], because B finds
     * no advertId 5 yet and M5 joins only the first match.
     */
    private fun groupByBasePrice(list: List<AdItem>): List<MutableList<AdItem>> {
        val result = mutableListOf<MutableList<AdItem>>()
        list.toMutableList().forEach { item ->
            val group = if (item.priorityExtra != null) {
                val basePriceId = item.priorityExtra?.basePriceId ?: 0L
                result.find { it -> it.any { it.advertId.toLong() == basePriceId } }
            } else {
                result.find { it -> it.any { (it.priorityExtra?.basePriceId ?: 0L) == item.advertId.toLong() } }
            }
            if (group == null) {
                val newGroup = mutableListOf(item)
                result.add(newGroup)
            } else {
                group.add(item)
            }
        }
        return result
    }

    /**
     * Ranks items without priorityExtra as -1 and items with it as 1, so those without come first;
     * it casts each argument to AdItem.
     */
    private class PriorityComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                if ((o1 as AdItem).priorityExtra == null) -1 else 1,
                if ((o2 as AdItem).priorityExtra == null) -1 else 1
            )
        }
    }

    /**
     * Compares booleans where false sorts first, so items without priorityExtra lead; a null item
     * also counts as having none.
     */
    private class NonPriorityFirstComparator : Comparator<AdItem> {
        override fun compare(o1: AdItem?, o2: AdItem?): Int {
            return compareValues(o1?.priorityExtra != null, o2?.priorityExtra != null)
        }
    }
}
