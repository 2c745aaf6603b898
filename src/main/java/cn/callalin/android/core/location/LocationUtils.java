package cn.callalin.android.core.location;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import cn.callalin.android.core.CoreLog;
import cn.callalin.android.core.config.ConfigOptions;
import cn.callalin.android.core.config.IpLocateTask;
import cn.callalin.android.core.config.CallalinConfig;
import cn.callalin.android.core.task.TaskRunner;
import cn.callalin.android.core.utils.Logger;
import cn.callalin.android.core.utils.NumberUtils;
import cn.callalin.android.core.utils.RuntimeFlags;
import cn.callalin.android.core.utils.StringUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds process-wide location state in static fields and mirrors it in a private SharedPreferences
 * file. init must run once before the rest: it initializes CallalinConfig, registers a local
 * broadcast receiver that triggers a background locate, restores the saved location and IP city
 * code, starts a locate and, if enabled, an IP city code lookup. locate performs a blocking lookup
 * through a LocationClient2, updating the failure flag and, on success, the cached and persisted
 * result. Readers use getLocation, getIpCityCode and isLocateFailed without locking, relying on
 * volatile fields written under two locks.
 */
public class LocationUtils {
    public static final String TAG = "LocationUtils";

    private static final String PREFS_NAME = "_location_prefs";

    /**
     * Volatile so readers on any thread see the latest value written by the setters without taking
     * a lock.
     */
    private static volatile LocationResult cachedLocation;
    private static volatile LocationResult overrideLocation;
    private static volatile String ipCityCode;
    private static volatile boolean locateFailed;

    /**
     * Guarded by initLock rather than volatile; set only inside the locked section of init.
     */
    private static boolean initialized;

    /**
     * Serializes loading and replacing the cached location; holders use tryLock, so a contended
     * update is skipped rather than waited for.
     */
    private static final ReentrantLock locationLock = new ReentrantLock();

    private static final ReentrantLock ipCityLock = new ReentrantLock();

    /**
     * Each ACTION_TRY_TO_LOCATE broadcast received through the local broadcast manager starts a
     * new background locate with a 60-second timeout.
     */
    private static BroadcastReceiver tryLocateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTryToLocate();
        }
    };

    static void onTryToLocate() {
        locateAsync();
    }

    static void refreshIpCityCode() {
        requestIpCityCode();
    }

    /**
     * 获取定位结果
     * <p>
     * 需要注意的是，该方法获取的结果可能是上次成功获取结果，也可能是当次结果
     *
     * @return 定位结果
     */
    public static LocationResult getLocation() {
        // 如果是调试模式，且设置了 override 信息，则直接返回 override
        if (CallalinConfig.isDebug() && overrideLocation != null) {
            // The override is returned only in debug builds; otherwise it is ignored even when
            // set, and the result may be null before any load or locate succeeds.
            return overrideLocation;
        }

        return cachedLocation;
    }

    /**
     * 获取IP映射的cityCode
     *
     * @return IP映射的cityCode, <code>null</code> - 定位失败或者正在定位
     */
    public static String getIpCityCode() {
        return ipCityCode;
    }

    /**
     * 是否定位失败
     *
     * @return <code>false</code> - 定位成功或者正在定位中
     */
    public static boolean isLocateFailed() {
        // Stays false until the first locate finishes, and a failure does not clear the cached
        // location, so getLocation can still return an older result while this is true.
        return locateFailed;
    }

    static {
        // provider names by key; the map is not kept
        new HashMap<Integer, String>() {
            {
                put(3, "gps,network");
                put(1, "gps");
                put(2, "network");
                put(0, "");
            }
        };
    }

    private static String loadIpCityCode() {
        SharedPreferences sp = CallalinConfig.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An empty stored value, including the default for a missing key, is reported as null so
        // callers see a single no-code value.
        String ipCityCode = sp.getString("ipCityCode", "");
        if (StringUtils.isNotEmpty(ipCityCode)) {
            Logger.info("devuser", "有缓存的ipCityCode");
            return ipCityCode;
        }
        return null;
    }

    private static LocationResult loadCachedLocation() {
        // If another thread holds the lock, loading gives up and returns null, which init then
        // stores as the cached location.
        if (!locationLock.tryLock()) {
            return null;
        }

        try {
            SharedPreferences sp = CallalinConfig.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // The flag is written by saveCachedLocation for any provider's result; numbers are
            // stored as strings and parsed back with 0.0 as the default.
            boolean hasLocation = sp.getBoolean("hasBaiduLocation", false);
            LocationResult location = null;
            if (hasLocation) {
                Logger.info(TAG, "有缓存的百度位置");
                location = new LocationResult();
                location.setResultTime(sp.getString("resultTime", ""));
                location.setLongitude(NumberUtils.parseDouble(sp.getString("longitude", "0"), 0.0));
                location.setLatitude(NumberUtils.parseDouble(sp.getString("latitude", "0"), 0.0));
                location.setRadius(NumberUtils.parseDouble(sp.getString("radius", "0"), 0.0));
                location.setAddress(sp.getString("address", ""));
                location.setProvince(sp.getString("province", ""));
                location.setCityName(sp.getString("cityName", ""));
                location.setCityCode(sp.getString("cityCode", ""));
                location.setDistrict(sp.getString("district", ""));
            } else {
                Logger.info(TAG, "没有缓存位置");
            }

            return location;
        } finally {
            locationLock.unlock();
        }
    }

    private static void requestIpCityCode() {
        // Runs the lookup through a TaskRunner named ip-locate1; the callable blocks on the
        // IpLocateTask future, and a null future leaves the code null so the lookup is logged as
        // empty and returns false.
        TaskRunner.Runner sequence = TaskRunner.Factory.create(CallalinConfig.getContext(), "ip-locate1");
        try {
            sequence.run(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long time = System.currentTimeMillis();
                    Future<String> cityCodeFuture = CallalinConfig.submit(new IpLocateTask());
                    String ipCityCode = null;
                    if (cityCodeFuture != null) {
                        ipCityCode = cityCodeFuture.get();
                    }
                    logElapsed("IP定位", time);
                    Logger.debug("devuser", "IP定位耗时:" + (System.currentTimeMillis() - time) + "ms,结果：" + ipCityCode);
                    if (StringUtils.isNotEmpty(ipCityCode)) {
                        setIpCityCode(ipCityCode, true);
                        // The literal string null is still stored and persisted; it only triggers
                        // an extra event before the success event.
                        if("null".equalsIgnoreCase(ipCityCode)){
                            CoreLog.logEvent("获取IP转CityCode为'null'");
                        }
                        CoreLog.logEvent("获取IP转CityCode成功");
                        return true;
                    } else {
                        CoreLog.logEvent("获取IP转CityCode为空");
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown by the runner, including one from the awaited future, is logged
            // here and leaves the previous code unchanged.
            CoreLog.logEvent("获取IP转CityCode失败");
            Logger.e("默认替换", e);
        }
    }

    private static void locateAsync() {
        CallalinConfig.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Uses a 60000 ms timeout; locate itself updates the cache and the failure flag,
                // so this task only logs.
                LocationResult result = locate(60000);
                Logger.info(TAG, "定位耗时:" + (System.currentTimeMillis() - startTime) + "ms,结果：" + result);
                if(result != null && "null".equalsIgnoreCase(result.getCityCode())){
                    CoreLog.logEvent("定位转CityCode为'null'");
                }
            }
        });
    }

    /**
     * 设置覆盖定位结果，仅在调试模式下起作用
     *
     * @param result 定位结果
     */
    public static void setOverrideLocation(LocationResult result) {
        // Stored in all builds but read by getLocation only in debug builds; passing null removes
        // the override.
        overrideLocation = result;
    }

    private static void saveIpCityCode(String code) {
        // Null or empty codes are not written, so the previously saved code remains in
        // preferences.
        if(StringUtils.isNotEmpty(code)){
            SharedPreferences sp = CallalinConfig.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("ipCityCode", code);
            editor.apply();
        }
    }

    private static void logElapsed(String type, long startTime) {
        long elapsed = System.currentTimeMillis() - startTime;

        String msg;
        // Buckets elapsed time into coarse ranges for the timing log, e.g. 2500 ms fails the 2000
        // check and is reported as under 3 seconds, while 10000 ms or more is reported as over 10
        // seconds.
        if (elapsed < 500) {
            msg = "获取" + type + "定位小于0.5秒";
        } else if (elapsed < 1000) {
            msg = "获取" + type + "定位小于1秒";
        } else if (elapsed < 2000) {
            msg = "获取" + type + "定位小于2秒";
        } else if (elapsed < 3000) {
            msg = "获取" + type + "定位小于3秒";
        } else if (elapsed < 4000) {
            msg = "获取" + type + "定位小于4秒";
        } else if (elapsed < 5000) {
            msg = "获取" + type + "定位小于5秒";
        } else if (elapsed < 10000) {
            msg = "获取" + type + "定位小于10秒";
        } else {
            msg = "获取" + type + "定位大于10秒";
        }
        CoreLog.logTiming(msg);
    }

    private static void saveCachedLocation(LocationResult location) {
        // A null location leaves the stored values untouched, and once written the presence flag
        // is never reset here.
        if (location == null) {
            return;
        }

        SharedPreferences sp = CallalinConfig.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("hasBaiduLocation", true);
        editor.putString("address", location.getAddress());
        editor.putString("cityCode", location.getCityCode());
        editor.putString("cityName", location.getCityName());
        editor.putString("resultTime", location.getResultTime());
        editor.putString("longitude", String.valueOf(location.getLongitude()));
        editor.putString("latitude", String.valueOf(location.getLatitude()));
        editor.putString("radius", String.valueOf(location.getRadius()));
        editor.putString("province", location.getProvince());
        editor.putString("district", location.getDistrict());
        editor.apply();
    }

    /**
     * 同步定位
     *
     * @return 定位结果
     */
    public static LocationResult locate(long timeout) {
        // A new client is created for each call, so the provider choice is re-evaluated every
        // time; requestLocation throws on the main thread or for a negative timeout.
        LocationClient2 client = LocationClient2.createClient();
        long startTime = System.currentTimeMillis();
        LocationResult result = client.requestLocation(timeout);
        if (result != null) {
            locateFailed = false;

            // 设置/缓存定位结果
            setCachedLocation(result, true);
        } else {
            // On failure the previous cached result is kept and only the flag changes.
            locateFailed = true;
        }
        logElapsed(client.getProviderName(), startTime);
        return result;
    }

    public static void init(Application application, ConfigOptions options) {
        // A concurrent caller that loses the tryLock returns at once without waiting, and
        // initialized is set before the setup below has run.
        if (!initLock.tryLock()) {
            return;
        }

        try {
            if (initialized) {
                Logger.debug(TAG, "already initialized");
                return;
            }

            initialized = true;
        } finally {
            initLock.unlock();
        }

        // Must run first: the broadcast manager and the preferences context used below come from
        // CallalinConfig.
        CallalinConfig.init(application, options);
        CallalinConfig.getLocalBroadcastManager().registerReceiver(tryLocateReceiver, new IntentFilter("cn.callalin.android.core.location.ACTION_TRY_TO_LOCATE"));
        // Restored values are not written back to preferences; either loader may return null,
        // which clears the in-memory field.
        setCachedLocation(loadCachedLocation(), false);
        setIpCityCode(loadIpCityCode(), false);
        locateAsync();

        if (RuntimeFlags.isIpLocateEnabled()) {
            CallalinConfig.execute(new Runnable() {
                @Override
                public void run() {
                    refreshIpCityCode();
                }
            });
        }
    }
    private static final ReentrantLock initLock = new ReentrantLock();


    private static void setCachedLocation(LocationResult result, boolean autoSave) {
        // Returns without updating if another thread holds the lock, so a result can be dropped
        // while a load or save is in progress.
        if (!locationLock.tryLock()) {
            return;
        }

        try {
            cachedLocation = result;
            if (autoSave) {
                saveCachedLocation(result);
            }
        } finally {
            locationLock.unlock();
        }
    }

    public static void setIpCityCode(String code, boolean autoSave){
        // Same tryLock policy as setCachedLocation: a contended call leaves the code unchanged,
        // and null is accepted in memory but never persisted.
        if (!ipCityLock.tryLock()) {
            return;
        }
        try {
            ipCityCode = code;
            if (autoSave) {
                saveIpCityCode(code);
            }
        } finally {
            ipCityLock.unlock();
        }
    }
}
