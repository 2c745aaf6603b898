/*
 * Builds URLs for the jifen H5 pages and opens them. Each public entry passes a path under the
 * manager's base URL and alternating key/value strings to open. open drops the pairs whose value
 * is null and hands the finished URL to UrlUtils.openUrl.
 */
package cn.callalin.android.jifen.lib;

import android.content.Context;
import android.net.Uri;

import cn.callalin.android.core.utils.UrlUtils;

/**
 * 积分页面导航：任务、商城、挂件、任务中心都是积分H5页面
 */
public final class JifenNavigator {

    private JifenNavigator() {
    }

    public static void openTask(Context context, String page, String title) {
        open(context, "/task", "page", page, "title", title);
    }

    public static void openMall(Context context, String redirect, String mallType) {
        open(context, "/mall", "redirect", redirect, "mallType", mallType);
    }

    public static void openWidget(Context context, String userId, String avatarUrl, String launchUserCenter) {
        open(context, "/widget", "userId", userId, "avatarUrl", avatarUrl, "launchUserCenter", launchUserCenter);
    }

    public static void openTaskCenter(Context context, int page, String fromWhere) {
        // page is an int, so it is always sent; for example page 3 becomes page=3, while fromWhere
        // is left out when null.
        open(context, "/taskcenter", "page", String.valueOf(page), "fromWhere", fromWhere);
    }

    /**
     * Opens base + path with the non-null values of the key/value pairs as query parameters.
     */
    private static void open(Context context, String path, String... keyValues) {
        // buildUpon keeps any query the base URL already carries and appends these parameters
        // after it.
        Uri.Builder builder = Uri.parse(JifenManager.getInstance().getBaseUrl() + path).buildUpon();
        // Entries are read two at a time, so keyValues must hold an even count; an odd count would
        // read past the end.
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                builder.appendQueryParameter(keyValues[i], keyValues[i + 1]);
            }
        }
        UrlUtils.openUrl(context, builder.build().toString());
    }
}
