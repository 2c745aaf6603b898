package cn.callalin.android.jifen.lib;

import cn.callalin.android.core.config.OnlineConfig;

/**
 * 积分模块：init读取积分H5页面的地址
 */
public final class JifenManager {
    private static final JifenManager INSTANCE = new JifenManager();

    private volatile String baseUrl;

    private JifenManager() {
    }

    public static JifenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the H5 base URL from online config once; later calls keep it.
     */
    public synchronized void init() {
        if (baseUrl == null) {
            baseUrl = OnlineConfig.getInstance().getString("jifen_base_url", "https://jifen.callalin.cn");
        }
    }

    String getBaseUrl() {
        return baseUrl;
    }
}
