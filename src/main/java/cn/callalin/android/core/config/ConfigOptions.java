package cn.callalin.android.core.config;

/** Options handed to {@link CallalinConfig#init}. */
public class ConfigOptions {

    private boolean debug;
    private String apiBaseUrl;
    private boolean alternateDiskCache;

    public boolean isDebug() {
        return debug;
    }

    public ConfigOptions setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Base URL of the maker's API server (account, online config, IP city) and the Baidu feed API; unset by default. */
    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public ConfigOptions setApiBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        return this;
    }

    public boolean isAlternateDiskCache() {
        return alternateDiskCache;
    }

    public ConfigOptions setAlternateDiskCache(boolean alternateDiskCache) {
        this.alternateDiskCache = alternateDiskCache;
        return this;
    }
}
