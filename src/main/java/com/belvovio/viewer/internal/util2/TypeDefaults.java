package com.belvovio.viewer.internal.util2;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.memory2.SynchronizedMap;

/**
 * Helper class for getting default types.
 */
public final class TypeDefaults {
    /**
     * Shared by all callers and keyed by Class. Null is stored for non-value types, so lookups
     * must use containsKey rather than test the peeked value for null.
     */
    static final SynchronizedMap<Class, Object> cache = new SynchronizedMap<>();

    /**
     * Gets the default value of the specified type; results are cached.
     *
     * @param type The type.
     */
    public static <T> T getDefaultValue(Class type) {
        if (cache.containsKey(type)) {
            return (T) cache.peek(type);
        }

        // Only computed when the type is not cached. Later calls return the stored object.
        Object result = createDefaultValue(TypeHelper.getRuntimeType(type));
        cache.putEntry(type, result);

        return (T) result;
    }

    /**
     * Determines whether is default value the specified value is null or default.
     *
     * @param <T>   Type parameter.
     * @param type  The type.
     * @param value Value.
     * @return true if default value otherwise, false otherwise.
     */
    public static <T> boolean isDefault(Class<T> type, T value) {
        // For non-value types the default is null, so this is true only for a null value.
        return TypeNames.areEqual(value, getDefaultValue(type));
    }

    /**
     * Determines whether is default value the specified value is null or default.
     *
     * @param value Value.
     * @param type  The type.
     * @return true if default value otherwise, false otherwise.
     */
    public static boolean isDefault(Object value, Class type) {
        return TypeNames.areEqual(value, getDefaultValue(type));
    }

    /**
     * Determines whether one of the nested types of {@code type} has the same
     * runtime class as {@code runtime1}.
     *
     * @param type     the type
     * @param runtime1 Type.
     * @return true if it succeeds, false if it fails.
     */
    public static boolean implementsInterface(RuntimeType type, RuntimeType runtime1) {
        // Only the nested types are compared, by identity of their runtime class.
        RuntimeType interfaces[] = type.getNestedTypes();
        for (RuntimeType t : interfaces) {
            if (t.getRuntimeClass() == runtime1.getRuntimeClass()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the default value for value types and null for all other types.
     *
     * @param type the type
     * @return The default value.
     */
    private static Object createDefaultValue(RuntimeType type) {
        // Value types get a default instance. Every other type gets null.
        if (type.isValueType()) {
            return TypeHelper.createDefault(type.getRuntimeClass());
        }

        return null;
    }

    private TypeDefaults() {
    }
}
