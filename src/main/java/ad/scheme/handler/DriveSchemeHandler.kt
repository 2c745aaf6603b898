package ad.scheme.handler

import android.content.Context
import cn.callalin.android.core.router.UrlRouter
import cn.callalin.android.core.utils.StringUtils
import cn.callalin.android.sdk.advert.ad.bbx.DriveParams
import cn.callalin.android.sdk.advert.ad.AdManager

internal object DriveSchemeHandler : UrlRouter.UrlHandler {
    override fun start(context: Context, url: String): Boolean {
        // The "title" query parameter becomes the DriveParams title. Params are built only when
        // the title is non-empty; without them the page opens with no title.
        val urlParams = UrlParams.UrlParamParser.parse(url)
        val title = urlParams.get("title")
        var params: DriveParams? = null
        if (StringUtils.isNotEmpty(title)) {
            params = DriveParams(title)
        }
        AdManager.getInstance().showDrive(params)
        // Reports the URL as handled whenever showDrive returns normally.
        return true
    }
}
