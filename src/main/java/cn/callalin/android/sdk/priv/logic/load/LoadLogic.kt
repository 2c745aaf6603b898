/*
 * Builds the AdLoadOutput for display from a load's parameters and its AdLoadResult.
 */
package cn.callalin.android.sdk.priv.logic.load

import cn.callalin.android.sdk.priv.logic.load.params.LoadParams
import cn.callalin.android.sdk.priv.logic.load.result.AdLoadResult

interface LoadLogic {
    fun buildLoadResult(param: LoadParams, adLoadResult: AdLoadResult): AdLoadOutput
}
