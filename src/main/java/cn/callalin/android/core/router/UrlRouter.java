package cn.callalin.android.core.router;

import android.content.Context;
import android.net.Uri;

import cn.callalin.android.core.config.OnlineConfig;
import cn.callalin.android.core.utils.Logger;
import cn.callalin.android.core.utils.ResourceUtils;
import cn.callalin.android.core.utils.StringUtils;
import cn.callalin.android.framework.core.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 协议路由管理器
 */
public interface UrlRouter {

	/**
	 * 打开协议页面
	 *
	 * @param url 需要启动的协议
	 * @return 是否启动成功
	 */
	boolean openUrl(String url);

	/**
	 * 注册自定义UrlHandler
	 *
	 * @param url 需要支持的协议，包括完整的URL地址
	 * @param handler 自定义UrlHandler
	 * @return 是否注册成功
	 */
	boolean registerHandler(String url, UrlHandler handler);

	/**
	 * 打开协议页面，带web打开方式开关
	 *
	 * @param url 需要启动的协议
	 * @param openBySystem 未找到处理方式时是否用网页打开
	 * @return 是否启动成功
	 */
	boolean openUrlWithFallback(String url, boolean openBySystem);

	/**
	 * 判断协议是否有注册Activity、UrlHandler
	 *
	 * @param url 需要检测的协议
	 * @return 是否存在相应的UrlHandler
	 */
	boolean hasHandler(String url);

	/**
	 * 获取URL对应的handler
	 *
	 * @param url 需要检测的协议
	 * @return handler
	 */
	UrlRouter.UrlHandler getHandler(String url);

	/**
	 * 虚拟协议：按配置把路径映射为真实协议后再打开
	 */
	public static class VirtualNavHandler implements UrlRouter.UrlHandler {

		/**
		 * Handles only URLs with the virtual prefix. The path is looked up in a JSON table read
		 * from config, or from the bundled raw resource when the config is empty.
		 */
		@Override
		public boolean start(Context context, final String url) {
			if (!url.startsWith("http://virtual.nav.example")) {
				return false;
			}
			String json = OnlineConfig.getInstance().getString("virtual_protocols", null);
			if (StringUtils.isEmpty(json)) {
				json = ResourceUtils.readRawResource(R.raw.virtual_protocols);
			}
			// A parse failure is logged and treated as not handled.
			JSONObject jsonObject = null;
			try {
				jsonObject = JSON.parseObject(json);
			} catch (Exception e) {
				Logger.e("Exception", e);
			}
			if (jsonObject == null) {
				return false;
			}
			Uri currentUri = Uri.parse(url);
			String newUrl = jsonObject.getString(currentUri.getPath());
			if (StringUtils.isEmpty(newUrl)) {
				return false;
			}

			if (!newUrl.startsWith("http://virtual.nav.example")) {
				Uri newUri = Uri.parse(newUrl);
				String uri = currentUri.buildUpon()
						.authority(newUri.getAuthority())
						.path(newUri.getPath())
						.toString();
				if (!url.equals(uri)) {
					// Routing starts again from the top through the facade.
					return UrlRouterFacade.openUrl(uri);
				}
			}

			return false;
		}
	}

	/**
	 * 自定义url的handler
	 */
	public interface UrlHandler {

		/**
		 * 处理请求
		 *
		 * @param context 上下文
		 * @param url 需要处理的url地址
		 * @return 是否被消耗
		 */
		boolean start(Context context, String url);
	}
}
