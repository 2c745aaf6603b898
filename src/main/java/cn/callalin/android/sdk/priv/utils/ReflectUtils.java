package cn.callalin.android.sdk.priv.utils;

import java.lang.reflect.Field;

/**
 * Reads fields of third-party SDK objects that expose no getter.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Reads the declared field {@code name} of target's class or of a superclass; throws
     * IllegalArgumentException when no class in the chain declares it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getField(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + target.getClass().getName());
    }

    /**
     * Walks a "/"-separated field path, e.g. "a/b/c", reading each step with getField.
     */
    public static Object getObject(Object target, String path) {
        Object value = target;
        for (String name : path.split("/")) {
            value = getField(value, name);
        }
        return value;
    }

    /**
     * The String field adId of a raw SDK ad, or null when it has none.
     */
    public static String getAdId(Object raw) {
        try {
            Object id = getField(raw, "adId");
            return id instanceof String ? (String) id : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
