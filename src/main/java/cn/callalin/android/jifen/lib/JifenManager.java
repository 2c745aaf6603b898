package cn.callalin.android.jifen.lib;

import cn.callalin.android.core.config.OnlineConfig;

/**
 * 积分模块：打开页面时读取积分H5页面的地址
 */
public final class JifenManager {
    private static final JifenManager INSTANCE = new JifenManager();

    private JifenManager() {
    }

    public static JifenManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to read ahead: the base URL is read when a page opens. */
    public void init() {
    }

    /**
     * Reads the H5 base URL from online config at each call, so a page opens on the value last served.
     */
    String getBaseUrl() {
        return OnlineConfig.getInstance().getString("jifen_base_url", "https://jifen.callalin.cn");
    }
}
