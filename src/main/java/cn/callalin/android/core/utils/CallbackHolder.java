/*
 * Keys come from an atomic counter that starts at 1, so concurrent puts get distinct ints. remove
 * hands a callback back once, and after that the key maps to nothing.
 */
package cn.callalin.android.core.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Process-wide map from an int key (passed in Intent extras) to a callback object. */
public final class CallbackHolder {

    private static final CallbackHolder INSTANCE = new CallbackHolder();

    private final AtomicInteger nextKey = new AtomicInteger();
    private final Map<Integer, Object> callbacks = new ConcurrentHashMap<>();

    private CallbackHolder() {
    }

    public static CallbackHolder getInstance() {
        return INSTANCE;
    }

    public int put(Object callback) {
        int key = nextKey.incrementAndGet();
        callbacks.put(key, callback);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(int key) {
        // The cast is unchecked: a wrong type fails at the caller's assignment, not here. An
        // unknown key gives null.
        return (T) callbacks.remove(key);
    }
}
