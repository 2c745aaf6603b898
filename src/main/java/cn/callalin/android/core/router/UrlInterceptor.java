/*
 * Single-method hook that receives a URL string; its boolean answer decides whether the route goes
 * ahead.
 */
package cn.callalin.android.core.router;

/**
 * Activity路由拦截器：返回false时取消启动
 */
public interface UrlInterceptor {
    boolean intercept(String url);
}
