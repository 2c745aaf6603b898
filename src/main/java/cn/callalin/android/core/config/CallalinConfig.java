package cn.callalin.android.core.config;

import android.app.Application;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide SDK state: the application context, the options and the background executor.
 * The executor is a cached pool: tasks on it block on other tasks (IP lookup, locating).
 */
public final class CallalinConfig {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "callalin-" + THREAD_COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static volatile Context context;
    private static volatile ConfigOptions options = new ConfigOptions();

    private CallalinConfig() {
    }

    /** Stores the context and options (a later call replaces them), loads the online config last served and refreshes it once. */
    public static void init(Application application, ConfigOptions configOptions) {
        context = application.getApplicationContext();
        options = configOptions;
        OnlineConfig.getInstance().load();
        execute(new Runnable() {
            @Override
            public void run() {
                OnlineConfig.getInstance().refresh();
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    public static ConfigOptions getOptions() {
        return options;
    }

    public static boolean isDebug() {
        return options.isDebug();
    }

    public static LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(context);
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return EXECUTOR.submit(task);
    }
}
