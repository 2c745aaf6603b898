/*
 * Routes one URL to either the drive page or the welfare page, picked by its integer "mode"
 * parameter. The page's title comes from the matching tab text.
 */
package ad.scheme.handler

import android.content.Context
import cn.callalin.android.core.router.UrlRouter
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.ad.bbx.DriveParams
import cn.callalin.android.sdk.advert.ad.bbx.WelfareParams
import cn.callalin.android.sdk.advert.ad.AdManager

internal object TabSchemeHandler : UrlRouter.UrlHandler {
    override fun start(context: Context, url: String): Boolean {
        val urlParams = UrlParams.UrlParamParser.parse(url)
        // A missing mode falls back to 0. Every value except 2, such as 0, 1 or 3, opens the drive
        // page.
        val mode = urlParams.getInt("mode", 0)
        if (mode != 2) {
            // 驾考
            val title = urlParams.get("tabLeftText")
            var params: DriveParams? = null
            // Only non-empty left-tab text becomes DriveParams; otherwise showDrive receives null.
            if (!StringUtils.isEmpty(title)) {
                params = DriveParams(title)
            }
            AdManager.getInstance().showDrive(params)
        } else {
            //福利
            val welTitle = urlParams.get("tabRightText")
            var welParams: WelfareParams? = null
            if (!StringUtils.isEmpty(welTitle)) {
                welParams = WelfareParams(welTitle)
            }
            AdManager.getInstance().showWelfare(welParams)
        }
        // Both branches report the URL as handled; a missing tab text opens the page with no title.
        return true
    }
}
