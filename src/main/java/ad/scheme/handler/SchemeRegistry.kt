/*
 * Binds four routing URLs to their handlers inside the object's initializer, so nothing is
 * registered until code first touches SchemeRegistry; the tab handler sits on a different host
 * from the other three.
 */
package ad.scheme.handler

import androidx.annotation.RestrictTo
import cn.callalin.android.core.router.UrlRouterFacade

@RestrictTo(RestrictTo.Scope.LIBRARY)
object SchemeRegistry {
    init {
        UrlRouterFacade.registerHandler("http://advert.nav.vendor.example/egg", EggSchemeHandler)
        UrlRouterFacade.registerHandler("http://advert.nav.vendor.example/ad/drive", DriveSchemeHandler)
        UrlRouterFacade.registerHandler("http://advert.nav.vendor.example/ad/welfare", WelfareSchemeHandler)
        UrlRouterFacade.registerHandler("http://busybox.nav.vendor.example/car-advert/open", TabSchemeHandler)
    }
}
