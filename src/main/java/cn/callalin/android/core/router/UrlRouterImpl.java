package cn.callalin.android.core.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import cn.callalin.android.core.api.params.UrlParamAppender;
import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.utils.UrlUtils;
import cn.callalin.android.core.utils.CollectionUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.core.webview.core.page.AsteroidManager;
import cn.callalin.android.core.webview.core.page.PageUrlChecker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlRouterImpl implements UrlRouter {

	private static final Pattern pattern = Pattern.compile("[a-z\\-]+");

	/**
	 * 应用上下文
	 */
	private Context context;

	/**
	 * Activity页面映射
	 */
	private Map<String, Class<? extends Activity>> activityRoutes = new HashMap<>();

	/**
	 * Activity拦截器
	 */
	private Map<String, UrlInterceptor> interceptors = new HashMap<>();

	/**
	 * URL处理器
	 * <p/>
	 * 在registerHandler方法中注册
	 */
	private Map<String, UrlHandler> exactLinkHandlers = new HashMap<>();

	/**
	 * Scheme处理器
	 * <p/>
	 * 按scheme匹配，优先于其他规则
	 */
	private Map<String, UrlHandler> schemeHandlers = new HashMap<>();

	/**
	 * 初始化
	 *
	 * @param context 上下文
	 */
	public UrlRouterImpl(Context context) {
		this.context = context;
	}

	/**
	 * 网络链接或mc-web协议用浏览器打开
	 */
	private boolean openInBrowser(String url) {
		if (URLUtil.isNetworkUrl(url) || url.startsWith("mc-web://")) {
			UrlUtils.openUrl(CallalinConfig.getContext(), url);
			return true;
		}
		return false;
	}

	/**
	 * 注册自定义UrlHandler
	 *
	 * @param url 需要支持的协议，包括完整的URL地址
	 * @param handler 自定义UrlHandler
	 * @return 是否注册成功
	 */
	@Override
	public synchronized boolean registerHandler(String url, UrlHandler handler) {
		if (url != null && handler != null) {
			putWithProtocolVariants(exactLinkHandlers, url, handler);
			return true;
		}
		return false;
	}

	/**
	 * 判断协议是否有注册Activity、UrlHandler
	 *
	 * @param url 需要检测的协议
	 * @return 是否存在相应的UrlHandler
	 */
	@Override
	public boolean hasHandler(String url) {
		// The raw string is looked up in every map with no URI parsing, so a query string or a
		// differing path prevents a match.
		if (url == null) {
			return false;
		}
		return schemeHandlers.get(url) != null
				|| exactLinkHandlers.get(url) != null
				|| activityRoutes.get(url) != null;
	}

	/**
	 * Exact-link handlers are checked before scheme handlers. Activity routes are not consulted
	 * here.
	 */
	@Override
	public UrlHandler getHandler(String url) {
		UrlHandler handler = exactLinkHandlers.get(url);
		if (handler == null) {
			handler = schemeHandlers.get(url);
		}
		return handler;
	}

	/**
	 * 打开协议页面
	 *
	 * @param url 需要启动的协议
	 * @return 是否启动成功
	 */
	@Override
	public synchronized boolean openUrl(String url) {
		return openUrlWithFallback(url, true);
	}

	/**
	 * 打开协议页面，带web打开方式开关
	 *
	 * @param url 需要启动的协议
	 * @param openBySystem 未找到处理方式时是否用网页打开
	 * @return 是否启动成功
	 */
	@Override
	public synchronized boolean openUrlWithFallback(String url, boolean openBySystem) {
		// Uses the context given at construction.
		return openUrlInternal(context, url, openBySystem);
	}

	/**
	 * 内部打开url方法
	 *
	 * @param context 上下文
	 * @param url 需要处理的url
	 * @param openBySystem 未找到处理方式时是否用网页打开
	 * @return 是否打开成功
	 */
	public synchronized boolean openUrlInternal(@NonNull Context context, String url, boolean openBySystem) {
		if (url == null) {
			return false;
		}

		// 处理小行星
		if (PageUrlChecker.isAsteroidUrl(url)) {
			AsteroidManager.getInstance().open(context, url);
			return true;
		}
		Uri uri = Uri.parse(url);

		// 按scheme匹配
		String scheme = uri.getScheme();
		// A scheme handler's return value is final. False does not fall through to the later
		// rules.
		if (scheme != null && schemeHandlers.containsKey(scheme)) {
			return schemeHandlers.get(scheme).start(context, url);
		}

		// 按protocol://host匹配
		String exactLink = buildKey(uri, false);
		if (exactLinkHandlers.containsKey(exactLink)) {
			return exactLinkHandlers.get(exactLink).start(context, url);
		}

		// 按protocol://host/path匹配，不带查询参数
		String exactLinkWithPath = buildKey(uri, true);
		if (exactLinkHandlers.containsKey(exactLinkWithPath)) {
			return exactLinkHandlers.get(exactLinkWithPath).start(context, url);
		}

		// Activity routes and interceptors use the path key. An interceptor returning false
		// cancels the launch.
		if (activityRoutes.containsKey(exactLinkWithPath)) {
			// 启动Activity
			if (interceptors.containsKey(exactLinkWithPath) && !interceptors.get(exactLinkWithPath).intercept(url)) {
				return false;
			}
			Intent intent = new Intent(context, activityRoutes.get(exactLinkWithPath));
			intent.setData(uri);
			// Needed because the context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		// 未找到handler时打开url
		String host = uri.getHost();
		// Only nav.example itself or one of its subdomains qualifies. Common parameters are appended
		// only for keys the URL lacks, so existing values win. For ?a=1 with extras a and b, only b is added.
		if (!StringUtils.isEmpty(host) && (host.equals("nav.example") || host.endsWith(".nav.example"))) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			Set<String> params = uri.getQueryParameterNames();
			HashMap<String, String> extraParams = UrlParamAppender.getParams();
			for (String key : extraParams.keySet()) {
				if (CollectionUtils.isEmpty(params) || !params.contains(key)) {
					builder.appendQueryParameter(key, extraParams.get(key));
				}
			}
			url = builder.toString();
		}
		// When openBySystem is false, an unmatched URL is reported as not opened.
		if (openBySystem) {
			return openInBrowser(url);
		}

		return false;
	}

	/**
	 * 注册Scheme处理器，按scheme匹配，优先于其他规则
	 */
	public synchronized boolean registerSchemeHandler(String scheme, UrlHandler handler) {
		if (scheme != null && handler != null) {
			schemeHandlers.put(scheme, handler);
			return true;
		}
		return false;
	}

	/**
	 * 注册Activity页面，可带拦截器（可为null）；http与https都注册
	 */
	public synchronized boolean registerActivity(String url, Class<? extends Activity> activity, UrlInterceptor interceptor) {
		if (url != null && activity != null) {
			putWithProtocolVariants(activityRoutes, url, activity);
			if (interceptor != null) {
				putWithProtocolVariants(interceptors, url, interceptor);
			}
			return true;
		}
		return false;
	}

	static <T> void putWithProtocolVariants(Map<String, T> map, String url, T value) {
		map.put(url, value);

		if (URLUtil.isHttpUrl(url)) {
			map.put(url.replaceFirst("http://", "https://"), value);
		} else if (URLUtil.isHttpsUrl(url)) {
			map.put(url.replaceFirst("https://", "http://"), value);
		}
	}

	@NonNull
	static String buildKey(Uri uri, boolean withPath) {
		StringBuilder builder = new StringBuilder();
		builder.append(uri.getScheme())
				.append("://")
				.append(uri.getHost());
		// With an empty or absent path (an opaque URI such as mailto:) this key equals the host key,
		// so the path lookup repeats the host lookup.
		if (withPath && !StringUtils.isEmpty(uri.getPath())) {
			builder.append(uri.getPath());
		}
		return builder.toString();
	}
}
