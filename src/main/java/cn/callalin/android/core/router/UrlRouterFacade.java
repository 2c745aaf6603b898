/*
 * Static entry point that holds one UrlRouterImpl and forwards each call to it, logging any
 * exception and returning false or null instead of throwing.
 */
package cn.callalin.android.core.router;

import android.app.Activity;
import android.content.Context;

import cn.callalin.android.core.utils.Logger;

public class UrlRouterFacade {
    /**
     * This is null until init runs; a call made before that throws a NullPointerException inside
     * its try block, so it logs and returns false or null.
     */
    private static UrlRouter router;

    public static void init(Context context) {
        router = new UrlRouterImpl(context);
        // The handler is stored under the host-only key, in both http and https forms, so any URL
        // on that host matches in the scheme-and-host lookup, before the path and activity
        // lookups.
        router.registerHandler("http://virtual.nav.example", new UrlRouter.VirtualNavHandler());
    }

    public static boolean hasHandler(String url) {
        try {
            return router.hasHandler(url);
        } catch (Exception e) {
            Logger.e("默认替换", e);
        }
        return false;
    }

    public static boolean openUrl(String url) {
        try {
            return router.openUrl(url);
        } catch (Exception e) {
            Logger.e("默认替换", e);
        }
        return false;
    }

    public static boolean registerHandler(String url, UrlRouter.UrlHandler handler) {
        try {
            return router.registerHandler(url, handler);
        } catch (Exception e) {
            Logger.e("默认替换", e);
        }
        return false;
    }

    public static UrlRouter.UrlHandler getHandler(String url) {
        try {
            return router.getHandler(url);
        } catch (Exception e) {
            Logger.e("Exception", e);
        }
        return null;
    }

    public static boolean registerSchemeHandler(String scheme, UrlRouter.UrlHandler handler) {
        try {
            // The cast holds because init only assigns a UrlRouterImpl; these registration methods
            // are not part of the UrlRouter interface.
            return ((UrlRouterImpl) router).registerSchemeHandler(scheme, handler);
        } catch (Exception e) {
            Logger.e("默认替换", e);
        }
        return false;
    }

    public static boolean registerActivity(String url, Class<? extends Activity> activity, UrlInterceptor interceptor) {
        try {
            return ((UrlRouterImpl) router).registerActivity(url, activity, interceptor);
        } catch (Exception e) {
            Logger.e("默认替换", e);
        }
        return false;
    }

    public static boolean openUrlWithFallback(String url, boolean fallback) {
        try {
            return router.openUrlWithFallback(url, fallback);
        } catch (Exception e) {
            Logger.e("默认替换", e);
        }
        return false;
    }
}
