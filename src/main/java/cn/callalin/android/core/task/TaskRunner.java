/*
 * Runs named boolean tasks on the caller's thread. A lock shared by all runners made for the same
 * name serializes them, while different names run in parallel. Factory.create fetches that lock
 * and the preferences; Runner.run holds the lock around the task.
 */
package cn.callalin.android.core.task;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named tasks: one at a time per name, on the calling thread. When a task reports TRUE, the time is
 * stored in prefs "core_task_runner" under its name.
 */
public final class TaskRunner {

    static final String PREFS_NAME = "core_task_runner";

    private static final Map<String, Object> LOCKS = new ConcurrentHashMap<>();

    private TaskRunner() {
    }

    public interface Runner {
        Boolean run(Callable<Boolean> task) throws Exception;
    }

    public static final class Factory {

        private Factory() {
        }

        public static Runner create(Context context, final String name) {
            final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Gives one lock per name even when two threads create runners at once; entries never
            // leave the map.
            final Object lock = LOCKS.computeIfAbsent(name, k -> new Object());
            return new Runner() {
                @Override
                public Boolean run(Callable<Boolean> task) throws Exception {
                    synchronized (lock) {
                        Boolean result = task.call();
                        // A null result counts as failure, as an exception does, so no timestamp
                        // is written.
                        if (Boolean.TRUE.equals(result)) {
                            prefs.edit().putLong(name, System.currentTimeMillis()).apply();
                        }
                        return result;
                    }
                }
            };
        }
    }
}
