package cn.callalin.android.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.callalin.android.core.config.CallalinConfig;

public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs inline on the main thread, otherwise posts to it. */
    public static void runOnUi(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void showToast(final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CallalinConfig.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Runs on the multi-threaded SDK executor, never on the calling thread (callers wait on latches). */
    public static void execute(Runnable r) {
        CallalinConfig.execute(r);
    }
}
