/*
 * Opens the Egg screen for any routed URL, ignoring the URL, and returns whatever Egg.show()
 * reports as handled.
 */
package ad.scheme.handler

import android.content.Context
import cn.callalin.android.core.router.UrlRouter
import cn.callalin.android.sdk.priv.util.debug.Egg

internal object EggSchemeHandler : UrlRouter.UrlHandler {
    override fun start(context: Context, url: String): Boolean {
        val egg = Egg(null, null, null)
        return egg.show()
    }
}
